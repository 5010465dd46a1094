/*
 * Tests subreddit screens against a StandIn started and signed in before each test. Each screen is
 * opened the way the program opens it: through LinkHelper, SidebarActivity.start, ManageActivity
 * or MainActivity's right drawer. The test then acts through that screen's buttons, menus and
 * dialogs. Results are checked in the JSON the StandIn stores, in AccountSession, in
 * RedditProvider's accounts table and in toasts. confirm and menu idle the main looper after each
 * action so that its effects run.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.showsText;
import static redditapi.StandIn.waitFor;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.AccountSession;
import app.Settings2;
import app.api.DeleteMultiRequest;
import app.api.RenameMultiRequest;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.subreddits.TopSubreddits;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarMultiFragment;
import com.jalvavik.reddit_sync.ui.fragments.TrendingFragment;
import com.jalvavik.reddit_sync.ui.views.EditorView;
import com.jalvavik.reddit_sync.ui.views.TableView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import redditapi.RedditApiServer;
import redditapi.StandIn;

/**
 * Subreddit sidebars, subscriptions, trending and recommended subreddits, managing subscriptions
 * and multireddits, each opened as the program opens it, against the reddit stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubredditsTest {
    /**
     * The tests check what reached it by calling read on a stored path.
     */
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.start();
        // Signs in before every test, so each screen acts for an account.
        StandIn.signIn("androiddev,multi_animals");
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void theSidebarShowsTheSubredditsDescription() throws Exception {
        SidebarActivity sidebar = openSidebar("/r/pics");
        waitFor(() -> showsText(sidebar.findViewById(R.id.sidebar_content), "Pictures only."));
        // The readers line comes from the same about reply as the description, so it is already
        // there once the description shows.
        assertTrue(showsText(sidebar.findViewById(R.id.sidebar_readers), "1,200 readers"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays the text out, so that a tap finds its link
    public void aLinkInTheSidebarOpensItsScreen() throws Exception {
        SidebarActivity sidebar = openSidebar("/r/androiddev");
        waitFor(() -> showsText(sidebar.findViewById(R.id.sidebar_content), "See the wiki before posting."));
        // Taps the word "wiki" in the TextView inside the sidebar's TableView, which only hits the
        // link when the text has been laid out.
        StandIn.tapText(((TableView) sidebar.findViewById(R.id.sidebar_content)).getTextView(), "wiki");
        assertEquals(WikiActivity.class.getName(), shadowOf(sidebar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSidebarsButtonSubscribesAndUnsubscribes() throws Exception {
        SidebarActivity sidebar = openSidebar("/r/aww");
        waitFor(() -> showsText(sidebar.findViewById(R.id.sidebar_content), "Cute animals."));

        sidebar.findViewById(R.id.subscribe_button).performClick();
        // The subscribe button asks for confirmation first, so confirm presses the dialog's
        // "Subscribe" button.
        confirm("Subscribe");
        // The StandIn records the subscription in the subreddit's stored about reply.
        waitFor(() -> standIn.read("r/aww/about.json").contains("\"user_is_subscriber\": true"));
        waitFor(() -> storedSubs().contains("aww")); // the account's list, which the drawer shows

        sidebar.findViewById(R.id.subscribe_button).performClick();
        confirm("Unsubscribe");
        waitFor(() -> standIn.read("r/aww/about.json").contains("\"user_is_subscriber\": false"));
        waitFor(() -> !storedSubs().contains("aww"));
    }

    @Test
    public void messageModsFromTheSidebarIsSentToTheSubreddit() throws Exception {
        SidebarActivity sidebar = openSidebar("/r/videos");
        waitFor(() -> showsText(sidebar.findViewById(R.id.sidebar_content), "Videos only."));
        sidebar.findViewById(R.id.sidebar_button_mods).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The compose screen is a child fragment of the content fragment, tagged "EditFragment".
        EditFragment compose = (EditFragment) sidebar.getSupportFragmentManager().findFragmentById(R.id.content_wrapper)
                .getChildFragmentManager().findFragmentByTag("EditFragment");
        ((EditText) compose.getView().findViewById(R.id.fragment_edit_subject)).setText("A question");
        ((EditorView) compose.getView().findViewById(R.id.editor_view)).setEditorText("Are clips allowed?");
        // Sends the message as if the done button had been pressed.
        compose.onDoneButtonClicked();
        waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
        // The stored sent message names the subreddit, which shows where it went.
        assertTrue(standIn.read("message/sent.json").contains("/r/videos"));
    }

    @Test
    public void theFrontpagesSidebarShowsTrendingAndRecommendedSubreddits() throws Exception {
        // A recorded visit to r/aww gives the recommendations something to start from.
        TopSubreddits.recordVisit(RuntimeEnvironment.getApplication(), "aww");
        Settings2.getInstance().defaultSubreddit = "frontpage";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // On the frontpage the right drawer holds a TrendingFragment.
        TrendingFragment trending = activity.findFragment(TrendingFragment.class, activity.getRightDrawerWrapperId());

        waitFor(() -> showsText(trending.getView().findViewById(R.id.trending_wrapper), "/r/androiddev"));
        waitFor(() -> showsText(trending.getView().findViewById(R.id.recs_wrapper), "/r/trendingsubreddits"));
        // The recommendations header is shown once recommendations exist.
        assertEquals(View.VISIBLE, trending.getView().findViewById(R.id.recs_wrapper_header).getVisibility());
        // recommended for the visited r/aww: not r/aww itself
        assertFalse(showsText(trending.getView().findViewById(R.id.recs_wrapper), "/r/aww"));
    }

    @Test
    public void manageListsTheSubscriptionsRefreshesThemAndAddsOne() throws Exception {
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        View list = manage.findViewById(R.id.manage_recycler);
        // Before the refresh the list holds 2 rows, one of them the animals multireddit marked
        // [M].
        StandIn.waitForRows(list, 2);
        assertTrue(showsText(list, "animals [M]"));

        menu(manage, R.id.menu_refresh_subs);
        confirm("Refresh");
        // After the refresh the account has 3 active subscriptions, and the list catches up with
        // them.
        waitFor(() -> AccountSession.getInstance().getActiveSubs().length == 3);
        StandIn.waitForRows(list, 3);
        assertTrue(showsText(list, "videos"));

        menu(manage, R.id.menu_add_subreddit);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add_sub)).setText("aww");
        ((CheckBox) add.findViewById(R.id.sub_sub)).setChecked(true); // and subscribe to it
        // With the checkbox ticked, adding r/aww also subscribes to it, and the list grows to 4
        // rows.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> standIn.read("r/aww/about.json").contains("\"user_is_subscriber\": true"));
        StandIn.waitForRows(list, 4);
        assertTrue(showsText(list, "aww"));
    }

    @Test
    public void refreshingMoreThanAPageOfSubscriptionsKeepsEveryPage() throws Exception {
        // Builds a separate data folder with the shared site.json and a generated subreddits.json,
        // served by its own RedditApiServer.
        File data = Files.createTempDirectory("subs").toFile();
        Files.copy(new File("stubs/data/site.json").toPath(), new File(data, "site.json").toPath());
        StringBuilder subs = new StringBuilder("[");
        // i % 100 == 0 is true only for 0 and 100. For example, i = 100 gives true and i = 50
        // gives false, so just sub0 and sub100 are moderated.
        for (int i = 0; i <= 100; i++) { // 101: two pages of 100; sub0 and sub100 moderated
            // Only the first entry has no leading comma, so the built array is well-formed JSON.
            subs.append(i == 0 ? "" : ",").append("{\"id\": \"s").append(i).append("\", \"display_name\": \"sub").append(i)
                    .append("\", \"user_is_subscriber\": true, \"user_is_moderator\": ").append(i % 100 == 0).append("}");
        }
        Files.write(new File(data, "subreddits.json").toPath(), subs.append("]").toString().getBytes("UTF-8"));
        RedditApiServer many = new RedditApiServer(data, 0);
        // The property points the program's base URL at this server instead of the StandIn.
        System.setProperty(Settings2.BASE_URL_KEY, many.getBaseUrl());
        try {
            ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
            menu(manage, R.id.menu_refresh_subs);
            confirm("Refresh");
            // sub100 is on the second page and sub0 on the first. Seeing both shows that the
            // second page did not replace the first.
            waitFor(() -> Arrays.asList(AccountSession.getInstance().getActiveSubs()).contains("sub100"));
            assertTrue(Arrays.asList(AccountSession.getInstance().getActiveSubs()).contains("sub0"));

            // The moderated refresh must also cover both pages, so it checks sub100 first and then
            // sub0.
            menu(manage, R.id.menu_refresh_mod);
            waitFor(() -> AccountSession.getInstance().isSubscribed("sub100")); // the moderated list
            assertTrue(AccountSession.getInstance().isSubscribed("sub0"));
        } finally {
            // Inside finally, so the extra server stops even when a wait fails.
            many.stop();
        }
    }

    @Test
    public void sortingZToAWithTheDialogsModeReordersTheList() throws Exception {
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        View list = manage.findViewById(R.id.manage_recycler);
        // In the starting order the first row is androiddev.
        assertTrue(showsText(StandIn.waitForRows(list, 2).getChildAt(0), "androiddev"));

        menu(manage, R.id.menu_sort_alpha_reverse);
        confirm("Sort"); // no mode picked: the dialog's checked one
        assertTrue(showsText(StandIn.waitForRows(list, 2).getChildAt(0), "animals [M]"));
    }

    @Test
    public void aMultiredditsSidebarAddsAndRemoves() throws Exception {
        // With a multireddit as the default, the right drawer holds a SidebarMultiFragment for it.
        Settings2.getInstance().defaultSubreddit = "multi_animals";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SidebarMultiFragment multi = activity.findFragment(SidebarMultiFragment.class, activity.getRightDrawerWrapperId());
        ListView rows = (ListView) StandIn.find(multi.getView(), ListView.class);
        // The multireddit starts with 2 subreddits.
        waitFor(() -> rows.getAdapter().getCount() == 2);

        multi.getView().findViewById(R.id.fragment_multi_sidebar_add_sub).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add)).setText("videos");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new subreddit reaches the StandIn's stored multireddit.
        waitFor(() -> standIn.read("api/multi/user/sample_user/m/animals").contains("videos"));

        // the row of r/pics: its remove button, then the dialog
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.fragment_multi_sidebar_row_hide).performClick();
        // Row 1 is r/pics. Its hide button opens a dialog whose "Remove" button does the removal.
        confirm("Remove");
        waitFor(() -> !standIn.read("api/multi/user/sample_user/m/animals").contains("pics"));
    }

    /** The screen that the program's link handling starts for a reddit link. */
    private static CasualActivity openCasual(String url) {
        // TestActivity is only the caller. LinkHelper's intent is taken from its shadow and used
        // to build CasualActivity.
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinkHelper.openUrl(caller, url);
        return Robolectric.buildActivity(CasualActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSubredditsPageShowsItsHeadersTitleAndSubscribers() throws Exception {
        View posts = openCasual("https://www.reddit.com/r/aww/").findViewById(R.id.content_wrapper);
        View list = StandIn.waitForRows(posts, 3);
        waitFor(() -> showsText(list, "/r/aww"));
        // These are the title and details of the subreddit's header row at the top of the list.
        View title = list.findViewById(R.id.holder_post_info_title), details = list.findViewById(R.id.holder_post_info_details);
        assertTrue(title.isShown() && details.isShown()); // no card around them is hidden
        StandIn.assertShowsWord(title, "/r/aww");
        StandIn.assertShowsWord(details, "2,000 subscribers"); // stubs/data's r/aww
    }

    @Test
    public void aLinkToAnotherUsersMultiredditShowsItsPostsAndItCanBeCopied() throws Exception {
        CasualActivity casual = openCasual("https://www.reddit.com/user/kitten_fan/m/cats");
        View posts = casual.findViewById(R.id.content_wrapper);
        waitFor(() -> showsText(StandIn.waitForRows(posts, 1), "A dog meets a cat for the first time")); // r/aww's post

        // another user's multireddit can only be copied
        SidebarMultiFragment theirs = casual.findFragment(SidebarMultiFragment.class, casual.getRightDrawerWrapperId());
        // For another user's multireddit the add button is gone and only copy is offered.
        assertEquals(View.GONE, theirs.getView().findViewById(R.id.fragment_multi_sidebar_add_sub).getVisibility());
        theirs.getView().findViewById(R.id.fragment_multi_sidebar_copy).performClick();
        AlertDialog copy = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) copy.findViewById(R.id.add)).setText("mycats");
        copy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The copy is stored under the signed-in user's own multireddits.
        waitFor(() -> standIn.read("api/multi/mine").contains("/user/sample_user/m/mycats"));
        assertFalse(showsText(theirs.getView(), "mycats")); // the copy's name is no subreddit of theirs
    }

    @Test
    public void aMultiredditIsCreatedRenamedAndDeleted() throws Exception {
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        menu(manage, R.id.menu_new_multireddit);
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.input)).setText("pets");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new multireddit is stored on the StandIn.
        waitFor(() -> standIn.read("api/multi/mine").contains("\"pets\""));
        // the new multireddit joins the list of subscriptions
        waitFor(() -> showsText(manage.findViewById(R.id.manage_recycler), "pets [M]"));

        // Rename and delete are sent as requests directly, with the activity as listener, rather
        // than through the screen.
        RequestHelper.addListener(manage, new RenameMultiRequest(manage, "pets", "critters", null, null));
        // Both conditions together show a rename, not a second multireddit added beside the first.
        waitFor(() -> standIn.read("api/multi/mine").contains("\"critters\"") && !standIn.read("api/multi/mine").contains("\"pets\""));

        RequestHelper.addListener(manage, new DeleteMultiRequest(manage, "critters", null, null));
        waitFor(() -> !standIn.read("api/multi/mine").contains("critters"));
    }

    @Test
    public void addingToAMultiredditWithNoneChosenOnlySaysSo() throws Exception {
        SidebarActivity sidebar = openSidebar("/r/videos");
        waitFor(() -> showsText(sidebar.findViewById(R.id.sidebar_content), "Videos only."));

        StandIn.assertShowsWord(sidebar.findViewById(R.id.sidebar_button_multi), "Add to multireddit");
        sidebar.findViewById(R.id.sidebar_button_multi).performClick();
        // Waits until the latest dialog is an AlertDialog, so confirm does not act on an earlier
        // dialog or a different kind.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm("Add to multireddit");
        // With no multireddit chosen, only a toast appears.
        assertEquals("No multireddit selected!", ShadowToast.getTextOfLatestToast());
        // Nothing is added to the animals multireddit.
        assertFalse(standIn.read("api/multi/user/sample_user/m/animals").contains("videos"));
    }

    /** The sidebar as the trending list's info button opens it. */
    private static SidebarActivity openSidebar(String subreddit) {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        SidebarActivity.start(caller, subreddit);
        // SidebarActivity.start only records an intent on the caller; building from that intent
        // opens the sidebar.
        SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // the about request goes out 400 ms after the view is made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The about reply may still be in flight, which is why callers wait for the description
        // text.
        return sidebar;
    }

    /** Presses the button of the showing dialog that reads text. */
    private static void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tries the positive, neutral and negative buttons in that order and presses the first
        // whose text equals the given text.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            // contentEquals compares the String with the button's CharSequence text. A missing
            // button is skipped.
            if (dialog.getButton(which) != null && text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                // Idles so the click's work runs before the caller's next step.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no button reads the text, so a wrong label fails here by name.
        throw new AssertionError("no button " + text);
    }

    private static String storedSubs() {
        // The try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(RedditProvider.accountsUri, null, null, null, null)) {
            String subs = "";
            while (cursor.moveToNext()) {
                // Joins account_subs from every account row; an empty table gives "". Callers test
                // the result with contains, so a match anywhere in the joined text counts.
                subs += cursor.getString(cursor.getColumnIndex("account_subs"));
            }
            return subs;
        }
    }

    private static void menu(ManageActivity manage, int item) {
        // Runs the menu item as if it were chosen on the Toolbar found inside content_wrapper,
        // with no flags.
        StandIn.find(manage.findViewById(R.id.content_wrapper), Toolbar.class).getMenu().performIdentifierAction(item, 0);
        // Lets the item's work, such as showing a dialog, run before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
