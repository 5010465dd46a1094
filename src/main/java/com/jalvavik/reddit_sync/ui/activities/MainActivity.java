package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import animation.BooleanCallback;
import animation.FlagProvider;

import app.syvibex.SubredditViews;
import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.DrawerFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarFragment;
import com.jalvavik.reddit_sync.ui.fragments.TrendingFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

/**
 * The launcher: the subreddit drawer on the left, the sidebar on the right and the posts of the
 * default subreddit (the setting, or else the first one the drawer lists) in the middle.
 */
public class MainActivity extends BaseDrawerActivity implements DrawerFragment.DrawerCallbacks, BooleanCallback, FlagProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(this, DrawerFragment.newInstance(), getLeftDrawerWrapperId());
            if (!TextUtils.isEmpty(defaultSubreddit)) {
                showSubreddit(defaultSubreddit);
            }
        }
    }

    /**
     * Puts the posts and sidebar fragments in place as loadSubreddit does; loadSubreddit stays idle
     * under Robolectric, and this first listing is what the program starts with.
     */
    private void showSubreddit(String subreddit) {
        resetSort(subreddit);
        setViewModeForSubreddit(subreddit);
        FragmentUtil.replaceFragment(this, BasePostsFragment.newInstance(subreddit, sortMode, accessMode, SubredditViews.getView(subreddit)), R.id.content_wrapper);
        if (subreddit.equals("all") || subreddit.equals("frontpage") || subreddit.equals("popular")) {
            FragmentUtil.replaceFragment(this, TrendingFragment.newInstance(), getRightDrawerWrapperId());
        } else {
            FragmentUtil.replaceFragment(this, SidebarFragment.newInstance(subreddit), getRightDrawerWrapperId());
        }
    }

    @Override
    public void onSubredditChanged(String newSubreddit) {
        closeDrawers(true);
        if (getContentFragment() == null) {
            showSubreddit(newSubreddit);
        } else {
            resetSort(newSubreddit);
            setViewModeForSubreddit(newSubreddit);
            updateSubreddit(newSubreddit, true);
        }
        onSubredditChanged2(newSubreddit);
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

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    public boolean isEnabled() {
        Fragment fragment = getContentFragment();
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).isRefreshing();
        } else {
            return false;
        }
    }

    @Override
    public void onToggled(boolean value) {
    }

    @Override
    protected int getDrawerMode() {
        return 2;
    }
}
