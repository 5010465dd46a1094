/*
 * Shows a URL in a web view fragment inside a layout without a toolbar. createIntent puts the URL
 * in the "url" extra, and onCreate passes it to a new WebViewFragment on a fresh start. Back
 * presses go to the fragment first and reach the normal back handling only when the fragment does
 * not consume them. The theme delegate inflates the layout and handles the background across
 * post-create, resume and destroy.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import animation.WebViewListener;

import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.WebViewFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

public class WebViewActivity extends BaseActivity implements WebViewListener {
    protected ActivityTheme delegate;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The URL is passed through unchecked, so a null here reaches the fragment as null.
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(this, WebViewFragment.newInstance(getIntent().getStringExtra("url")), R.id.content_wrapper);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // f is null when the container holds some other fragment or none; then the default back
        // behaviour runs.
        WebViewFragment f = findFragment(WebViewFragment.class, R.id.content_wrapper);
        if (f != null && f.handleBackPress()) {
            // The fragment consumed the back press
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setupDelegate() {
        delegate = new DefaultActivityTheme(this);
        // This is the toolbarless layout, unlike the base layout the other activities inflate.
        delegate.inflateLayout(this, R.layout.activity_base_no_toolbar);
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
}
