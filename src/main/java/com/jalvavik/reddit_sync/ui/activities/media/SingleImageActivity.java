package com.jalvavik.reddit_sync.ui.activities.media;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.transition.Transition;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ThemeColors;
import app.Settings2;
import app.common.AppLog;
import app.events.WindowAlphaEvent;
import app.transitions.SharedElementHelper;
import app.util.ActivityNavigator;
import app.util.FragmentUtil;
import app.util.ScreenUtils;
import app.util.TransitionHelper;

import app.ui.animation.ViewVisibilityAnimator.AnimationCallback;

import butterknife.BindView;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsTransitionActivity;
import com.jalvavik.reddit_sync.ui.fragments.ImageViewerFragment;
import com.jalvavik.reddit_sync.ui.transitions.CustomImageViewTransition;
import com.jalvavik.reddit_sync.ui.views.CustomFloatingActionButton;
import com.jalvavik.reddit_sync.ui.views.TransitionImageView;

import listeners.TransitionEndListener;

import com.squareup.otto.Subscribe;

/**
 * Full-screen viewer for one image that shows a preview placeholder first and then swaps in an
 * ImageViewerFragment, optionally via a shared element transition.
 */
public class SingleImageActivity extends AbstractImageActivity {

    @BindView(R.id.placeholder_image_preview)
    TransitionImageView mImageView;

    @BindView(R.id.fake_fab)
    CustomFloatingActionButton mFab;

    /**
     * A flag to track if the enter transition has completed
     */
    protected boolean transitionComplete = false;

    /**
     * An external callback notified when the enter transition completes
     */
    protected AnimationCallback transitionListener;

    protected boolean closing;

    @Override
    public void setupDelegate() {
        // The layout must be set before super.bindViews() so the bindings find mImageView and mFab
        // in this activity's content view.
        setContentView(R.layout.activity_single_image);
        super.setupDelegate();
    }

    @Override
    public void onCreate(Bundle instance) {

        // The enter transition is delayed before super.onCreate() so it is held back while the
        // placeholder and fragment are set up.
        if(isTransitionEnabled()) {

            // Delay so the transition doesnt start straight away
            TransitionHelper.delayEnterTransition(this);
        }

        super.onCreate(instance);

        if (isTransitionEnabled()) {
            // Shared element callbacks are only installed when transitions are enabled; with no
            // transition there is nothing to hook.
            SharedElementHelper.installCallbacks(this);
        }

        // Move the toolbar up out of view
        int actionBarHeight = ScreenUtils.getActionBarSize(getContext());
        // With a translucent status bar the toolbar sits under it, so the offset must cover both
        // heights, e.g. 56 + 24 = 80 pixels gives a translation of -80.
        if (ScreenUtils.hasTranslucentStatusBar(getContext())) {
            actionBarHeight += ScreenUtils.getStatusBarHeight(getContext());
        }
        toolbar.setTranslationY(-actionBarHeight);

        mFab.setImageResource(R.drawable.ic_mode_edit_white_24dp);

        // The eye icon replaces the edit icon set just above, so the setting only changes the icon
        // and never the visibility.
        if (Settings2.getInstance().useEyeFabIcon) {
            mFab.setImageResource(R.drawable.ic_remove_red_eye_white_24dp);
        }

        mFab.applyTintFromContext(getContext());
        mFab.setVisibility(View.GONE);

        // Coming from either comments screen, CustomImageViewTransition is taken out of the shared
        // elements for this launch.
        if (CommentsTransitionActivity.class.equals(ActivityNavigator.getPreviousActivityClass(this)) ||
            CommentsActivity.class.equals(ActivityNavigator.getPreviousActivityClass(this))) {
            TransitionHelper.removeTransitionFromSharedElements(this, CustomImageViewTransition.class);
        }

        // Setup runs only on a fresh launch; on a restore the fragment is already in place.
        if(instance == null) {
            if (isTransitionEnabled()) {
                AppLog.logInfo("Transition enabled");

                // Immediately show the placeholder
                clearKeepScreenOn();

                // Then add the image fragment
                showImageFragment();

                // Add a listener to see when the transition is done
                final long startTime = System.currentTimeMillis();
                // With no window or no enter transition, no listener is added, so
                // finishTransition() is never called on this path and transitionComplete stays
                // false.
                if (getWindow() != null && getWindow().getEnterTransition() != null) {
                    getWindow().getEnterTransition().addListener(new TransitionEndListener() {
                        @Override
                        public void onTransitionEnd(Transition transition) {
                            // The listener removes itself first so a later run of the same
                            // transition cannot fire the callback a second time.
                            transition.removeListener(this);
                            AppLog.logInfo("Transition length: " + (System.currentTimeMillis() - startTime));

                            transitionComplete = true;

                            // Callers that set a listener after the transition has ended should
                            // check transitionComplete, because this callback fires only once.
                            if (transitionListener != null) {
                                transitionListener.onFinished();
                            }

                            // Finish the transition
                            finishTransition();
                        }
                    });
                }

            } else {
                AppLog.logInfo("Transition not enabled");

                // No transition, so it is already complete
                transitionComplete = true;

                // Just fade in
                overridePendingTransition(R.anim.video_enter, R.anim.video_exit);

                // Immediately show the placeholder
                clearKeepScreenOn();

                // Then add the image fragment
                showImageFragment();

                // Now we can say the transition is done
                finishTransition();
            }
        } else {
            // A restored activity skips finishTransition(); AbstractImageActivity.onCreate has
            // already registered it with the bus for alpha events.
        }
    }

