/*
 * Opens a posts listing for a single domain, taken either from a post or from the last path
 * segment of a link, and carries the domain name in the "domain" extra. On a fresh create it
 * titles the toolbar with the domain and loads the listing under the "domain###" prefix; a
 * restored instance skips both. The delegate is assigned in setupDelegate and dereferenced without
 * a null check in onPostCreate, onResume and onDestroy, so those depend on setupDelegate having
 * been called first.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import animation.FlagProvider;

import app.link.LinkHandler;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import model2.Thing;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

/**
 * The posts linking to one domain, loaded under the "domain###" key.
 */
public class DomainActivity extends BaseDrawerActivity implements FlagProvider {
    protected ActivityTheme delegate;

    /**
     * Uses the post's own domain as the listing key.
     */
    public static void launchForPost(Context context, Thing post) {
        start(context, post.getDomain());
    }

    /**
     * A reddit domain link, e.g. ".../domain/example.com/", names the domain in its last segment.
     */
    public static void launchForUrl(Context context, String url) {
        start(context, LinkHandler.getLastSegment(url));
    }

    /**
     * Shared by both launchers; the domain is passed on unchecked, so a null domain would reach
     * onCreate as null and be loaded as "domain###null".
     */
    private static void start(Context context, String domain) {
        Intent intent = new Intent(context, DomainActivity.class);
        intent.putExtra("domain", domain);
        context.startActivity(intent);
    }

    @Override
    protected void setupDelegate() {
        delegate = new DefaultActivityTheme(this);
        delegate.inflateLayout(this, R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation; after a restore the title and the listing are not set again
        // here.
        if (savedInstanceState == null) {
            String domain = getIntent().getStringExtra("domain");
            getToolbar().setTitle(domain);
            loadSubreddit("domain###" + domain);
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

    /**
     * Only night mode switches the style; otherwise the current theme is left unchanged.
     */
    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    /**
     * True only while the content fragment is a posts list that is refreshing; instanceof also
     * yields false when there is no content fragment.
     */
    @Override
    public boolean isEnabled() {
        Fragment fragment = getContentFragment();
        return fragment instanceof BasePostsFragment && ((BasePostsFragment) fragment).isRefreshing();
    }

    /**
     * Returns 0, as MessagingActivity and ModActivity do, while MainActivity returns 2.
     */
    @Override
    protected int getDrawerMode() {
        return 0;
    }
}
