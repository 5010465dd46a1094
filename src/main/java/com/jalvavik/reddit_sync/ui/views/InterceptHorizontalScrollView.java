/*
 * Horizontal scroller that decides on each intercepted touch event whether its parent may take
 * over the gesture.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class InterceptHorizontalScrollView extends HorizontalScrollView {
    private GestureDetector gestureDetector;

    public InterceptHorizontalScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
        setFadingEdgeLength(0);
    }

    class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // True when the drag step is mostly vertical, e.g. distanceX 3 and distanceY 8.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At the left edge, and for mostly vertical drags, the parent keeps its right to
        // intercept; otherwise it is told not to, so sideways drags stay with this scroller.
        if (getScrollX() == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(ev);
        } else if (gestureDetector.onTouchEvent(ev)) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(ev);
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