    private void showImageFragment() {
        ImageViewerFragment fragment = ImageViewerFragment.newInstance(1, getCurrentPosition(), getSubreddit(), getUrlContent(), getUrlTitle(), null, getCommentsUrl(), false);
        FragmentUtil.replaceFragment(this, fragment, R.id.fragment_test_wrapper);
    }

    public boolean addKeepScreenOn() {
        // True once the transition is done, after a state restore, or below API 21, where
        // transitions are not used.
        return transitionComplete || savedState != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public void setTransitionListener(AnimationCallback transitionListener) {
        this.transitionListener = transitionListener;
    }

    private void finishTransition() {
        AppLog.logInfo("SingleImageActivity transition complete");

        // The dynamic background moves onto mRootView and the window background becomes
        // transparent, so alpha events change only backgroundDrawable.
        if (Settings2.getInstance().dynamicBackground) {
            // Give mRootView a new background
            mRootView.setBackgroundDrawable(backgroundDrawable);

            // Make the transition background drawable transparent
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Shows the preview placeholder. The bitmap is loaded and the touch handling is set up only
     * while the view has no bitmap, so repeated calls do not reload it or stack listeners.
     */
    protected void clearKeepScreenOn() {
        mImageView.setVisibility(View.VISIBLE);

        if (mImageView.getBitmap() == null) {
            mImageView.setShowCacheTint(isViewed());
            mImageView.setShowPlaceholderTint(isNsfw());
            // The preview bitmap is taken from the image manager by URL; releaseImage() and
            // onDestroy() give it back with release() under the same key.
            mImageView.setImageBitmap(RedditApplication.imageManager.getBitmap(getUrlPreview()));

            final GestureDetector gestureDetector = new GestureDetector(SingleImageActivity.this, new TapListener());

            mImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    gestureDetector.onTouchEvent(motionEvent);

                    // Every touch is consumed so the gesture detector sees the whole sequence,
                    // including a double tap.
                    return true;
                }
            });
        }
    }

    public void releaseImage() {
        AppLog.logInfo("Notifying loaded: " + mImageView);

        if (mImageView.getBitmap() != null) {
            mImageView.setImageBitmap(null);
            RedditApplication.imageManager.releaseBitmap(getUrlPreview());
        }

        AppLog.logInfo("Changed visibility: " + mImageView.getVisibility());
    }

    /**
     * height and yTranslation match the gallery's current image bounds, so the return transition
     * starts where the image is on screen.
     */
    public void prepareSharedElement(int height, int yTranslation) {

        // This is called when we get events from the gallery to do the shared element return transition

        // Only do the code if we are using transitions
        if (isTransitionEnabled()) {

            // Show the placeholder
            clearKeepScreenOn();

            // Apply the new offset to the shared element
            mImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mImageView.setY(yTranslation);

            // Post close activity to make sure we execute after the parameter changes have been made
            mImageView.post(new Runnable() {
                @Override
                public void run() {
                    closeActivity();
                }
            });

        } else {

            // Show the placeholder
            clearKeepScreenOn();

            closeActivity();
        }
    }

    @Override
    public void closeActivity() {
        // The closing flag is set first, before the fragment is removed and the transition starts.
        closing = true;

        AppLog.logInfo("Shared element transition enabled: " + isTransitionEnabled());

        // The placeholder is shown again so the shared element has an image to animate back once
        // the fragment is removed.
        clearKeepScreenOn();

        // Remove the image fragment
        FragmentUtil.removeFragment(SingleImageActivity.this, ImageViewerFragment.class, R.id.fragment_test_wrapper);

        // Perform the shared element return transition
        if (TransitionHelper.supportsTransitions() && isTransitionEnabled()) {

            AppLog.logInfo("Performing shared element return transition");

            // Perform the shared element return transition
            ActivityCompat.finishAfterTransition(SingleImageActivity.this);

        } else {

            // Fall back to a fade animation
            overridePendingTransition(R.anim.video_enter, R.anim.video_exit);

            // Now we can call super to do the manual animation
            super.closeActivity();
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        toolbar.setNavigationIcon(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ThemeColors.tintMenu(menu, Color.WHITE);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared so a transition end that arrives late cannot call back into a
        // destroyed caller.
        transitionListener = null;

        if (mImageView.getBitmap() != null) {
            mImageView.setImageBitmap(null);
            RedditApplication.imageManager.releaseBitmap(getUrlPreview());
        }
    }

    protected int getContentType() {
        return 1;
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            closeActivity();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // A double tap is consumed so it does not also count as a single tap that closes the
            // viewer.
            return true;
        }
    }

    /**
     * Update the background alpha when it changes
     */
    @Subscribe
    public void onWindowAlphaChanged(WindowAlphaEvent alpha) {

        // The alpha is set only when it changes, which avoids needless redraws while dragging.
        if (alpha.alpha != backgroundDrawable.getAlpha()) {
            backgroundDrawable.setAlpha(alpha.alpha);
        }
    }
}
