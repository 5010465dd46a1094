package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import animation.FlagProvider;

import app.Settings2;
import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.jobs.CheckSubredditsJob;
import com.jalvavik.reddit_sync.ui.fragments.DrawerFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

/**
 * The launcher: the subreddit drawer on the left, the sidebar on the right and the posts of the
 * default subreddit (the setting, or else the first one the drawer lists) in the middle.
 */
public class MainActivity extends BaseDrawerActivity implements DrawerFragment.DrawerCallbacks, FlagProvider {
    // The night mode this screen was themed in (applyTheme) and the text size its rows were made in
    private final boolean night = NightHelper.isNightModeOn();
    private final int fontSize = Settings2.getInstance().fontSizeIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Each start (and the restart after a sign-in) looks for subscriptions made elsewhere
            CheckSubredditsJob.schedule(this);
            FragmentUtil.replaceFragment(this, DrawerFragment.newInstance(), getLeftDrawerWrapperId());
            // With no default subreddit nothing is loaded here, and the drawer opens its first
            // subreddit.
            if (!TextUtils.isEmpty(defaultSubreddit)) {
                // Sort and view mode are reset before the load, so the first page already uses the
                // subreddit's own settings.
                resetSort(defaultSubreddit);
                setViewModeForSubreddit(defaultSubreddit);
                loadSubreddit(defaultSubreddit);
            }
        }
    }

    /**
     * The drawer's fragment is attached by now: it is told which subreddit shows, so it doesn't
     * open its first one over the default.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        DrawerFragment drawer = findFragment(DrawerFragment.class, getLeftDrawerWrapperId());
        // Only on first creation, matching onCreate. A null drawer or an empty default leaves the
        // drawer's own choice.
        if (savedInstanceState == null && drawer != null && !TextUtils.isEmpty(defaultSubreddit)) {
            drawer.selectSubreddit(defaultSubreddit);
        }
    }

    @Override
    public void onSubredditChanged(String newSubreddit) {
        // True closes the drawers with the animation.
        closeDrawers(true);
        resetSort(newSubreddit);
        setViewModeForSubreddit(newSubreddit);
        updateSubreddit(newSubreddit, false);
        onSubredditChanged2(newSubreddit);
        // Rebuilds the options menu for the newly shown subreddit.
        invalidateOptionsMenu();
    }

    /**
     * The drawer calls this after one of its rows was used: true closes the drawers with the
     * animation, false (sent once another screen has opened) closes them at once.
     */
    @Override
    public void setDrawerLocked(boolean locked) {
        closeDrawers(locked);
    }

    /**
     * Back from another screen, e.g. the settings, where the night mode or text size changed:
     * recreated in it.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // recreate() runs applyTheme again and rebuilds the final fields, so night and fontSize
        // match the new settings.
        if (night != NightHelper.isNightModeOn() || fontSize != Settings2.getInstance().fontSizeIndex) {
            recreate();
        }
    }

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    public boolean isEnabled() {
        Fragment fragment = getContentFragment();
        // instanceof is false for null, so any non-posts content or no fragment gives false.
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).isRefreshing();
        } else {
            return false;
        }
    }

    @Override
    protected int getDrawerMode() {
        return 2;
    }
}
