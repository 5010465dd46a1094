package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.Settings2;
import app.link.LinkHelper;
import app.request2.SubredditNotFoundError;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import java.io.File;

import model2.Thing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;

import redditapi.RedditApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void loadThisTestsSettings() {
        // Settings2 outlives each test's application and its (fresh, empty) preferences
        Settings2.getInstance().reload();
    }

    @Test
    public void theLauncherShowsTheDefaultSubredditsPosts() throws Exception {
        RedditApiServer server = new RedditApiServer(new File("stubs/data"), 0);
        try {
            System.setProperty(Settings2.BASE_URL_KEY, server.getBaseUrl());
            // The program keeps its loads idle when it sees Robolectric's fingerprint
            // (TestEnvironment); here it runs as on a device.
            ShadowBuild.setFingerprint("generic/sdk/generic:15/AP3A/1:user/release-keys");
            Settings2.getInstance().defaultSubreddit = "androiddev";

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            assertEquals("androiddev", posts.getSubreddit());

            // The listing arrives on Volley's threads; the main looper hands it to the list
            for (int i = 0; i < 400 && (posts.getCursor() == null || posts.getCursor().getCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, posts.getCursor().getCount()); // the sample folder's r/androiddev
            assertTrue(showsText(findList(posts.getView()), "dev_dana"));
        } finally {
            System.clearProperty(Settings2.BASE_URL_KEY);
            server.stop();
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        RedditApiServer server = startServer();
        try {
            Settings2.getInstance().defaultSubreddit = ""; // the frontpage: 8 posts, 5 a page
            BasePostsFragment posts = content(Robolectric.buildActivity(MainActivity.class).setup().get());
            waitForRows(posts, 5);
            assertEquals(5, posts.getCursor().getCount());

            RecyclerView list = findList(posts.getView());
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitForRows(posts, 9);
            assertEquals(9, posts.getCursor().getCount()); // the other 3 posts and the second page's header row
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void changingTheSortReloadsTheListInThatOrder() throws Exception {
        RedditApiServer server = startServer();
        try {
            Settings2.getInstance().defaultSubreddit = "pics";
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BasePostsFragment posts = content(activity);
            waitForRows(posts, 1);

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_new));
            assertEquals("p009", waitForFirstId(posts, "p009"));

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_top_all));
            assertEquals("p003", waitForFirstId(posts, "p003"));
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void aSubredditThatDoesNotExistShowsTheError() throws Exception {
        RedditApiServer server = startServer();
        try {
            Settings2.getInstance().defaultSubreddit = "pics";
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BasePostsFragment posts = content(activity);
            waitForRows(posts, 1);

            activity.onSubredditChanged("nosuchsub");
            String error = new SubredditNotFoundError().getMessage(); // the snackbar's text
            for (int i = 0; i < 400 && !showsText(activity.getWindow().getDecorView(), error); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(showsText(activity.getWindow().getDecorView(), error));
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void aPostRowAndACommentsLinkOpenThatPostsComments() throws Exception {
        RedditApiServer server = startServer();
        try {
            Settings2.getInstance().defaultSubreddit = "androiddev";
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BasePostsFragment posts = content(activity);
            waitForRows(posts, 3);

            // A click on the row of p001 in the list
            View row = rowShowing(findList(posts.getView()), "Welcome to the sample subreddit");
            row.findViewById(R.id.holder_card_generic_root).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            String target = opened.getComponent().getClassName();
            assertTrue(target, target.equals(CommentsActivity.class.getName()) || target.equals(CommentsTransitionActivity.class.getName()));
            Thing post = (Thing) opened.getSerializableExtra("Post");
            assertEquals("p001", post != null ? post.getId() : opened.getStringExtra("post_id"));

            // The post's comments link through the link handling
            LinkHelper.openUrl(activity, "https://www.reddit.com/r/androiddev/comments/p001/welcome/");
            opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommentsActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("p001", opened.getStringExtra("post_id"));
        } finally {
            stopServer(server);
        }
    }

    private static RedditApiServer startServer() throws Exception {
        RedditApiServer server = new RedditApiServer(new File("stubs/data"), 0);
        System.setProperty(Settings2.BASE_URL_KEY, server.getBaseUrl());
        ShadowBuild.setFingerprint("generic/sdk/generic:15/AP3A/1:user/release-keys");
        return server;
    }

    private static void stopServer(RedditApiServer server) {
        System.clearProperty(Settings2.BASE_URL_KEY);
        server.stop();
    }

    private static BasePostsFragment content(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    /** Lets Volley's threads and the main looper run until the cursor holds at least that many rows. */
    private static void waitForRows(BasePostsFragment posts, int rows) throws InterruptedException {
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
            first = cursor != null && !cursor.isClosed() && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_id")) : null;
        }
        return first;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row (a direct child) that shows this text. */
    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
