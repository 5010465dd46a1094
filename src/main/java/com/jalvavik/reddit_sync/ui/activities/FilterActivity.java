/*
 * Shows a filter-editing fragment for the filter type passed as the int "mode" extra, under a
 * layout without a toolbar. The fragment is added only on a fresh create, so a restored activity
 * keeps the fragment the fragment manager brings back instead of stacking a second one over it.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.preferences.filters.FilterFragment;

/**
 * Hosts the filter list for one filter type (the int FiltersPreferencesFragment passes).
 */
public class FilterActivity extends BaseActivity {

    /**
     * The mode travels as an int extra; onCreate reads it back with 0 as the fallback when the
     * extra is absent.
     */
    public static Intent createIntent(Context context, int mode) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra("mode", mode);
        return intent;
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

        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(this, FilterFragment.newInstance(getIntent().getIntExtra("mode", 0)), R.id.content_wrapper);
        }
    }
}
