/*
 * Opens an imgur album link and a v.redd.it link through LinkHelper, catches the intent the app
 * starts, and builds the matching media activity from that intent under Robolectric. The album
 * tests check the pager's page count and the decoded width of each image page. One of them pauses
 * the screen until an ImgurAlbumRequest has finished on the background queue, and only then
 * resumes it. The video test checks that the player's source points at the StandIn server and that
 * the duration comes from the manifest. A fresh StandIn is started before each test and stopped
 * after it.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.find;
import static redditapi.StandIn.waitFor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import app.link.LinkHelper;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.activities.TestActivity;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

import imgur.ImgurAlbumRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import redditapi.StandIn;

/** An album link and a video link, each opened as the program opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumAndVideoTest {
    /**
     * A fresh server per test, set in startStandIn; the video test reads its base URL to build the
     * expected source.
     */
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /**
     * Resolves a link the way the app does: a throwaway TestActivity calls LinkHelper.openUrl, and
     * the intent it tried to start is taken from its shadow, or null if it started none.
     */
    private static Intent opened(String url) {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinkHelper.openUrl(caller, url);
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void anAlbumsImagesPageInTheAlbumsOrder() throws Exception {
        final MultiImageActivity activity = Robolectric.buildActivity(MultiImageActivity.class, opened("https://imgur.com/a/sampleab")).setup().get();
        // The adapter is set only once the album reply has been handled, so the count below is not
        // read from an empty pager.
        waitFor(() -> activity.mViewPager.getAdapter() != null);
        PagerAdapter pages = activity.mViewPager.getAdapter();
        assertEquals(4, pages.getCount()); // the album's three images, then its grid

        int[] widths = {64, 32, 16}; // cat.png, red.png, blue.png as albums.json lists them
        for (int page = 0; page < widths.length; page++) {
            activity.mViewPager.setCurrentItem(page, false);
            // instantiateItem hands back the page's fragment, and that fragment's view holds the
            // image for the page.
            Fragment shown = (Fragment) pages.instantiateItem(activity.mViewPager, page);
            final SubsamplingScaleImageView image = find(shown.getView(), SubsamplingScaleImageView.class);
            // Decoding runs asynchronously; getSWidth reads the source width, not the on-screen
            // width, so it matches the file no matter how the view is scaled.
            waitFor(() -> image.isImageLoaded());
            assertEquals(widths[page], image.getSWidth());
        }
    }

    @Test
    public void anAlbumWhoseReplyArrivesWhilePausedPagesOnceResumed() throws Exception {
        final boolean[] answered = new boolean[1];
        // The one-element array gives the lambda a slot it can write to; with |=, the flag stays
        // true once any ImgurAlbumRequest finishes, even if other requests finish later.
        RedditApplication.backgroundRequestQueue.addRequestFinishedListener(request -> answered[0] |= request instanceof ImgurAlbumRequest);
        // setup() runs through to resumed, and pause() then leaves the screen paused before the
        // album reply arrives.
        ActivityController<MultiImageActivity> screen = Robolectric.buildActivity(MultiImageActivity.class, opened("https://imgur.com/a/sampleab")).setup().pause();
        waitFor(() -> answered[0]); // the album's reply is handled while the screen is paused

        final MultiImageActivity activity = screen.resume().get();
        waitFor(() -> activity.mViewPager.getAdapter() != null);
        assertEquals(4, activity.mViewPager.getAdapter().getCount()); // the album's three images, then its grid
        // Once resumed after a reply that arrived while paused, the pages must be built and the
        // progress bar hidden.
        assertEquals(View.GONE, activity.mAlbumProgressBar.getVisibility());
    }

    @Test
    public void aVideoLinkPreparesThePlayerWithTheStandInsManifest() throws Exception {
        final SingleImageActivity activity = Robolectric.buildActivity(SingleImageActivity.class, opened("https://v.redd.it/samplevid")).setup().get();
        final CustomExoPlayerView[] player = new CustomExoPlayerView[1];
        // The player view may be added late, so each poll searches again and stores the hit in the
        // array, then waits for hasPathSet.
        waitFor(() -> (player[0] = find(activity.getWindow().getDecorView(), CustomExoPlayerView.class)) != null && player[0].hasPathSet());

        // The expected source is the server's base URL followed by the link's host and path, so
        // the link was routed to the StandIn server.
        assertEquals(standIn.server.getBaseUrl() + "v.redd.it/samplevid/DASHPlaylist.mpd", player[0].getSource());
        waitFor(() -> player[0].getDuration() == 12000); // the length the manifest gives, once the player has read it
    }
}
