/*
 * Fills the recently viewed, watching and other discussions screens through the actions that feed
 * them, then checks which posts each lists. Before each test StandIn starts, the default subreddit
 * becomes androiddev and the recent list is cleared; StandIn stops after each. Each list screen is
 * built from the intent its caller started. content returns the posts fragment after running the
 * main looper.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.rowShowing;
import static redditapi.StandIn.showsText;
import static redditapi.StandIn.waitFor;
import static redditapi.StandIn.waitForRows;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.Settings2;
import app.link.LinkHelper;
import app.util.RecentPosts;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.PostMoreFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import model2.Thing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import redditapi.StandIn;

/** The recently viewed, other discussions (seen) and watching lists against the reddit stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecentSeenWatchingTest {
    private static final String NOTES = "Notes on the new list diffing helper"; // p008, a link in r/androiddev

    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.start();
        Settings2.getInstance().defaultSubreddit = "androiddev";
        RecentPosts.clearRecent(); // the list lives as long as the process
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // tall enough that the window lays out the rows below the first card
    public void aPostWhoseCommentsWereOpenedIsListedAsRecentlyViewed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening a comments link from MainActivity starts CommentsActivity; the wait ensures the
        // post and its comments are on screen before the recent list is read.
        LinkHelper.openUrl(main, "https://www.reddit.com/r/androiddev/comments/p005/how_do_i_test/");
        final CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> showsText(comments.getWindow().getDecorView(), "Run the main looper after you set the adapter"));

        // The recently viewed menu item on MainActivity starts RecentActivity, which is built from
        // that intent.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_recently_viewed));
        Intent opened = shadowOf(main).getNextStartedActivity();
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // layOut gives the ListView its row views; the single entry must show the title of the
        // post whose comments were opened.
        ListView list = layOut(StandIn.find(recent.findViewById(R.id.content_wrapper), ListView.class));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(showsText(list, "How do I test a RecyclerView under Robolectric?"));
    }

    @Test
    public void aWatchedPostIsListedOnTheWatchingScreenOpenedFromTheDrawer() throws Exception {
        StandIn.login("sample_user"); // watching is offered to a signed-in account
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView posts = waitForRows(content(main).getView(), 3);
        // The more button on the p008 card opens PostMoreFragment, whose watch row marks the post.
        rowShowing(posts, NOTES).findViewById(R.id.holder_card_generic_buttons_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PostMoreFragment more = (PostMoreFragment) main.getSupportFragmentManager().findFragmentByTag(PostMoreFragment.TAG);
        more.getDialog().findViewById(R.id.more_watch).performClick();

        // The drawer's profile row, opened, holds "Watching"
        ListView drawer = layOut((ListView) main.findViewById(R.id.fragment_drawer_list));
        // The row tagged 0 is the profile row; its open button expands it so the Watching row can
        // be tapped.
        View profile = drawer.findViewWithTag(0);
        profile.findViewById(R.id.drawer_header_row_open_button).performClick();
        rowShowing((ViewGroup) profile.findViewById(R.id.content_wrapper), "Watching").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        WatchingActivity watching = Robolectric.buildActivity(WatchingActivity.class, opened).setup().get();

        View list = content(watching).getView();
        waitFor(() -> showsText(waitForRows(list, 1), NOTES)); // not the loading row
        // The p005 title must be absent, so the list holds only the watched post.
        assertFalse(showsText(list, "How do I test a RecyclerView"));
    }

    @Test
    public void otherDiscussionsListThePostsOfTheSameLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePostsFragment posts = content(main);
        waitForRows(posts.getView(), 3);
        Thing notes = null;
        // Scans every post in the cursor and keeps the one with id p008; if none matches, notes
        // stays null.
        for (int i = 0; i < posts.getCursor().getCount(); i++) {
            Thing thing = Thing.fromCursorAt(posts.getCursor(), i);
            notes = "p008".equals(thing.getId()) ? thing : notes;
        }

        // SeenActivity.start starts the screen for that post from MainActivity, and the started
        // intent is built into SeenActivity.
        SeenActivity.start(main, notes);
        SeenActivity seen = Robolectric.buildActivity(SeenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        View list = content(seen).getView();
        waitFor(() -> showsText(waitForRows(list, 1), NOTES)); // not the loading row
        assertFalse(showsText(list, "Welcome to the sample subreddit")); // another post of r/androiddev
    }

    private static BasePostsFragment content(BaseActivity activity) {
        // Runs the looper first so pending fragment work has run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    private static ListView layOut(ListView list) {
        // ListView creates its row views only during layout; measuring and laying it out at
        // exactly 1080 by 4000 pixels gives it room for many rows without a window pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }
}
