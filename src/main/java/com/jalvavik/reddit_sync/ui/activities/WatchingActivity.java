/*
 * Lists watched posts by loading the "list__watching" key into the drawer activity's posts
 * listing. On a fresh start onCreate sets the title and clears the sort and access modes, and
 * skips the load under Robolectric. The theme delegate from setupDelegate follows the lifecycle:
 * it restores the background after create, applies it on resume and clears its view on destroy. As
 * a FlagProvider it reports whether the content posts fragment is refreshing.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import animation.FlagProvider;

import app.ThemeColors;
import app.common.TestEnvironment;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

public class WatchingActivity extends BaseDrawerActivity implements FlagProvider {
    protected ActivityTheme delegate;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WatchingActivity.class));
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
            getToolbar().setTitle("Watching");
            // Both modes are nulled before the load, whereas search sets "Relevance" and "t=All"
            // at the same point.
            sortMode = null;
            accessMode = null;
            // Under Robolectric the load is skipped, so tests create the activity without fetching
            // the list.
            if (!TestEnvironment.isRobolectric()) {
                loadSubreddit("list__watching");
            }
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; only the items already present are tinted.
        ThemeColors.tintMenu(menu, getToolbar());

        return true;
    }

    @Override
    public boolean isEnabled() {
        Fragment fragment = getContentFragment();
        // True only while the content fragment is a posts fragment that is refreshing; any other
        // case gives false.
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).isRefreshing();
        } else {
            return false;
        }
    }

    @Override
    protected int getNavItemId() {
        return 2;
    }

    @Override
    protected int getDrawerMode() {
        return 0;
    }
}
