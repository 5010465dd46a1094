package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import ads.AdController;

import app.ApiClientHolder;
import app.events.ScaleHolder;
import app.state.ViewState;
import app.util.DeviceUtils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

import theme.ColorScheme;

/**
 * Base of every screen: picks the theme, lays out the content (with the toolbar when the layout
 * has one) and keeps the state the views and fragments ask for. It does not register with the
 * event bus; subclasses that listen register themselves.
 */
public class BaseActivity extends AppCompatActivity {
    protected CustomToolbar toolbar;
    // Set while an image peek dialog is open, so a second peek is refused
    public boolean peeking;
    // Where the last finger went down: the one that opened a peek zooms it by its drag from here
    private float downY;

    // Tells apart the screens that get the volume key events
    private final long currentId = System.nanoTime();
    private final AdController adController = new AdController(0);
    private ColorScheme colorScheme;
    private boolean savedState;
    private boolean paused;
    private boolean stopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate so the chosen theme is in place before any view is made.
        applyTheme();
        super.onCreate(savedInstanceState);
        colorScheme = new ColorScheme(this);
        setupDelegate();
        // After setupDelegate, because it looks the toolbar up in the layout just set. A layout
        // without one leaves toolbar, and getToolbar, null.
        setupToolbar();
    }

    /**
     * Called before the content is made; subclasses set their night theme here.
     */
    protected void applyTheme() {
    }

    protected void setupDelegate() {
        setContentView(R.layout.activity_base);
    }

    protected void setupToolbar() {
        toolbar = (CustomToolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // With a title of its own before it becomes the action bar, the toolbar keeps the one
            // each screen sets: onPostCreate's window title (the label) no longer replaces it
            toolbar.setTitle(getTitle());
            setSupportActionBar(toolbar);
        }
    }

    public CustomToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Brings a toolbar that scrolled away back into view.
     */
    public void updateToolbar() {
        if (toolbar != null) {
            // Cancels any running scroll animation first so it cannot move the toolbar away again.
            toolbar.animate().cancel();
            toolbar.setY(0);
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * The label the recent-apps card shows next to the toolbar colour.
     */
    public String getTaskLabel() {
        return getString(R.string.app_name);
    }

    public long getCurrentId() {
        return currentId;
    }

    public ViewState getViewState() {
        return ViewState.getPreviousState(this);
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public <T> T findFragment(Class<T> type, int id) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(id);
        // Null when the container is empty or holds a fragment of another type.
        return type.isInstance(fragment) ? type.cast(fragment) : null;
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    public boolean isDualPane() {
        return DeviceUtils.isTablet(this);
    }

    public boolean isCasual() {
        return false;
    }

    public boolean hasCommentsPane() {
        return false;
    }

    protected int getNavItemId() {
        return 0;
    }

    public void setupBannerAds() {
        adController.loadFirstAd(this);
    }

    public void showAds() {
        adController.loadAd(this);
    }

    public boolean isToolbarLocked() {
        // True from onSaveInstanceState or onStop until the next onStart or onResume.
        return savedState || stopped;
    }

    public boolean hasSavedState() {
        return savedState;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isActivityStopped() {
        return stopped;
    }

    /**
     * While a peek is open, the finger that opened it stays with this window: its moves zoom the
     * peek and its release acts on the peek's button under it and closes the peek.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded for every first touch, peek or not, so the finger that opens a peek has its
            // start point.
            downY = event.getRawY();
        }
        // The tag lookup happens only while peeking is set. If the fragment is gone, peek is null
        // and touches go through normally.
        ImagePeekDialogFragment peek = peeking ? (ImagePeekDialogFragment) getSupportFragmentManager().findFragmentByTag(ImagePeekDialogFragment.TAG) : null;
        if (peek != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The offset grows as the finger moves down: down at 400, now at 460, gives 60.
            ApiClientHolder.getClient().post(new ScaleHolder(event.getRawY() - downY));
            // Moves are consumed, so the views below never see them while the peek is open.
            return true;
        } else if (peek != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The release acts on the peek, closes it, and is still passed on to the views below.
            peek.handleButtonTap(event.getRawX(), event.getRawY());
            peek.dismiss();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // A restarted screen can use its toolbar again.
        savedState = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        savedState = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }
}
