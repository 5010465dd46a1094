/*
 * Opens the inbox, profile, search, submit, compose, wiki and web screens under Robolectric, using
 * the intents or helpers the app itself uses. A StandIn server sits behind them, and an account is
 * signed in before each test. Results arrive from background requests, so most tests poll with
 * waitFor and waitForRows. They then read the server's stored JSON to confirm that writes such as
 * marking read, submitting and sending reached it. Form tests first submit with a required field
 * empty and check the error shown, then fill the field and submit again. unreadOnStandIn counts
 * the entries in the server's unread listing.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static redditapi.StandIn.rowShowing;
import static redditapi.StandIn.showsText;
import static redditapi.StandIn.waitFor;
import static redditapi.StandIn.waitForRows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.link.LinkHandler;
import app.link.LinkHelper;
import app.messaging.MessageCounter;
import app.ui.ColorUtils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.jobs.MessageJobService;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SearchFragmentDialog;
import com.jalvavik.reddit_sync.ui.fragments.DrawerFragment;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.SubmitFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.views.EditorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import redditapi.StandIn;

/**
 * The inbox, search and submit screens, each opened from the intent the program sends, against
 * the reddit stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxSearchSubmitTest {
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // A new server per test, stopped after it in stopStandIn.
        standIn = StandIn.start();
        StandIn.signIn("androiddev");
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void theUnreadInboxListsTheMessagesAndMarkingReadReachesTheStandIn() throws Exception {
        // Section 1 opens the unread box.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("section", 1);
        MessagingActivity activity = Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
        // The inbox list fragment is the one placed in the content_wrapper container.
        MessagingFragment inbox = activity.findFragment(MessagingFragment.class, R.id.content_wrapper);

        // Polls until the list has three rows laid out before any of them are read.
        RecyclerView list = waitForRows(inbox.getView(), 3);
        assertTrue(showsText(list, "Your cat photo"));
        // The sender's name is coloured to read on the light rows
        Spanned parties = (Spanned) ((TextView) rowShowing(list, "Your cat photo").findViewById(R.id.holder_message_second)).getText();
        // Position of the sender's name in the plain text; only the span at its first character is
        // checked.
        int name = parties.toString().indexOf("kitten_fan");
        // isDarkColor being true for the name's colour means it contrasts with the light rows.
        assertTrue(ColorUtils.isDarkColor(parties.getSpans(name, name + 1, ForegroundColorSpan.class)[0].getForegroundColor()));
        // A private message (its subreddit is JSON null) names no subreddit; a comment reply names its own
        assertFalse(parties.toString(), parties.toString().contains(" via "));
        assertTrue(showsText(rowShowing(list, "Glad it helped!"), "via /r/androiddev"));
        // Two unread entries are on the server before any tap.
        assertEquals(2, unreadOnStandIn());

        // Tapping a message marks it read
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.holder_message_card).performClick();
        // The server's unread count falls by one once the read request lands.
        waitFor(() -> unreadOnStandIn() == 1);

        // and the menu marks the rest
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.messages_read_all));
        // Marking all read clears the one unread entry left.
        waitFor(() -> unreadOnStandIn() == 0);
    }

    @Test
    public void anEmptyInboxSectionStopsLoadingAtItsBottom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("section", 6); // mentions: none
        MessagingActivity activity = Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
        MessagingFragment mentions = activity.findFragment(MessagingFragment.class, R.id.content_wrapper);
        SwipeRefreshLayout loading = (SwipeRefreshLayout) mentions.getView().findViewById(R.id.fragment_messages_str);
        // Waits for the empty-list text and for the first load to stop refreshing, so the bottom
        // check below starts from an idle list.
        waitFor(() -> showsText(activity.getWindow().getDecorView(), "No messages") && !loading.isRefreshing());

        // The list reaches its bottom (its spacer row shows): there is nothing more to load
        mentions.onReachedBottom();
        // Drains the main looper so any load that reaching the bottom posts has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the loading indicator stays on", loading.isRefreshing());
    }

    @Test
    public void theDrawerShowsTheUnreadCountTheMessageCheckRead() throws Exception {
        // The message job fills MessageCounter; the drawer opened next is expected to show that
        // count.
        Robolectric.setupService(MessageJobService.class).onStartJob((android.app.job.JobParameters) null);
        waitFor(() -> MessageCounter.getCount() == 2);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The inbox row of the drawer's header (rows are tagged with their type; 1 is the inbox)
        View inbox = main.findFragment(DrawerFragment.class, main.getLeftDrawerWrapperId()).getView().findViewWithTag(1);
        waitFor(() -> "2".equals(((TextView) inbox.findViewById(R.id.drawer_header_row_count)).getText().toString()));
        // on the line of its row's label
        View label = inbox.findViewById(R.id.drawer_header_row_button), count = inbox.findViewById(R.id.drawer_header_row_count);
        // Two vertical ranges overlap when each top is above the other's bottom. For a label at
        // 10..40 and a count at 20..35, 20 < 40 and 10 < 35 both hold; a count at 45..70 fails the
        // first test.
        assertTrue(count.getTop() < label.getBottom() && label.getTop() < count.getBottom());
    }

    @Test
    public void aProfileLinkShowsTheUsersOverview() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The handler starts an activity rather than showing the profile itself; the shadow
        // records that intent and the test builds the activity from it.
        LinkHandler.openProfileLink(caller, "https://www.reddit.com/user/kitten_fan/");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        // The overview holds the user's comments and posts
        RecyclerView list = waitForRows(posts.getView(), 3);
        assertTrue(showsText(list, "Glad it helped!"));
        // The row's byline joins the author, the age and the subreddit with bullets.
        assertTrue(showsText(list, "kitten_fan • 3 years ago • pics"));
    }

    @Test
    public void aSearchListsTheMatchingPosts() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        SearchActivity.start(caller, null, "robolectric");
        // start only sends the intent; the activity is built from that intent on the next line.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        RecyclerView list = waitForRows(posts.getView(), 2);
        assertTrue(showsText(list, "in a Robolectric test the list stays empty"));
    }

    @Test
    public void submittingATextPostReachesTheStandInButNotWithoutATitle() throws Exception {
        Intent intent = SubmitActivity.createIntent(RuntimeEnvironment.getApplication(), 0, "androiddev");
        // default_text fills the body in advance, so the post sent later carries it without any
        // typing.
        intent.putExtra("default_text", "Text the caller gave");
        SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class, intent).setup().get();
        // The form fragment sits in content_wrapper, and submit() is called on it directly.
        SubmitFragment form = (SubmitFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        // No title: the form says so and nothing is sent
        form.submit();
        assertEquals("You must enter a title", ShadowToast.getTextOfLatestToast());

        ((EditText) form.getView().findViewById(R.id.title)).setText("A post from the test");
        form.submit();
        // A successful submit appears in the server's new listing for the subreddit.
        waitFor(() -> standIn.read("r/androiddev/new.json").contains("A post from the test"));
        assertTrue(standIn.read("r/androiddev/new.json").contains("Text the caller gave")); // the form started with it
    }

    @Test
    public void composingAMessageReachesTheStandInButNotWithoutASubject() throws Exception {
        MessagingActivity activity = Robolectric.buildActivity(MessagingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class)).setup().get();
        // The floating button opens the compose dialog, which is shown under the tag EditFragment
        // once the looper drains.
        activity.findViewById(R.id.fragment_messages_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditFragment compose = (EditFragment) activity.getSupportFragmentManager().findFragmentByTag("EditFragment");
        EditText subject = (EditText) compose.getView().findViewById(R.id.fragment_edit_subject);
        ((EditText) compose.getView().findViewById(R.id.fragment_edit_username)).setText("kitten_fan");
        ((EditorView) compose.getView().findViewById(R.id.editor_view)).setEditorText("The sunset photo is up.");

        // No subject: the form says so and nothing is sent
        compose.onDoneButtonClicked();
        // The error is set on the subject field itself. String.valueOf turns a missing error into
        // the text null, so the compare fails instead of throwing.
        assertEquals("Enter a subject", String.valueOf(subject.getError()));

        subject.setText("Sunset photo");
        compose.onDoneButtonClicked();
        waitFor(() -> standIn.read("message/sent.json").contains("Sunset photo"));
    }

    @Test
    public void replyingToAMessageReachesTheStandIn() throws Exception {
        MessagingActivity activity = Robolectric.buildActivity(MessagingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class)).setup().get();
        RecyclerView list = waitForRows(activity.findFragment(MessagingFragment.class, R.id.content_wrapper).getView(), 2);
        // The row's overflow button opens a PopupMenu. Robolectric keeps the latest one, and its
        // listener is called directly with the reply item.
        rowShowing(list, "Your cat photo").findViewById(R.id.holder_message_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.messages_reply));
        shadowOf(Looper.getMainLooper()).idle();

        EditFragment reply = (EditFragment) activity.getSupportFragmentManager().findFragmentByTag("EditFragment");
        ((EditorView) reply.getView().findViewById(R.id.editor_view)).setEditorText("Yes, use it.");
        View done = reply.getView().findViewById(R.id.fragment_edit_toolbar_buttons_done);
        StandIn.assertShowsWord(done, "Done");
        done.performClick();
        waitFor(() -> standIn.read("message/sent.json").contains("Yes, use it."));
    }

    @Test
    public void aSubredditSearchListsTheMatchingSubredditsButNotAnEmptySearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_subs));
        shadowOf(Looper.getMainLooper()).idle();
        // The search dialog is a DialogFragment found by its tag; its AlertDialog gives access to
        // the positive button and the term field.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(SearchFragmentDialog.TAG)).getDialog();
        EditText term = (EditText) dialog.findViewById(R.id.search);

        // An empty search stays in the dialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Enter a search term", String.valueOf(term.getError()));
        // An empty term starts no search screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        term.setText("android");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View results = search.getSupportFragmentManager().findFragmentById(R.id.content_wrapper).getView();
        waitFor(() -> showsText(waitForRows(results, 1), "androiddev")); // the first row may still be the loading row
        assertTrue(showsText(waitForRows(results, 1), "News and questions for Android developers.\n800 readers")); // no tags
        // A subreddit that does not match the term is left out of the results.
        assertFalse(showsText(waitForRows(results, 1), "aww"));
    }

    @Test
    public void aRandomSubredditOpensThatSubredditsPosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> { // its load ends within the test
            BasePostsFragment front = (BasePostsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            return front != null && front.getCursor() != null && front.getCursor().getCount() > 0;
        });
        // The random item goes through a request before starting CasualActivity, so the started
        // activity is peeked for until it exists.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_random));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The started intent is built into a real activity so its posts fragment can be read.
        CasualActivity casual = Robolectric.buildActivity(CasualActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        BasePostsFragment posts = (BasePostsFragment) casual.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        // The stand-in picked one of its subreddits, and its posts load
        String subreddit = posts.getSubreddit().replace("redditsync_casual_", "");
        // The name must be one the server knows, which its about page naming it proves.
        assertTrue(standIn.read("r/" + subreddit + "/about.json").contains("\"display_name\": \"" + subreddit + "\""));
        waitFor(() -> posts.getCursor() != null && posts.getCursor().getCount() > 0); // its posts, not only the loading row
    }

    @Test
    public void aWikiLinkShowsThePageFromTheStandIn() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        // A reddit wiki URL is routed to WikiActivity.
        LinkHelper.openUrl(caller, "https://www.reddit.com/r/androiddev/wiki/faq");
        WikiActivity wiki = Robolectric.buildActivity(WikiActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        waitFor(() -> showsText(wiki.findViewById(R.id.fragment_wiki_content), "Which test runner?"));
    }

    @Test
    public void anUnknownLinkLoadsInTheWebView() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        // A URL the app has no handler for opens in its own WebViewActivity.
        LinkHelper.openUrl(caller, "https://example.org/page");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        // The shadow records the last URL given to the web view; the activity has loaded the page
        // by the end of setup.
        assertEquals("https://example.org/page", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aTurnedWebViewLoadsItsPageAgain() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinkHelper.openUrl(caller, "https://example.org/page");
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        WebView before = (WebView) web.get().findViewById(R.id.webview);

        // recreate destroys the activity and builds a new one, as a rotation would. The new web
        // view is a different object and must have loaded the same URL again.
        web.recreate();
        WebView after = (WebView) web.get().findViewById(R.id.webview);
        assertTrue(after != before);
        assertEquals("https://example.org/page", shadowOf(after).getLastLoadedUrl());
    }

    private int unreadOnStandIn() throws Exception {
        String json = standIn.read("message/unread.json");
        // Splitting on the kind pattern gives one more piece than there are matches, so length
        // minus one counts the entries of kind t1 or t4. Two entries give three pieces, so 2; a
        // listing with none gives one piece, so 0.
        return json.split("\"kind\": ?\"t[14]\"").length - 1;
    }
}
