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

import redditapi.RedditApiServer;

// Pending: MainActivity and the posts fragments are not in the build yet (see the issue 10 report).
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theLauncherShowsTheDefaultSubredditsPosts() throws Exception {
        RedditApiServer server = new RedditApiServer(new File("stubs/data"), 0);
        try {
            System.setProperty(Settings2.BASE_URL_KEY, server.getBaseUrl());
            Settings2.getInstance().defaultSubreddit = "androiddev";

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            assertEquals("androiddev", posts.getSubreddit());

            // The listing arrives on Volley's threads; the main looper hands it to the list
            RecyclerView list = null;
            for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                list = findList(posts.getView());
            }
            assertTrue(list.getAdapter().getItemCount() > 0);
            assertTrue(showsText(list, "Welcome to the sample subreddit: read the wiki first"));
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
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
