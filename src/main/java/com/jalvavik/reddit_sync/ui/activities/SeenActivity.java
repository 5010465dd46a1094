/*
 * Lists other discussions of a post's link by loading a "seen###" key built from the post's URL.
 * start checks that the post has a raw URL, then URL-encodes it into the "url" extra and opens the
 * activity; with no URL it shows a toast instead. onCreate reads the extra and loads the listing
 * only on a fresh start and outside Robolectric. The remaining overrides share the theme delegate
 * for background handling and report the content posts fragment's refreshing state as the
 * FlagProvider flag.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;

import animation.FlagProvider;

import app.ThemeColors;
import app.common.TestEnvironment;
import app.ui.ToastUtils;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import model2.Thing;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

import java.net.URLEncoder;

public class SeenActivity extends BaseDrawerActivity implements FlagProvider {
    protected ActivityTheme delegate;

    public static void start(Context context, Thing thing) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither opens the activity.
        if (!TextUtils.isEmpty(thing.getRawUrl())) {
            Intent intent = new Intent(context, SeenActivity.class);
            intent.putExtra("url", URLEncoder.encode(thing.getRawUrl()));
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, "This post has no URL!");
        }
    }

    @Override
    protected void setupDelegate() {
        delegate = new DefaultActivityTheme(this);
        delegate.inflateLayout(this, R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation neither the title nor the listing is set again here.
        if (savedInstanceState == null) {
            getToolbar().setTitle("Other discussions");
            String url = getIntent().getStringExtra("url");
            if (!TestEnvironment.isRobolectric()) {
                loadSubreddit("seen###" + url);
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
        // No menu is inflated here; only the items already in the menu are tinted.
        ThemeColors.tintMenu(menu, getToolbar());

        return true;
    }

    @Override
    public boolean isEnabled() {
        Fragment fragment = getContentFragment();
        // True only while the content fragment is a posts fragment that is refreshing; otherwise
        // false.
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
