/*
 * Base for full-screen image viewers. Static factories put the subreddit, content and preview
 * URLs, title, comments URL and three flags into intent extras under fixed keys, and onCreate
 * reads them back into private fields that subclasses reach through getters. onCreate also creates
 * the black background drawable, registers the activity on the client's event bus until onDestroy,
 * and lets the window draw under the status bar. The screen stays on only between onResume and
 * onPause. Closing uses the shared-element transition or, when that is off, fixed enter/exit
 * animations.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.ApiClientHolder;
import app.common.AppLog;
import app.util.DeviceUtils;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

public abstract class AbstractImageActivity extends BaseActivity {
    /**
     * The bundle onCreate received, kept so subclasses can tell a fresh launch (null) from a
     * recreation.
     */
    protected Bundle savedState;
    @BindView(R.id.activity_image_root)
    RelativeLayout mRootView;
    /**
     * Pager page index shared with subclasses; starts at 0 and changes only through
     * setCurrentPosition.
     */
    protected int currentPosition = 0;
    /**
     * Created black in onCreate before any subclass code after super.onCreate runs, so subclasses
     * can attach it to views and change its alpha.
     */
    protected ColorDrawable backgroundDrawable;
    private String subreddit;
    private String urlContent;
    private String urlTitle;
    private String urlPreview;
    private String commentsUrl;
    private boolean transitionEnabled;
    private boolean viewed;
    private boolean nsfw;

    /**
     * Null or empty subreddit, preview, title and comments URL are skipped, so the reading side
     * gets null for them; urlContent and the three booleans are always written, urlContent even
     * when null.
     */
    public static void putImageExtras(Intent intent, String subreddit, String urlContent, String urlPreview, String title, String commentsUrl, boolean transition, boolean viewed, boolean nsfw) {
        if (!TextUtils.isEmpty(subreddit)) {
            intent.putExtra("subreddit", subreddit);
        }
        intent.putExtra("url_content", urlContent);
        if (!TextUtils.isEmpty(urlPreview)) {
            intent.putExtra("url_preview", urlPreview);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("url_title", title);
        }
        if (!TextUtils.isEmpty(commentsUrl)) {
            intent.putExtra("comments_url", commentsUrl);
        }
        intent.putExtra("transition", transition);
        intent.putExtra("viewed", viewed);
        intent.putExtra("nsfw", nsfw);
    }

    /**
     * Builds a gallery from ready arrays under keys MultiImageActivity checks first; no
     * url_content extra is set here, and image and text arrays are read by matching index.
     */
    public static Intent createAlbumIntentFromUrls(Context context, String[] images, String[] texts) {
        Intent intent = new Intent(context, MultiImageActivity.class);
        intent.putExtra("urls_content", images);
        intent.putExtra("descriptions", texts);
        return intent;
    }

    /**
     * Album intents pass false for transition, viewed and nsfw, so the multi-image screen opens
     * without a shared-element transition.
     */
    public static Intent createAlbumIntent(Context context, String subreddit, String urlContent, String urlPreview, String urlTitle, String commentsUrl) {
        Intent intent = new Intent(context, MultiImageActivity.class);
        putImageExtras(intent, subreddit, urlContent, urlPreview, urlTitle, commentsUrl, false, false, false);
        return intent;
    }

    public static Intent createSingleImageIntent(Context context, String subreddit, String urlContent, String urlPreview, String urlTitle, String commentsUrl, boolean transition, boolean viewed, boolean nsfw) {
        Intent intent = new Intent(context, SingleImageActivity.class);
        putImageExtras(intent, subreddit, urlContent, urlPreview, urlTitle, commentsUrl, transition, viewed, nsfw);
        return intent;
    }

    @Override
    protected void setupDelegate() {
        // Binds the @BindView fields against the current content view, so subclasses must call
        // setContentView before calling this.
        ButterKnife.bind(this);
    }

    /**
     * Missing strings come back null and missing booleans false. The transition flag is taken from
     * the intent and then forced off when savedInstanceState is non-null; because
     * setTransitionEnabled also rewrites the extra, a recreated activity never replays the entry
     * transition.
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        subreddit = getIntent().getStringExtra("subreddit");
        urlContent = getIntent().getStringExtra("url_content");
        viewed = getIntent().getBooleanExtra("viewed", false);
        nsfw = getIntent().getBooleanExtra("nsfw", false);
        setTransitionEnabled(getIntent().getBooleanExtra("transition", false));

        // Disable transition when restoring from a saved state
        if (savedInstanceState != null) {
            setTransitionEnabled(false);
        }

        urlPreview = getIntent().getStringExtra("url_preview");
        urlTitle = getIntent().getStringExtra("url_title");
        commentsUrl = getIntent().getStringExtra("comments_url");

        AppLog.logInfo("Comments URL: " + commentsUrl);
    }

    protected String getCommentsUrl() {
        return commentsUrl;
    }

    protected String getUrlTitle() {
        return urlTitle;
    }

    protected String getSubreddit() {
        return subreddit;
    }

    protected String getUrlContent() {
        return urlContent;
    }

    protected String getUrlPreview() {
        return urlPreview;
    }

    protected boolean isViewed() {
        return viewed;
    }

    protected boolean isNsfw() {
        return nsfw;
    }

    // Keep track of whether we should disable transitioning or not
    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    // Set whether we should enable/disable a transition
    public void setTransitionEnabled(boolean transition) {
        AppLog.logInfo("Setting transition enabled: " + transition);
        transitionEnabled = transition;
        getIntent().putExtra("transition", transition);
    }

    protected void onPostInit() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call the parent method
        super.onCreate(savedInstanceState);

        this.savedState = savedInstanceState;

        // Create the background color drawable
        backgroundDrawable = new ColorDrawable(Color.BLACK);

        // Register our event dispatcher
        ApiClientHolder.getClient().register(this);

        // Read the needed intent extras for album/single images
        readIntentExtras(savedInstanceState);

        // On devices with translucent status support, the no-limits flag lets the layout extend
        // under the status bar, and the toolbar's top margin is set to the bar's height so it
        // stays below it.
        if (DeviceUtils.isTranslucentStatusSupported(getActivity())) {
            // Allow us to draw behind the status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Add padding to the top of our toolbar, now that we're drawing behind it
            ((RelativeLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keep-screen-on is added while resumed and cleared in onPause, so the device can sleep
        // normally once the viewer is not in front.
        addKeepScreenOn();
    }

    @Override
    protected void onPause() {
        super.onPause();

        clearKeepScreenOn();
    }

    /**
     * Unregistering here pairs with the registration in onCreate, so subscriber methods stop
     * receiving events once the activity is torn down.
     */
    @Override
    public void onDestroy() {
        // Unregister our event dispatcher
        ApiClientHolder.getClient().unregister(this);

        // Call parent
        super.onDestroy();
    }

    // Keeps the screen on
    private void addKeepScreenOn() {
        // Any exception from the window flag change is swallowed, so a failure here never breaks
        // the resume or pause callback.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            // Ignored
        }
    }

    // Clears the keep screen on
    private void clearKeepScreenOn() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            // Ignored
        }
    }

    // Listen for the back key being pressed
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key's release is consumed and sent through closeActivity, so the same exit
        // animation rule applies as for other close paths; all other keys get default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Keep track of the adapter's current position
    protected void setCurrentPosition(int position) {
        currentPosition = position;
    }

    // Keep track of the adapter's current position
    protected int getCurrentPosition() {
        return currentPosition;
    }

    // Close this activity
    public void closeActivity() {
        // finishAfterTransition plays the reverse shared-element transition where one is active;
        // when transitions are off, for instance after a recreation, the fixed enter/exit
        // animations are applied to the finish instead.
        ActivityCompat.finishAfterTransition(this);
        if (!isTransitionEnabled()) {
            getActivity().overridePendingTransition(R.anim.video_enter, R.anim.video_exit);
        }
    }

    @Override
    protected void setupToolbar() {
        // After the base setup the toolbar gets a transparent navigation icon and background so
        // the image shows under it, and its popups get the dark action bar overlay theme.
        super.setupToolbar();

        // Remove the navigation icon
        toolbar.setNavigationIcon(new ColorDrawable(Color.TRANSPARENT));

        // Make the toolbar background transparent
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Make our toolbar dark
        toolbar.setPopupTheme(android.support.design.R.style.ThemeOverlay_AppCompat_Dark_ActionBar);

        // Add padding to the top of our toolbar, now that we're drawing behind it
        if (ScreenUtils.hasTranslucentStatusBar(this)) {
            ((RelativeLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image, menu);
        // Returning true shows the inflated menu; subclasses call this first and then change item
        // visibility.
        return true;
    }
}
