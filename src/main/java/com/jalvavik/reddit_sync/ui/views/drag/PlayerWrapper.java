/*
 * Base FrameLayout for full-screen media that the user drags vertically to dismiss. A
 * ViewDragHelper moves the single content child and keeps only vertical movement. On each frame,
 * computeScroll turns the content's distance from the centre into a window alpha and posts it as
 * an event. On release, the content either slides back to centre or is hidden and the hosting
 * image activity is told. Subclasses must assign content in their own constructor, after setup has
 * run, and supply the DraggableView methods that decide when a drag may start.
 */
package com.jalvavik.reddit_sync.ui.views.drag;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.ApiClientHolder;
import app.Settings2;

import app.events.WindowAlphaEvent;

import app.util.DisplayUtils;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

public abstract class PlayerWrapper<T extends View> extends FrameLayout implements DraggableView {
    protected ViewDragHelper dragHelper;
    protected T content;
    /**
     * Last alpha posted, so an event goes out only when the value changes; it starts at 0.
     */
    protected int lastAlpha;

    public PlayerWrapper(Context context) {
        super(context);
        setup();
    }

    public PlayerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        float r = RedditApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Minimum fling speed is 10000 dp per second in pixels, for example 20000 px/s at density
        // 2; the helper reports slower releases to onViewReleased as velocity 0.
        float min = 10000 * r;

        // A sensitivity of 1 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setMinVelocity(min);
    }

    public T getContent() {
        return content;
    }

    protected void addContent(T content) {
        // Fills the layout and centres the child; callers pass the view they already stored in
        // content.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        content.setLayoutParams(params);
        addView(content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A hidden wrapper takes no touches, so they fall through to views beneath it.
        if (getVisibility() != VISIBLE)
            return false;

        // Exceptions from the helper are dropped and true is returned anyway, so the rest of the
        // gesture keeps arriving here.
        try {
            dragHelper.processTouchEvent(ev);
        } catch (IllegalArgumentException | IndexOutOfBoundsException ignored) {

        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getVisibility() != VISIBLE)
            return false;

        final int action = MotionEventCompat.getActionMasked(ev);
        // A lifted or cancelled gesture resets the helper and is never intercepted, so taps still
        // reach the content's own listeners.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        // Skips the work before the first layout, when max would be 0 and the division below would
        // have no meaning.
        if (getHeight() == 0) {
            return;
        }

        // The content's centre y. Below the middle it is reflected, so a centre of 700 in a 1000
        // px layout (max 500) becomes 300; clamping to 0..max and dividing gives 0.6 and alpha
        // 153. A centred view gives 255, and one dragged half a layout away gives 0.
        float translation = content.getTop() + content.getHeight() / 2;
        float max = getHeight() / 2;

        if (translation > max) {
            // Move it into the negative space
            translation = max - (translation - max);
        }

        // Calculate an alpha
        translation = Math.max(0, translation);
        translation /= max;
        translation = Math.abs(translation);
        translation = Math.min(1, translation);

        int alpha = ((int) (255 * translation));

        if (alpha != lastAlpha) {
            // Sent only when the value differs from the last one posted.
            ApiClientHolder.getClient().post(new WindowAlphaEvent(alpha));
            lastAlpha = alpha;
        }


        // Advances a slide started by recenter, asking for another frame until it finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // A drag needs the subclass's canDrag, the global dragEnabled setting and a touch on
            // the content view itself.
            return canDrag() && Settings2.getInstance().dragEnabled && child.equals(content);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            invalidate();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Capturing here skips tryCaptureView, so canDrag and the setting are not checked on
            // this path.
            dragHelper.captureChildView(content, pointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The left edge is pinned, so drags move vertically only.
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Vertical movement is unbounded, so the content may be dragged out of the layout.
            return top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Non-zero ranges let the helper count movement past the touch slop as the start of a
            // drag.
            return content.getHeight();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return content.getWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            settle(yvel);
        }
    }

    private void settle(float yvel) {
        // Compares the content's centre with the layout's centre; a centre of 620 against 500
        // gives a diff of 120.
        float actualMiddle = content.getBottom() - content.getHeight() / 2;
        float vp = getHeight() / 2;

        float diff = Math.abs(Math.max(actualMiddle, vp) - Math.min(actualMiddle, vp));

        // Released close to the centre without a fling: snap back
        int threshold = DisplayUtils.dpToPx(50);
        // Snaps back only when the centre is within 50 dp and the reported velocity is exactly 0;
        // any fling the helper reports, or a larger distance, dismisses.
        if (diff < threshold && Math.abs(yvel) <= 0) {
            recenter();
        } else {
            // Hide the content
            content.setVisibility(INVISIBLE);

            // A single-image screen gets the drawn image's height and top through
            // prepareSharedElement, and a multi-image screen is closed. Any other host only sees
            // the content become invisible.
            if (getContext() instanceof SingleImageActivity) {
                ((SingleImageActivity) getContext()).prepareSharedElement(getContentHeight(), getContentTop());
            } else if (getContext() instanceof MultiImageActivity) {
                ((MultiImageActivity) getContext()).closeActivity();
            }
        }
    }

    private void recenter() {
        int height = getHeight();
        float contentHeight = content.getHeight();

        // Centres the child vertically at x 0; a 600 px child in a 1000 px layout gets a top of
        // 200.
        int newTop = (int) ((height - contentHeight) / 2);
        if (dragHelper.smoothSlideViewTo(content, 0, newTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
