/*
 * Displays a wiki page by passing the "url" extra from createIntent to a WikiFragment on a fresh
 * start. applyTheme picks the night style, and setupDelegate inflates the base layout through a
 * DefaultActivityTheme. That delegate then restores, applies and clears the background state
 * across post-create, resume and destroy.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.WikiFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

public class WikiActivity extends BaseActivity {
    protected ActivityTheme delegate;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WikiActivity.class);
        intent.putExtra("url", url);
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
        delegate = new DefaultActivityTheme(this);
        delegate.inflateLayout(this, R.layout.activity_base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            // If the intent was not built by createIntent and has no "url" extra, the fragment
            // gets null.
            FragmentUtil.replaceFragment(this, WikiFragment.newInstance(getIntent().getStringExtra("url")), R.id.content_wrapper);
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
}
