package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;

import app.Settings2;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import redditapi.StandIn;

/**
 * Turning the text filter off on the filters screen drops the self posts from the post list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class PreferencesFilterListTest {

    @Test
    public void aFilterChangeReachesThePostList() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            Settings2.getInstance().defaultSubreddit = "androiddev";
            Settings2.getInstance().save(false);
            row(open(11, 0), "Filters content text").performClick();
            idle();
            assertEquals(false, Settings2.getInstance().filterText);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            for (int i = 0; i < 100 && (posts.getCursor() == null || posts.getCursor().getCount() == 0); i++) {
                Thread.sleep(50);
                idle();
            }
            // r/androiddev holds two self posts and one link post
            assertEquals(1, posts.getCursor().getCount());
        } finally {
            // Settings2 is held once for the whole run; later tests expect the defaults
            Settings2.getInstance().filterText = true;
            Settings2.getInstance().defaultSubreddit = "";
            standIn.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PreferencesActivity open(int mode, int current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class)
                .putExtra("mode", mode).putExtra("current", current);
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static View row(PreferencesActivity activity, String title) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        ViewGroup list = ((PreferenceFragmentCompat) fragment).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
