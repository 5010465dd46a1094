/*
 * Drives the keyword filter screen, domain listings, the casual subreddit screen and the gallery
 * screen under Robolectric. Each screen is reached the way the app reaches it: a preference row
 * tap, LinkHelper.openUrl or a menu item, with the started Intent used to build the next activity.
 * Posts come from the StandIn server started before each test, and waitFor and waitForRows poll
 * until the loaders and the RecyclerView have caught up. FilterStore is reset before every test
 * and cleared after it, because its single instance outlives one test.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.addFromToolbar;
import static redditapi.StandIn.showsText;
import static redditapi.StandIn.waitFor;
import static redditapi.StandIn.waitForRows;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import app.Settings2;
import app.link.LinkHelper;
import app.util.FilterStore;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import redditapi.StandIn;

/**
 * The filter list, a domain's posts and the casual and gallery screens, each opened from where the
 * program opens it, against the reddit stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterDomainCasualTest {
    /**
     * The server that every test reads posts from; it is created in startStandIn and stopped in
     * stopStandIn.
     */
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // The store is reset before the server starts, so each test begins with a known filter
        // list.
        FilterStore.getInstance().resetInstance();
        standIn = StandIn.start();
    }

    @After
    public void stopStandIn() {
        // FilterStore is held once for the whole run; later tests expect no filters
        FilterStore.getInstance().clearList(0);
        standIn.stop();
    }

    @Test
    public void aKeywordAddedOnTheFilterScreenHidesThosePostsButAnEmptyOneIsDropped() throws Exception {
        // The mode and current extras select the preference screen that holds the "Filters
        // keywords" row.
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class).putExtra("mode", 11).putExtra("current", 0);
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = preferences.getSupportFragmentManager().findFragmentById(R.id.content);
        // Tapping the row starts FilterActivity. The Intent it recorded is used to build that
        // activity, so the extras match what the app itself passes.
        StandIn.rowShowing(((PreferenceFragmentCompat) screen).getListView(), "Filters keywords").performClick();
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, shadowOf(preferences).getNextStartedActivity()).setup().get();

        // The empty keyword goes in first; an adapter count of 1 after adding "cat" shows the
        // empty entry was not kept.
        addFromToolbar(activity, R.id.filter_add, "");
        addFromToolbar(activity, R.id.filter_add, "cat");
        assertEquals(1, ((ListView) activity.findViewById(R.id.fragment_filter_list)).getAdapter().getCount());

        Settings2.getInstance().defaultSubreddit = "pics";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BasePostsFragment posts = (BasePostsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        // The cursor fills asynchronously, so the wait needs both a non-null cursor and at least
        // one row before the count is checked.
        waitFor(() -> posts.getCursor() != null && posts.getCursor().getCount() > 0);
        // r/pics holds four posts, two with "cat" in the title
        assertEquals(2, posts.getCursor().getCount());
        // Two laid-out rows are awaited, not just the cursor, because showsText inspects the
        // list's views.
        RecyclerView list = waitForRows(posts.getView(), 2);
        assertTrue(showsText(list, "Sunset over the harbour"));
        assertFalse(showsText(list, "A cat on a keyboard"));
    }

    @Test
    public void aDomainLinkListsThatDomainsPosts() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinkHelper.openUrl(caller, "https://www.reddit.com/domain/example.com/");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        DomainActivity activity = Robolectric.buildActivity(DomainActivity.class, intent).setup().get();
        final BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        // Waiting for the post's title rather than any row skips past the loading row.
        waitFor(() -> showsText(waitForRows(posts.getView(), 1), "A dog meets a cat for the first time")); // not the loading row
        assertEquals(1, posts.getCursor().getCount());
    }

    @Test
    public void syncingPostsAndCommentsOfADomainWithNoPostsClosesItsDialog() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinkHelper.openUrl(caller, "https://www.reddit.com/domain/nobody-posts.example/");
        DomainActivity activity = Robolectric.buildActivity(DomainActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idling runs the work the activity posted while starting, before the sync menu item is
        // chosen.
        shadowOf(Looper.getMainLooper()).idle();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        // The neutral button leads to a progress dialog titled "Syncing pages...".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // Posts & comments
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Syncing pages...", shadowOf(progress).getTitle().toString());
        // The test passes once that same dialog is still the latest and no longer showing. That
        // means the sync closed it, even though the domain has no posts, rather than another
        // dialog replacing it.
        waitFor(() -> !progress.isShowing() && ShadowDialog.getLatestDialog() == progress);
    }

    @Test
    public void aSubredditLinkOpensTheCasualScreenWithItsPosts() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinkHelper.openUrl(caller, "https://www.reddit.com/r/androiddev/");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CasualActivity activity = Robolectric.buildActivity(CasualActivity.class, intent).setup().get();
        final BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        RecyclerView list = waitForRows(posts.getView(), 3);
        assertEquals(3, posts.getCursor().getCount());
        assertTrue(showsText(list, "Notes on the new list diffing helper"));
    }

    @Test
    public void theGalleryMenuShowsTheSubredditsPostsAsAGallery() throws Exception {
        Settings2.getInstance().defaultSubreddit = "pics";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The gallery item starts CasualGalleryActivity for the default subreddit set just above;
        // getSubreddit confirms pics carried over.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gallery));
        Intent intent = shadowOf(main).getNextStartedActivity();
        CasualGalleryActivity activity = Robolectric.buildActivity(CasualGalleryActivity.class, intent).setup().get();
        final BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        // At least four rows are awaited, matching the four posts in r/pics with no filter active.
        waitFor(() -> posts.getCursor() != null && posts.getCursor().getCount() >= 4);
        assertEquals("pics", posts.getSubreddit());
        assertTrue(showsText(posts.getView(), "A cat on a keyboard"));
        // A ViewPager of zero height would hide every page, so the check is for a positive height
        // after layout.
        assertTrue(StandIn.find(posts.getView(), ViewPager.class).getHeight() > 0); // the pages fill the window below the toolbar
    }
}
