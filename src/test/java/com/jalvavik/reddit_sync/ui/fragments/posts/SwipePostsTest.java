/*
 * Robolectric tests that open MainActivity on a default subreddit, switch it to the swipe layout
 * through the options menu and check the pager's pages. Each test starts a StandIn first and stops
 * it afterwards, resetting the shared UI mode so no test inherits swipe mode. openInSwipeMode must
 * run before page, because page reads the pager field it fills in. The tests check the download
 * button, the comments sheet, in-page video playback and how often the posts list reloads.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import app.Settings2;
import app.UiSettings;
import app.subreddits.SubredditViews;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import redditapi.StandIn;

/** r/pics (or r/videos) in swipe mode, chosen from the toolbar's Layout menu: one post a page. */
@RunWith(RobolectricTestRunner.class)
public class SwipePostsTest {
    private StandIn standIn;
    private MainActivity activity;
    /**
     * Set from inside the wait condition in openInSwipeMode. A lambda may assign an instance field
     * but not a local variable.
     */
    private ViewPager pager;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    /** The subreddit, opened and switched to swipe mode, once its posts are paged. */
    private void openInSwipeMode(String subreddit, int posts) throws Exception {
        Settings2.getInstance().defaultSubreddit = subreddit;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the startup work posted to the main looper before the layout menu item is handled.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ui_cards_swipe));
        // The count check waits until every expected post is paged, for example 4 for r/pics, not
        // just until the pager appears.
        StandIn.waitFor(() -> (pager = StandIn.find(activity.findViewById(R.id.content_wrapper), ViewPager.class)) != null
                && pager.getAdapter() != null && pager.getAdapter().getCount() == posts);
    }

    @After
    public void stopStandIn() {
        // Runs before stop, so the reset happens even when a test left swipe mode on.
        UiSettings.getInstance().setMode(1); // the chosen mode is held in a static that outlives the test
        standIn.stop();
    }

    /** The page at this position once it is shown and laid out. */
    private View page(int position) throws Exception {
        // Passing false skips the scroll animation, so the position changes at once.
        pager.setCurrentItem(position, false);
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // A width of zero means the page is not laid out yet, and isShown checks and taps at its
        // centre would not work.
        StandIn.waitFor(() -> shown.getView() != null && shown.getView().getWidth() > 0);
        return shown.getView();
    }

    @Test
    public void aStillImagesPageShowsItsDownloadButtonAndNoVideoPlayerAndASelfPostsPageNoDownloadButton() throws Exception {
        openInSwipeMode("pics", 4);
        View image = page(0); // p002, a still image
        assertTrue(image.findViewById(R.id.fragment_swipe_download).isShown());
        assertFalse(image.findViewById(R.id.fragment_swipe_video_player).isShown());

        View download = page(2).findViewById(R.id.fragment_swipe_download); // p007, a self post
        // A self post's page may have no download view at all, so a missing view also passes.
        assertTrue(download == null || !download.isShown());
    }

    @Test
    public void settingTheDefaultModeFromASubredditsOwnSwipeModeShowsTheList() throws Exception {
        SubredditViews.setView("pics", 5); // r/pics keeps its own mode, swipe
        // The finally block removes r/pics's own mode even when a wait fails, so later tests do
        // not open in swipe.
        try {
            Settings2.getInstance().defaultSubreddit = "pics";
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View content = activity.findViewById(R.id.content_wrapper);
            StandIn.waitFor(() -> StandIn.find(content, ViewPager.class) != null);

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.ui_compact));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // "Set default"
            // The pager disappearing shows the list replaced swipe mode, and the row count shows
            // the four posts loaded.
            StandIn.waitFor(() -> StandIn.find(content, ViewPager.class) == null);
            StandIn.waitForRows(content, 4);
        } finally {
            SubredditViews.removeView("pics");
        }
    }

    @Test
    public void commentOpensAndClosesThePostsCommentsInsideTheSheet() throws Exception {
        openInSwipeMode("pics", 4);
        View image = page(0);
        StandIn.tapCentre(activity.getWindow().getDecorView(), image.findViewById(R.id.fragment_swipe_comments));
        View sheet = image.findViewById(R.id.fragment_swipe_bottomsheet);
        // Checking the height as well as the text requires the sheet to be open, not just filled.
        StandIn.waitFor(() -> StandIn.showsText(sheet, "That keyboard has seen things.") && sheet.getHeight() > 0);
        StandIn.tapCentre(activity.getWindow().getDecorView(), image.findViewById(R.id.fragment_swipe_comments));
        // getGlobalVisibleRect returns false when no part of the sheet is visible on screen.
        StandIn.waitFor(() -> !sheet.getGlobalVisibleRect(new Rect())); // closed, no strip of comments left
    }

    @Test
    public void aVideoPostsPagePlaysTheVideoInItsOwnPlayerAndOpensNoOtherScreen() throws Exception {
        openInSwipeMode("videos", 1);
        View video = page(0); // p004, a v.redd.it video
        StandIn.tapCentre(activity.getWindow().getDecorView(), video.findViewById(R.id.fragment_swipe_indicator));
        CustomExoPlayerView player = video.findViewById(R.id.fragment_swipe_video_player);
        StandIn.waitFor(() -> player.isShown() && player.getDuration() == 12000); // the stand-in's manifest, read by the player
        // Null means tapping the page started no activity, so the video played inside the page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSwipePageLeftAloneLoadsThePostsListNoMore() throws Exception {
        openInSwipeMode("videos", 1);
        page(0);
        long settled = System.currentTimeMillis() + 1000; // the post's first read mark reloads the list once
        StandIn.waitFor(() -> System.currentTimeMillis() > settled);
        // A one-element array lets the anonymous observer increment a count that the enclosing
        // method then reads.
        int[] notices = {0};
        // The observer is registered only after the settling wait, so the expected first reload is
        // not counted.
        activity.getContentResolver().registerContentObserver(RedditProvider.multiplePostsUri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                notices[0]++;
            }
        });
        long later = System.currentTimeMillis() + 1200;
        StandIn.waitFor(() -> System.currentTimeMillis() > later);
        // Zero notices in the 1.2 seconds after settling means the page caused no further list
        // reloads.
        assertEquals(0, notices[0]);
    }
}
