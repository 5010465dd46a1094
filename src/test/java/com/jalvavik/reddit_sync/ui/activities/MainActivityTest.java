/*
 * Drives MainActivity under Robolectric against a StandIn that is started before every test and
 * stopped after it. The tests cover the default subreddit's listing, paging, sorting and syncing,
 * the error for a missing subreddit, opening a post's comments, and a post's more sheet. Replies
 * arrive on background threads, so each wait sleeps 50 ms and then idles the main looper, for at
 * most 400 rounds (about 20 s). Settings2's singleton is set before the activity is built, and the
 * listing the activity opens shows that it follows that setting.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.rowShowing;
import static redditapi.StandIn.showsText;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.Settings2;
import app.api.SubmitRequest;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.request2.SubredditNotFoundError;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.PostMoreFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import java.time.Duration;

import model2.Thing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import redditapi.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test gets its own instance; tests call read(path) on it to check what a request stored
     * there.
     */
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // Started anew before every test, so no test sees another test's instance.
        standIn = StandIn.start();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void theLauncherShowsTheDefaultSubredditsPosts() throws Exception {
        Settings2.getInstance().defaultSubreddit = "androiddev";

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The posts list sits in the content_wrapper container, so its fragment is looked up by
        // that id.
        BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        assertEquals("androiddev", posts.getSubreddit());

        // The listing arrives on Volley's threads; the main looper hands it to the list
        for (int i = 0; i < 400 && (posts.getCursor() == null || posts.getCursor().getCount() == 0); i++) {
            // The sleep gives Volley's threads time to answer, and the idle then runs what they
            // posted to the main looper. If all 400 rounds pass, the loop just ends and the
            // assertion below reports the failure.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, posts.getCursor().getCount()); // the sample folder's r/androiddev
        assertTrue(showsText(StandIn.find(posts.getView(), RecyclerView.class), "dev_dana"));
    }

    @Test
    public void onAShortListTheFabStandsClearOfTheNoMorePostsSnackbarAndATapOpensTheSubmitChoices() throws Exception {
        Settings2.getInstance().defaultSubreddit = "videos"; // 1 post: the list ends at once; no colour of its own
        // This differs from lightPrimaryColor, so the tint assertion below can tell which of the
        // two colours the fab took.
        Settings2.getInstance().dayToolbarColor = 0xFFFF6F00; // an accent apart from the primary colour
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        StandIn.waitFor(() -> showsText(window, "No more posts"));
        // Lets the snackbar's animation finish, so the positions measured below are its final
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the snackbar slides in

        View fab = activity.findViewById(R.id.fragment_posts_vertical_fab);
        // The grandparent of snackbar_text is the snackbar layout, and its top edge is what the
        // fab must stay above.
        View snackbar = (View) activity.findViewById(R.id.snackbar_text).getParent().getParent();
        int[] fabAt = new int[2], snackbarAt = new int[2];
        fab.getLocationInWindow(fabAt);
        snackbar.getLocationInWindow(snackbarAt);
        // Index 1 holds the top y in the window. For example, a fab at y 600 with height 56 ends
        // at 656, and the snackbar must start at 656 or lower.
        assertTrue(fabAt[1] + fab.getHeight() <= snackbarAt[1]);
        assertEquals(Settings2.getInstance().lightPrimaryColor, fab.getBackgroundTintList().getDefaultColor());

        // A tap at the fab's centre through the window, so the fab only gets it if nothing covers
        // it there.
        StandIn.tapCentre(window, fab);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_posts_vertical_submit_text).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        Settings2.getInstance().defaultSubreddit = ""; // the frontpage: 8 posts, 5 a page
        BasePostsFragment posts = content(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Only the first page of 5 posts has come in at this point.
        waitForRows(posts, 5);
        assertEquals(5, posts.getCursor().getCount());

        RecyclerView list = StandIn.find(posts.getView(), RecyclerView.class);
        // Scrolling to the last row is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitForRows(posts, 9);
        // The count is 5 + 3 + 1 = 9: the second page adds 3 posts and a header row.
        assertEquals(9, posts.getCursor().getCount()); // the other 3 posts and the second page's header row

        // That page was the last: scrolling to its end adds no other
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A fixed 40 rounds, about 2 s, with no exit condition: the expected result is that
        // nothing changes, so there is nothing to wait for.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9, posts.getCursor().getCount());
    }

    @Test
    public void changingTheSortReloadsTheListInThatOrderAndTime() throws Exception {
        Settings2.getInstance().defaultSubreddit = "pics";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePostsFragment posts = content(activity);
        waitForRows(posts, 1);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_new));
        // waitForFirstId returns the last id it saw, so a timeout shows the actual first post in
        // the failure message.
        assertEquals("p009", waitForFirstId(posts, "p009"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_top_all));
        assertEquals("p003", waitForFirstId(posts, "p003"));

        // Sync > Posts stores top of all time
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        // Presses the sync dialog's positive button, which starts the posts sync.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "Posts synced!".equals(ShadowToast.getTextOfLatestToast()));
        // After the sync the list is still in the top-of-all-time order.
        assertEquals("p003", waitForFirstId(posts, "p003"));

        // The sidebar's Swipe opens the gallery on the same listing
        SidebarFragment sidebar = activity.findFragment(SidebarFragment.class, activity.getRightDrawerWrapperId());
        sidebar.getView().findViewById(R.id.sidebar_button_swipe).performClick();
        // Robolectric only records the intent the Swipe button started; building
        // CasualGalleryActivity from that intent launches it.
        CasualGalleryActivity gallery = Robolectric.buildActivity(CasualGalleryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("p003", waitForFirstId((BasePostsFragment) gallery.getSupportFragmentManager().findFragmentById(R.id.content_wrapper), "p003"));

        // Top of the week leaves out the older posts, not one posted now
        RequestHelper.addListener(activity, new SubmitRequest(activity, "Posted this week", "", "pics", 0, null, null, true, null, null));
        StandIn.waitFor(() -> standIn.read("r/pics/new.json").contains("Posted this week"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_top_week));
        // A cursor that a reload has closed is skipped rather than read. An exact count of 1 shows
        // that the older posts were left out.
        StandIn.waitFor(() -> posts.getCursor() != null && !posts.getCursor().isClosed() && posts.getCursor().getCount() == 1
                && showsText(StandIn.find(posts.getView(), RecyclerView.class), "Posted this week"));
    }

    @Test
    public void aSubredditThatDoesNotExistShowsTheError() throws Exception {
        Settings2.getInstance().defaultSubreddit = "pics";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePostsFragment posts = content(activity);
        waitForRows(posts, 1);

        // Switches the open listing to a subreddit the StandIn has no data for.
        activity.onSubredditChanged("nosuchsub");
        // The expected text is taken from SubredditNotFoundError itself, so this test follows any
        // change to that message.
        String error = new SubredditNotFoundError().getMessage(); // the snackbar's text
        for (int i = 0; i < 400 && !showsText(activity.getWindow().getDecorView(), error); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(showsText(activity.getWindow().getDecorView(), error));
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // tall enough that the window lays out the rows below the first card
    public void aPostRowAndACommentsLinkOpenThatPostsComments() throws Exception {
        Settings2.getInstance().defaultSubreddit = "androiddev";
        // The controller is kept so the test can drive the activity's lifecycle as if it left for
        // the comments and came back.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        BasePostsFragment posts = content(activity);
        waitForRows(posts, 3);

        // A click on the row of p005 in the list
        RecyclerView list = StandIn.find(posts.getView(), RecyclerView.class);
        // Records the title colour before the tap. The read state is later checked only as a
        // change from this colour.
        int unread = titleColour(list, "How do I test a RecyclerView under Robolectric?");
        rowShowing(list, "How do I test a RecyclerView under Robolectric?").findViewById(R.id.holder_card_generic_root).performClick();
        // Pauses and stops the activity, as happens when the comments screen covers it.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        String target = opened.getComponent().getClassName();
        // Either comments activity is accepted; the target's name is the failure message.
        assertTrue(target, target.equals(CommentsActivity.class.getName()) || target.equals(CommentsTransitionActivity.class.getName()));
        Thing post = (Thing) opened.getSerializableExtra("Post");
        // The post's id may arrive as a serialized Thing under "Post" or as a plain "post_id"
        // string.
        assertEquals("p005", post != null ? post.getId() : opened.getStringExtra("post_id"));
        // Back from its comments (it was marked read half a second after the tap), its title shows read
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitFor(() -> titleColour(list, "How do I test a RecyclerView under Robolectric?") != unread);

        // The post's comments link through the link handling
        LinkHelper.openUrl(activity, "https://www.reddit.com/r/androiddev/comments/p001/welcome/");
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p001", opened.getStringExtra("post_id"));
    }

    @Test
    public void aPostRowsMoreSheetNamesItsRowsAndItsSaveRowSaves() throws Exception {
        // signIn is given "androiddev".
        StandIn.signIn("androiddev"); // saving needs an account
        Settings2.getInstance().defaultSubreddit = "androiddev";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns the posts RecyclerView once it has 3 rows.
        RecyclerView list = StandIn.waitForRows(content(activity).getView(), 3);
        ImageButton more = rowShowing(list, "Notes on the new list diffing helper").findViewById(R.id.holder_card_generic_buttons_more);
        assertNotNull(more.getDrawable()); // the button shows its icon
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a DialogFragment found by PostMoreFragment.TAG; its Dialog holds the row
        // views.
        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PostMoreFragment.TAG)).getDialog();

        int[] rows = {R.id.more_report, R.id.more_share, R.id.more_copy, R.id.more_filter, R.id.more_external, R.id.more_add_multi};
        String[] labels = {"Report", "Share", "Copy", "Filter", "Open in browser", "Add to multireddit"};
        // rows and labels match by index. Each label is also the failure message, so a failing row
        // names itself.
        for (int i = 0; i < rows.length; i++) {
            assertTrue(labels[i], showsText(sheet.findViewById(rows[i]), labels[i]));
        }
        sheet.findViewById(R.id.more_save).performClick();
        // The save reaches the StandIn under sample_user's saved listing.
        StandIn.waitFor(() -> standIn.read("user/sample_user/saved.json").contains("Notes on the new list diffing helper"));
    }

    private static int titleColour(RecyclerView list, String title) {
        // Reads the current colour of the title in the row that shows this title. The comments
        // test uses it as the sign of read or unread.
        return ((TextView) rowShowing(list, title).findViewById(R.id.holder_card_generic_title)).getCurrentTextColor();
    }

    private static BasePostsFragment content(MainActivity activity) {
        // Idles first so pending fragment transactions are committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    /** Lets Volley's threads and the main looper run until the cursor holds at least that many rows. */
    private static void waitForRows(BasePostsFragment posts, int rows) throws InterruptedException {
        // Makes no assertion of its own: when the 400 rounds run out it just returns, and the
        // caller's assertion reports the count.
        for (int i = 0; i < 400 && (posts.getCursor() == null || posts.getCursor().getCount() < rows); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The id of the cursor's first post, once it is the expected one or the wait runs out. */
    private static String waitForFirstId(BasePostsFragment posts, String expected) throws InterruptedException {
        String first = null;
        for (int i = 0; i < 400 && !expected.equals(first); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Cursor cursor = posts.getCursor();
            // An empty cursor fails moveToFirst and gives null, so the loop keeps waiting. Only a
            // match with expected ends it early.
            first = cursor != null && !cursor.isClosed() && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_id")) : null;
        }
        return first;
    }
}
