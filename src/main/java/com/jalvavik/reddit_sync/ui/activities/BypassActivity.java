/*
 * Uses the night theme when night mode is on and a layout without a toolbar. It adds the
 * BypassFragment to the content area only on first creation.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.preferences.bypass.BypassFragment;

/**
 * Hosts the list of domains whose links bypass the in-app handling.
 */
public class BypassActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, BypassActivity.class);
    }

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setupDelegate() {
        // The fragment brings its own toolbar.
        setContentView(R.layout.activity_base_no_toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragment itself, so the restored one
        // keeps its state instead of being replaced by a new instance.
        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(this, BypassFragment.newInstance(), R.id.content_wrapper);
        }
    }
}
