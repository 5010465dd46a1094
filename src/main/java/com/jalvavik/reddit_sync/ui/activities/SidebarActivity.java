/*
 * Shows a subreddit's sidebar, with the subreddit name as the toolbar title and "Sidebar" as the
 * subtitle. start passes the name under EXTRA_SUB; onCreate strips "/r/" from it and, on a fresh
 * start, hands the bare name to a SidebarFragment. The theme delegate built in setupDelegate
 * applies the background on resume and clears its view on destroy.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.SidebarFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

public class SidebarActivity extends BaseActivity {
    static String TAG = "SidebarActivity";
    static String EXTRA_SUB = "sub";
    protected String subreddit;
    protected ActivityTheme delegate;

    /**
     * subreddit must be non-null, because onCreate calls replace on the extra without a check.
     */
    public static void start(Context mContext, String subreddit) {
        Intent intent = new Intent(mContext, SidebarActivity.class);
        intent.putExtra(EXTRA_SUB, subreddit);
        mContext.startActivity(intent);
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

        // Get this subreddit
        subreddit = getIntent().getStringExtra(EXTRA_SUB).replace("/r/", "");

        // Set title
        getToolbar().setTitle(subreddit);
        // The title is set on every create, including after recreation, because the toolbar is
        // rebuilt each time.
        getToolbar().setSubtitle("Sidebar");

        // Create the sidebar fragment
        if (savedInstanceState == null) {
            // The fragment gets the stripped name: "/r/android" becomes "android", and replace
            // removes every "/r/" it finds.
            FragmentUtil.replaceFragment(this, SidebarFragment.newInstance(subreddit), R.id.content_wrapper);
        }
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
