/*
 * Shows a "Recently viewed" screen whose content is a recent-items sidebar fragment. Its theme
 * delegate, a DefaultActivityTheme, handles layout and background. applyTheme picks the night
 * style and setupDelegate inflates the plain base layout. The lifecycle overrides then pass
 * post-create, resume and destroy on to that same delegate, which is the only state they share.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.SidebarRecentFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

public class RecentActivity extends BaseActivity {
    protected ActivityTheme delegate;

    public static Intent createIntent(Context context) {
        return new Intent(context, RecentActivity.class);
    }

    @Override
    protected void applyTheme() {
        // In night mode the night swipeable style is set; otherwise the theme is left as it
        // already is.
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
    public void onResume() {
        super.onResume();
        delegate.applyBackground(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbar().setTitle("Recently viewed");

        // Only on a fresh start: after recreation the fragment manager already restores the
        // fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(this, SidebarRecentFragment.newInstance(null, false), R.id.content_wrapper);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The saved bundle, null on a first start, goes to the delegate so it can restore its
        // background state.
        delegate.restoreBackground(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.clearView();
    }
}
