/*
 * Drives MainActivity's drawer through sign-in, account switching, removal and sign-out against a
 * StandIn server. The tests check AccountSession, the accounts stored in RedditProvider, and the
 * scheduled jobs. launch waits until the drawer header shows an account name. openSignIn picks
 * either the header button or the accounts list's row and returns the LoginFragment. signIn hands
 * the web view's client the redirect for the server's authorize page, then polls until the
 * session's username changes. A fresh activity is launched after each sign-in, because signing in
 * starts MainActivity again.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.rowShowing;
import static redditapi.StandIn.showsText;
import static redditapi.StandIn.waitFor;
import static redditapi.StandIn.waitForRows;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.AccountSession;
import app.messaging.MessageCounter;
import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.jobs.CheckSubredditsJob;
import com.jalvavik.reddit_sync.jobs.MessageJobService;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oauth.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import redditapi.StandIn;

/** Signing in from the drawer's account menu against the stand-in, switching and removing accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // A new server for each test, stopped in stopStandIn even when the test fails.
        standIn = StandIn.start();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void signingInMakesTheAccountTheCurrentOneAndRestartsTheApp() throws Exception {
        MainActivity activity = launch();
        signIn(activity, openSignIn(activity), null);

        assertEquals("sample_user", AccountSession.getInstance().getUsername()); // the name from v1/me
        assertTrue(AccountSession.getInstance().isLoggedIn());
        assertTrue(accounts(activity).contains("sample_user"));
        // Sign-in ends by starting MainActivity again, which the shadow records instead of
        // running.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The drawer lists the account's subscriptions (not the signed-out ones) and its Moderator row
        activity = launch();
        assertEquals("sample_user", accountButton(activity).getText().toString());
        View drawer = activity.findViewById(R.id.fragment_drawer_list);
        assertTrue(showsText(drawer, "androiddev"));
        assertFalse(showsText(drawer, "AskReddit"));
        // The moderated subreddits are stored during sign-in, and the drawer row tagged 9 is the
        // Moderator row.
        assertEquals("androiddev", AccountSession.getInstance().getModSubs()[0]);
        assertNotNull(drawer.findViewWithTag(9));
    }

    @Test
    public void signingInStartsTheMessageAndSubscriptionChecks() throws Exception {
        MainActivity activity = launch();
        signIn(activity, openSignIn(activity), null);
        activity = launch();
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<String> jobs = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            jobs.add(job.getService().getClassName());
        }
        // Matched by service class name, since the scheduler holds only JobInfo records.
        assertTrue(jobs.contains(CheckSubredditsJob.class.getName()));
        assertTrue(jobs.contains(MessageJobService.class.getName()));

        // JobScheduler starts them: the account's multireddit joins its list, its unread count shows in the drawer
        Robolectric.setupService(CheckSubredditsJob.class).onStartJob((android.app.job.JobParameters) null);
        Robolectric.setupService(MessageJobService.class).onStartJob((android.app.job.JobParameters) null);
        // A single poll waits for both jobs, each finishing on its own background requests: the
        // multi_ entry must appear in the active subscriptions and the unread count must reach 2.
        waitFor(() -> Arrays.asList(AccountSession.getInstance().getActiveSubs()).contains("multi_animals") && MessageCounter.getCount() == 2);
        MainActivity main = launch();
        // Tag 1 is the inbox row of the drawer header; its count view is polled until the number
        // appears.
        waitFor(() -> "2".equals(((TextView) main.findViewById(R.id.fragment_drawer_list).findViewWithTag(1).findViewById(R.id.drawer_header_row_count)).getText().toString()));
    }

    @Test
    public void switchingToAnotherAccountAndRemovingOne() throws Exception {
        MainActivity activity = launch();
        signIn(activity, openSignIn(activity), null);
        activity = launch();
        // Passing kitten_fan makes the authorize page approve that second account instead of the
        // default one.
        signIn(activity, openSignIn(activity), "kitten_fan");
        assertEquals("kitten_fan", AccountSession.getInstance().getUsername());

        // Its inbox is its own
        Intent inbox = new Intent(activity, MessagingActivity.class).putExtra("section", 0);
        MessagingActivity messages = Robolectric.buildActivity(MessagingActivity.class, inbox).setup().get();
        View list = messages.findFragment(MessagingFragment.class, R.id.content_wrapper).getView();
        waitFor(() -> showsText(waitForRows(list, 1), "Kitten photo contest")); // not the loading row
        // The first account's message must not appear in the second account's inbox.
        assertFalse(showsText(list, "Your cat photo"));

        // The drawer's list of accounts: a tap on the other one switches to it
        activity = launch();
        ViewGroup rows = toggleAccounts(activity);
        // A tap on the row switches the session at once, with no sign-in page.
        rowShowing(rows, "sample_user").performClick();
        assertEquals("sample_user", AccountSession.getInstance().getUsername());
        assertTrue(AccountSession.getInstance().isLoggedIn());

        // Its remove button, confirmed, drops the other account
        activity = launch();
        rows = toggleAccounts(activity);
        rowShowing(rows, "kitten_fan").findViewById(R.id.action_button).performClick();
        // button1 is the dialog's positive button, which confirms the removal.
        ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Drains the main looper so the removal posted by the dialog runs before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(accounts(activity).contains("kitten_fan"));
        assertTrue(accounts(activity).contains("sample_user"));
        // Removing the account that is not current leaves the current one signed in.
        assertEquals("sample_user", AccountSession.getInstance().getUsername());
    }

    @Test
    public void signingOutForgetsTheAccountsFriends() throws Exception {
        MainActivity activity = launch();
        signIn(activity, openSignIn(activity), null);
        activity = launch(); // its drawer fetches the account's friends a second after it opens
        // Advances the looper clock by one second so the drawer's delayed friends request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> Arrays.asList(AccountSession.getInstance().getFriends()).contains("kitten_fan"));

        // Choosing the Guest row in the accounts list signs out.
        rowShowing(toggleAccounts(activity), "Guest").performClick();
        assertFalse(AccountSession.getInstance().isLoggedIn());
        // what the app reads back when it next starts
        assertEquals("", AccountPreferences.getDefaultPreferences("AccountSingleton").getString("friends", ""));
    }

    @Test
    public void decliningOnTheAuthorizePageClosesTheSignInAndStaysLoggedOut() throws Exception {
        MainActivity activity = launch();
        LoginFragment login = openSignIn(activity);
        WebView web = StandIn.find(login.getDialog().getWindow().getDecorView(), WebView.class);
        // The state the sign-in page was opened with is read from its URL, so the redirect below
        // carries the same state.
        String state = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("state");
        List<String> before = accounts(activity);

        // Hands the client the redirect an authorize page sends when the user declines: the
        // matching state plus error=access_denied.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "redditsync://oauth?state=" + state + "&error=access_denied");
        shadowOf(Looper.getMainLooper()).idle();

        // The sign-in fragment is removed from the fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG));
        assertFalse(AccountSession.getInstance().isLoggedIn());
        assertEquals(before, accounts(activity)); // no account added
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static MainActivity launch() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the drawer header's account button exists and shows a name, which happens
        // once the drawer has loaded.
        waitFor(() -> accountButton(activity) != null && accountButton(activity).getText().length() > 0);
        return activity;
    }

    /** The account button of the drawer's header, once the drawer's list has laid it out. */
    private static TextView accountButton(MainActivity activity) {
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.fragment_drawer_list);
        // Measures the drawer, then lays it out in a fixed 1080 by 4000 box. RecyclerView creates
        // its header and rows only during layout, so without this pass findViewById would not find
        // them.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 1080, 4000);
        // Returns null while the header is not bound yet; launch's poll relies on that.
        return activity.findViewById(R.id.account_selection_button) == null ? null
                : (TextView) activity.findViewById(R.id.account_selection_button).findViewById(R.id.account_username);
    }

    /** The sign-in the drawer opens: its own button when no account is there yet, else the list's "Add account" row. */
    private static LoginFragment openSignIn(MainActivity activity) {
        // With no account yet, the header button reads Add Account and opens sign-in itself.
        // Otherwise the button only toggles the accounts list, and that list's row must be used.
        if (accountButton(activity).getText().toString().equals("Add Account")) {
            activity.findViewById(R.id.account_selection_button).performClick();
        } else {
            rowShowing(toggleAccounts(activity), "Add account").performClick();
        }
        // The login fragment is added through a fragment transaction, so the looper is drained
        // before looking the fragment up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
    }

    private static ViewGroup toggleAccounts(MainActivity activity) {
        activity.findViewById(R.id.account_selection_button).performClick();
        // The account rows are looked up under accounts_wrapper after the header button's click.
        return (ViewGroup) activity.findViewById(R.id.accounts_wrapper);
    }

    /** The web view follows the stand-in's authorize page (approved by user, or its default) to the app's redirect. */
    private static void signIn(MainActivity activity, LoginFragment login, final String user) throws Exception {
        WebView web = StandIn.find(login.getDialog().getWindow().getDecorView(), WebView.class);
        // Appending user picks which account the authorize page approves; with null, its default
        // account signs in (sample_user in these tests).
        String page = shadowOf(web).getLastLoadedUrl() + (user != null ? "&user=" + user : "");
        final String before = AccountSession.getInstance().getUsername();

        // StandIn.authorize gives the redirect URL for the page, and the client handles it as if
        // the web view had loaded it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StandIn.authorize(page));
        // Sign-in counts as done once the username differs from before, so each call must sign in
        // an account other than the current one.
        waitFor(() -> !before.equals(AccountSession.getInstance().getUsername()));
    }

    private static List<String> accounts(MainActivity activity) {
        List<String> names = new ArrayList<>();
        // Reads each account row's name from the provider; try-with-resources closes the cursor.
        try (Cursor cursor = activity.getContentResolver().query(RedditProvider.accountsUri, new String[]{"account_name"}, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
