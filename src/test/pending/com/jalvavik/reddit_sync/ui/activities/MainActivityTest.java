package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.Settings2;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import redditapi.RedditApiServer;

// Pending: it builds, and passes once res/layout/fragment_posts_vertical(_scrollbars).xml hold the
// views BasePostsFragment binds (fragment_posts_base_swipe_refresh around the list,
// fragment_posts_base_smooth_progress); without them the posts fragment throws in onCreateView.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
            for (int i = 0; i < 100 && (posts.getCursor() == null || posts.getCursor().getCount() == 0); i++) {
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
