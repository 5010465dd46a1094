/*
 * Hosts the subscription management fragment in a layout without a toolbar, switching to the night
 * style when night mode is on.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;

import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.sections.manage.ui.NewManageFragment;

/**
 * Hosts the screen that manages the user's subscriptions.
 */
public class ManageActivity extends BaseActivity {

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

        // Adding only on a fresh create avoids placing a second fragment over the one restored
        // after a configuration change.
        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(this, NewManageFragment.newInstance(), R.id.content_wrapper);
        }
    }
}
