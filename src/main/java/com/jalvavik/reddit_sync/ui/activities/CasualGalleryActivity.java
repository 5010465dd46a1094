/*
 * start and open both pass the subreddit, sort and access as extras. On first creation, onCreate
 * applies the sort and access before changeSubreddit runs. changeSubreddit titles the toolbar and
 * puts a new BasePostsFragment, built from sortMode and accessMode, into the content area.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FragmentUtil;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

/**
 * A subreddit's posts as a swiped gallery (view mode 5) on a dark screen, whatever the theme.
 */
public class CasualGalleryActivity extends BaseDrawerActivity {

    public static void open(Context context, String subreddit, String sort, String access) {
        start(context, subreddit, sort, access);
    }

    public static void start(Context context, String subreddit, String sort, String access) {
        Intent intent = new Intent(context, CasualGalleryActivity.class);
        intent.putExtra("subreddit", subreddit);
        intent.putExtra("sort", sort);
        intent.putExtra("access", access);
        context.startActivity(intent);
    }

    @Override
    protected void applyTheme() {
        setTheme(R.style.RedditSync_Activity_Swipeable_Night);
    }

    @Override
    protected void setupDelegate() {
        setContentView(R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // The fragment is built from sortMode and accessMode, so the extras go through
            // setSortAndAccess before changeSubreddit reads them.
            setSortAndAccess(getIntent().getStringExtra("sort"), getIntent().getStringExtra("access"));
            changeSubreddit(getIntent().getStringExtra("subreddit"));
        }
    }

    public void changeSubreddit(String subreddit) {
        getToolbar().setTitle(subreddit);
        // Each call replaces the fragment, so switching subreddit starts a new list rather than
        // reloading the old one.
        FragmentUtil.replaceFragment(this, BasePostsFragment.newInstance(subreddit, sortMode, accessMode, 5), R.id.content_wrapper);
    }

    @Override
    protected int getDrawerMode() {
        return 0;
    }
}
