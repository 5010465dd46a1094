/*
 * A swipe-to-dismiss wrapper for an activity's content: the inflated layout sits in an inner
 * RelativeLayout that a ViewDragHelper drags to the right. onInterceptTouchEvent filters gestures
 * (locked, finishing, edge touches, toolbar and bottom-bar regions, vertical or leftward motion)
 * before handing them to the helper, and onTouchEvent feeds the helper once it has intercepted. On
 * release, the callback either settles the container back to zero or slides it out to its full
 * width. computeScroll drives that animation, fades the shadow and finishes the activity once the
 * left edge reaches the width. The finishing flag, set by slideOut, blocks later container
 * relayouts and stops touch interception.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.Settings2;
import app.common.AppLog;
import app.util.DeviceUtils;
import app.util.DisplayUtils;
import app.util.ScreenUtils;

import animation.FlagProvider;
import animation.SwipeBackActivity;
import animation.ToolbarActivity;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private ViewGroup container;
    ColorDrawable shadow;
    /**
     * Container's left edge, recorded when settling ends and reapplied after each container layout
     * while tracking.
     */
    private int offset;
    private float lastX, lastY;
    /**
     * Summed absolute movement on each axis since ACTION_DOWN, used to tell horizontal gestures
     * from vertical ones.
     */
    private float totalDx, totalDy;
    private float downX;
    private boolean tracking;
    /**
     * Ensures the activity is finished only once, even though computeScroll keeps running at full
     * width.
     */
    private boolean finished;
    private View contentView;
    /**
     * Width of the left-edge band in pixels, 20dp rounded to nearest; at density 2 this is 40px.
     */
    private int edgeSize;
    /**
     * Release position beyond which a slow drag slides out, 120dp; at density 2 this is 240px.
     */
    private int snapThreshold;
    private boolean locked;
    private boolean finishing = false;
    private SwipeListener listener;

    /**
     * Colours the content view rather than this layout, so this layout's own background stays free
     * for the drag shadow; needs attach to have set contentView first.
     */
    @Override
    public void setBackgroundColor(int color) {
        contentView.setBackgroundDrawable(new ColorDrawable(color));
    }

    public interface SwipeListener {
        void onSwipeStarted();

        void onSwipeFinished();
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Inflates the layout with no parent, clears its background so the drag shadow can show
     * through, and places it inside the draggable container, filling it.
     */
    public static SwipeBackLayout attach(Activity activity, @LayoutRes int layoutResId) {
        View contentView = View.inflate(activity, layoutResId, null);
        contentView.setBackgroundColor(0);
        SwipeBackLayout wrapper = new SwipeBackLayout(activity);
        wrapper.container.addView(contentView);
        wrapper.contentView = contentView;
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    public void setWindowBackgroundColor(int color) {
        ((Activity)getContext()).getWindow().setBackgroundDrawable(new ColorDrawable(0));
        contentView.setBackgroundDrawable(new ColorDrawable(color));
    }

    private void startDrag() {
        AppLog.logInfo("Starting drag");
        // When the swipe-shadow setting is off, shadow is null and this just clears the
        // background.
        setBackgroundDrawable(shadow);
    }

    private void finishDrag() {
        AppLog.logInfo("Drag finished");
        setBackgroundDrawable(null);
    }

    private SwipeBackLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        edgeSize = (int) (20 * density + 0.5f);
        if (Settings2.getInstance().swipeShadow) {
            shadow = new ColorDrawable(Color.BLACK);
        }
        float velocityThreshold = 1000 * density;
        snapThreshold = (int) (120 * density);
        // The settings value is passed as ViewDragHelper's sensitivity, which scales its touch
        // slop.
        dragHelper = ViewDragHelper.create(this, Settings2.getInstance().swipeSensitivity, new DragCallback());
        dragHelper.setMinVelocity(velocityThreshold);
        container = new RelativeLayout(context) {
            @Override
            public void requestLayout() {
                // Skips relayouts while sliding out, so the final animation frames are not
                // disturbed.
                if (!finishing) super.requestLayout();
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                try {
                    super.onLayout(changed, l, t, r, b);
                } catch (NullPointerException ignored) {

                }
                // Shifts the container by the last settled offset, so a relayout during a drag
                // does not snap it back to zero.
                if (tracking) offsetLeftAndRight(offset);
            }
        };
        // -1 is MATCH_PARENT for both dimensions.
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        addView(container);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        AppLog.logInfo("Touch event: " + locked + " " + finishing + " " + action);
        if (locked) {
            return false;
        }
        if (finishing) {
            return false;
        }
        // The gesture has ended, so the helper is reset and no interception happens.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            tracking = false;
            return false;
        }
        // Leave touches that start near the left edge to the activity
        if (getContext() instanceof SwipeBackActivity) {
            if (action == MotionEvent.ACTION_DOWN && ev.getX() < edgeSize) {
                dragHelper.cancel();
                tracking = false;
                return false;
            }
        }
        if (getContext() instanceof ToolbarActivity) 
        {
            // In toolbar activities, only touches within the action-bar height at the top may
            // start a swipe.
            if (ev.getY() > ScreenUtils.getActionBarSize(getContext())) {
                dragHelper.cancel();
                return false;
            }
        }
        
        // Height of the ad view, if present, added to the excluded strip at the bottom.
        int adHeight = 0;
        if (getContext() instanceof BaseActivity) {
            View ad = ((BaseActivity) getContext()).findViewById(R.id.ad_wrapper);
            if (ad != null) adHeight = ad.getHeight();
        }

        if (getContext() instanceof FlagProvider) {
            if (((FlagProvider) getContext()).isEnabled()) {
                // Ignores touches in a bottom strip of 56dp plus the ad height; e.g. on a 1920px
                // screen with 168px for 56dp and a 150px ad, y ≥ 1602 is ignored.
                if (ev.getY() >= DeviceUtils.getScreenHeight() - (DisplayUtils.dpToPx(56) + adHeight)) {
                    dragHelper.cancel();
                    return false;
                }
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            tracking = true;
            downX = ev.getX();

            // New gesture: accumulators restart from the down point.
            totalDx = totalDy = 0;
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();
            float y = ev.getY();

            // Adds absolute step lengths; e.g. steps (+10,+3) then (-4,+2) give totalDx 14 and
            // totalDy 5.
            totalDx += Math.abs(x - lastX);
            totalDy += Math.abs(y - lastY);
            lastX = x;
            lastY = y;
            // Abort if the gesture is mostly vertical or moves to the left
            if (totalDx < totalDy) {
                dragHelper.cancel();
                return false;
            }
            if (ev.getX() - downX < 0) {
                dragHelper.cancel();
                return false;
            }
        }
        // If the helper throws, the event is treated as intercepted.
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception ex) {
            return true;
        }
    }

    @Override
    public void computeScroll() {
        if (shadow != null) {
            // Fade the shadow out as the content slides away
            final float m = 0.6f;
            // Alpha falls linearly from 0.6 at left 0 to 0 at full width; at half width it is 0.3,
            // giving 76 of 255.
            float alpha = m * (1 - (float) (container.getLeft()) / container.getWidth());
            int color = (int) (255 * alpha);
            shadow.setAlpha(color);
        }

        // continueSettling returns true while the slide still needs frames; once settled, the
        // current left becomes the offset reapplied on relayout.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            offset = container.getLeft();
        }
        // Only an exact slide to full width ends the activity, and the zero transition suppresses
        // the default exit animation.
        if (container.getLeft() == container.getWidth() && !finished) {
            finished = true;
            container.setVisibility(GONE);
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        try {
            dragHelper.processTouchEvent(ev);
        } catch (Exception ignored) {

        }
        return true;
    }


    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int arg1) {
            // Only the inner container can be captured; any other child is left alone.
            return child.equals(container);
        }

        @Override
        public void onViewPositionChanged(View view, int i, int i2, int i3, int i4) {
            // Redraws during the drag so the shadow alpha is recomputed.
            invalidate();
        }

        @Override
        public void onViewCaptured(View view, int activePointerId) {
            super.onViewCaptured(view, activePointerId);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling faster than the minimum velocity decides by direction alone; otherwise
            // position decides, e.g. a slow release at left 300 with a 240px threshold slides out.
            if (Math.abs(xvel) > dragHelper.getMinVelocity()) {
                if (xvel > 0) {
                    slideOut();
                } else {
                    slideBack();
                }
            } else if (container.getLeft() > snapThreshold) {
                slideOut();
            } else {
                slideBack();
            }
            // Vertical velocity is passed as zero because the slide is horizontal only.
            super.onViewReleased(releasedChild, xvel, 0f);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            super.onEdgeTouched(edgeFlags, pointerId);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // A drag from a tracked edge captures the container directly, without waiting for
            // tryCaptureView.
            dragHelper.captureChildView(container, pointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps at zero so the content can move right but never left of its resting place.
            return Math.max(0, left);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // 0: idle, 1: dragging
            if (state == 0) {
                // onSwipeFinished fires only when the helper goes idle with the container back at
                // zero; a slide-out to full width does not trigger it.
                if (container.getLeft() == 0) {
                    if (listener != null) listener.onSwipeFinished();
                }
                finishDrag();
            } else if (state == 1) {
                if (listener != null) listener.onSwipeStarted();
                startDrag();
            }
            super.onViewDragStateChanged(state);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range tells the helper the container is horizontally draggable.
            return container.getWidth();
        }
    }

    private boolean slideOut() {
        // smoothSlideViewTo returns true when movement remains; only then is finishing set and an
        // animation frame requested.
        if (dragHelper.smoothSlideViewTo(container, container.getWidth(), 0)) {
            finishing = true;
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        } else {
            return false;
        }
    }

    private boolean slideBack() {
        // Returns the container to zero without setting finishing, so touches stay live
        // afterwards.
        if (dragHelper.smoothSlideViewTo(container, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        } else {
            return false;
        }
    }
}
