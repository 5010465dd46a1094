package com.jalvavik.reddit_sync.ui.fragments;

import android.support.v4.app.Fragment;

import app.common.AppLog;
import app.common.TestEnvironment;

import animation.IntProvider;

import app.ApiClientHolder;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

/**
 * Base class for the app's fragments: registers the fragment while it is started
 * and keeps track of its toolbar and paused state
 */
public abstract class BaseFragment extends Fragment implements IntProvider {
    // State keeping variables
    protected boolean paused;

    // Toolbar shown at the top
    protected CustomToolbar toolbar;

    /**
     * The fragment stays registered with the client from onStart to onStop. Robolectric runs skip
     * this.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!TestEnvironment.isRobolectric()) {
            ApiClientHolder.getClient().register(this);
        }
    }

    @Override
    public void onStop() {
        if (!TestEnvironment.isRobolectric()) {
            // Unregisters before super.onStop, mirroring the registration made after
            // super.onStart.
            ApiClientHolder.getClient().unregister(this);
        }

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        AppLog.logInfoTagged("RedditFragment", "Fragment paused");

        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.logInfoTagged("RedditFragment", "Fragment resumed");

        paused = false;
    }

    /**
     * True only while added, attached to an activity and not being removed.
     */
    public boolean isFragmentActive() {
        return isAdded() && getActivity() != null && !isRemoving();
    }

    /**
     * @return the fragment's attached toolbar
     */
    public CustomToolbar getToolbar() {
        // Prefers the fragment's own toolbar, then a BaseActivity's. Returns null when neither
        // exists.
        if (toolbar != null) {
            return toolbar;
        } else if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getToolbar();
        } else {
            return null;
        }
    }
}
