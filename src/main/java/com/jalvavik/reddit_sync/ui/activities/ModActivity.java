/*
 * Shows one moderation listing across all moderated subreddits, picked by the int "section" extra,
 * which indexes the parallel TITLES and PATHS arrays. On a fresh create it sets the title, loads
 * that path as the listing and puts the sidebar for "mod" in the right drawer. The background
 * delegate is assigned in setupDelegate and used without a null check in onPostCreate, onResume
 * and onDestroy.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import animation.FlagProvider;

import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.SidebarFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

/**
 * The moderation listings of every subreddit the user moderates; the "section" extra picks one,
 * in the drawer's order.
 */
public class ModActivity extends BaseDrawerActivity implements FlagProvider {
    /**
     * TITLES and PATHS are parallel: entry i of one labels entry i of the other, so both must keep
     * the same length and order, and section must lie in 0..5.
     */
    private static final String[] TITLES = {"ModQueue", "Reports", "Spam", "Edited", "Unmoderated", "Comments"};
    private static final String[] PATHS = {"r/mod/about/modqueue", "r/mod/about/reports", "r/mod/about/spam",
            "r/mod/about/edited", "r/mod/about/unmoderated", "r/mod/comments"};
    protected ActivityTheme delegate;

    /**
     * Carries no section extra, so onCreate falls back to section 0, the mod queue.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ModActivity.class);
    }

    @Override
    protected void setupDelegate() {
        delegate = new DefaultActivityTheme(this);
        delegate.inflateLayout(this, R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            int section = getIntent().getIntExtra("section", 0);
            getToolbar().setTitle(TITLES[section]);
            // The path is handed to loadSubreddit as the listing key; section 1, for example,
            // loads "r/mod/about/reports" under the title "Reports".
            loadSubreddit(PATHS[section]);
            // The sidebar reads a subreddit's about page: the listings' subreddit is r/mod
            FragmentUtil.replaceFragment(this, SidebarFragment.newInstance("mod"), getRightDrawerWrapperId());
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        delegate.restoreBackground(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        delegate.applyBackground(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        delegate.clearView();
    }

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    public boolean isEnabled() {
        // True only while a refreshing posts fragment is in the content area; instanceof also
        // covers a missing fragment.
        Fragment fragment = getContentFragment();
        return fragment instanceof BasePostsFragment && ((BasePostsFragment) fragment).isRefreshing();
    }

    @Override
    protected int getDrawerMode() {
        return 0;
    }
}
