/*
 * Runs a search as a posts listing inside the drawer activity, keyed by a term and an optional
 * restriction passed as intent extras. start packs "term" and "restrict", and onCreate reads them
 * back into fields before loading the key "search###<restrict>###<term>". updateSearchTerm
 * rewrites the term extra and reloads with the same key shape. The options menu drops its sort
 * items when the restriction is "subs". As a FlagProvider it reports whether the content posts
 * fragment is refreshing, and as a BooleanCallback it forwards toggles to the delegate's swipe
 * setting.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import animation.BooleanCallback;
import animation.FlagProvider;

import app.ThemeColors;
import app.common.TestEnvironment;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

public class SearchActivity extends BaseDrawerActivity implements BooleanCallback, FlagProvider {
    /**
     * Both fields are re-read from the intent extras on every create, including after recreation.
     */
    protected String searchTerm;
    protected String restrictTo;
    protected ActivityTheme delegate;

    @Override
    protected void setupDelegate() {
        delegate = new DefaultActivityTheme(this);
        delegate.inflateLayout(this, R.layout.activity_base_drawer);
    }


    /**
     * restrict may be null; onCreate then puts an empty segment in the key.
     */
    public static void start(Context context, String restrict, String term) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("term", term);
        intent.putExtra("restrict", restrict);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchTerm = getIntent().getStringExtra("term");
        restrictTo = getIntent().getStringExtra("restrict");

        // Title, the default sort "Relevance" and the access mode "t=All" are set only on a fresh
        // start, before the first load.
        if (savedInstanceState == null) {
            getToolbar().setTitle("Search");
            sortMode = "Relevance";
            accessMode = "t=All";
            // Under Robolectric the load is skipped, so tests create the activity without fetching
            // a listing.
            if (!TestEnvironment.isRobolectric()) {
                // Example: restrict null and term "cats" give "search######cats"; restrict "subs"
                // gives "search###subs###cats".
                loadSubreddit("search###" + (restrictTo != null ? restrictTo : "") + "###" + searchTerm);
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
        // The single-pane and dual-pane layouts each inflate their own search menu.
        if (!isDualPane()) {
            getMenuInflater().inflate(R.menu.search, menu);
        } else {
            getMenuInflater().inflate(R.menu.search_dual, menu);
        }

        // Comparing from the literal side tolerates a null restrictTo, which keeps both sort
        // items.
        if ("subs".equals(restrictTo)) {
            menu.removeItem(R.id.menu_sort_dual_pane);
            menu.removeItem(R.id.menu_sort);
        }

        ThemeColors.tintMenu(menu, getToolbar());

        return true;
    }

    /**
     * Writing the term back into the intent means onCreate reads the new term, not the original
     * one, if the activity is recreated.
     */
    public void updateSearchTerm(String newTerm) {
        // Set the intent
        getIntent().putExtra("term", newTerm);
        searchTerm = newTerm;
        // The restriction extra is not changed here, so re-reading it gives the value the activity
        // was started with.
        restrictTo = getIntent().getStringExtra("restrict");

        // Reload the subreddit
        loadSubreddit("search###" + (restrictTo != null ? restrictTo : "") + "###" + searchTerm);
    }

    @Override
    public boolean isEnabled() {
        Fragment fragment = getContentFragment();
        // True only while the content fragment is a posts fragment in the middle of a refresh; any
        // other fragment, or none, gives false.
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).isRefreshing();
        } else {
            return false;
        }
    }

    @Override
    public void onToggled(boolean value) {
        // The toggled value directly enables or disables swiping on the theme delegate.
        delegate.setSwipeEnabled(value);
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
