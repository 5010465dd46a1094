package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import animation.FlagProvider;

import app.link.LinkClassifier;
import app.link.LinkHandler;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

/**
 * One subreddit (or multireddit) opened on its own from a link, the drawer or a notification,
 * with its sidebar in the right drawer. The "url" extra names it; "sort_new" starts on new posts.
 */
public class CasualActivity extends BaseDrawerActivity implements FlagProvider {
    protected ActivityTheme delegate;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CasualActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openSubreddit(Context context, String subreddit) {
        // Starts the same screen, with the name stored as the "url" extra.
        start(context, subreddit);
    }

    public static void openNsfwSubreddit(Context context, String subreddit) {
        // Starts the same screen as openSubreddit.
        start(context, subreddit);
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
            String url = getIntent().getStringExtra("url");
            // A multireddit link opens by the name the program gives multireddits: "multi_name", or
            // "multi_owner/m/name" for another user's
            changeSubreddit(LinkClassifier.isMultiredditLink(url) ? url.replaceFirst("(?i).*reddit\\.com/(u(ser)?/|m/)?([^?#]*?)/?([?#].*)?$", "multi_$3") : LinkHandler.getSubredditName(url));
        }
    }

    public void changeSubreddit(String subreddit) {
        resetSort(subreddit);
        if (getIntent().getBooleanExtra("sort_new", false)) {
            // Applied after resetSort so the reset does not overwrite it.
            setSortAndAccess("new", "");
        }
        setViewModeForSubreddit(subreddit);
        getToolbar().setTitle(subreddit);
        // A multireddit keeps its name, so that its own sidebar shows
        loadSubreddit(subreddit.startsWith("multi_") ? subreddit : "redditsync_casual_" + subreddit);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Called after super.onPostCreate so the theme delegate restores the background over the
        // finished layout.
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
    public boolean isEnabled() {
        Fragment fragment = getContentFragment();
        return fragment instanceof BasePostsFragment && ((BasePostsFragment) fragment).isRefreshing();
    }
}
