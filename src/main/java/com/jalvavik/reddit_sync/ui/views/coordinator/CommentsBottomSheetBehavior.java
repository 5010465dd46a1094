/*
 * Bottom sheet behavior that can be told to stop taking touches and that does not react to nested
 * scrolling. After setInterceptTouches(false), the sheet passes every touch on to its children
 * instead of starting a drag. The nested scroll callbacks are overridden to do nothing or decline,
 * so scrolling content inside the sheet does not move the sheet itself. from() gives typed access
 * to the behavior set on a view.
 */
package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CommentsBottomSheetBehavior<V extends View> extends android.support.design.widget.BottomSheetBehavior<V> {
    static String TAG = "CommentsBottomSheetBehavior";

    /**
     * Defaults to true, so a new behavior intercepts exactly as the base class does until told
     * otherwise.
     */
    private boolean interceptTouches = true;
    private Context context;

    public CommentsBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setInterceptTouches(boolean interceptTouches) {
        this.interceptTouches = interceptTouches;
    }


    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Returning false leaves the event to the child views and keeps the base class from
        // tracking a drag.
        if (!interceptTouches) {
            return false;
        }

        return super.onInterceptTouchEvent(parent, child, event);
    }

    /**
     * Reads the behavior from the view's CoordinatorLayout params and throws
     * IllegalArgumentException when the view is not in a CoordinatorLayout or has no bottom sheet
     * behavior.
     */
    public static <V extends View> CommentsBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params)
                .getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomSheetBehavior");
        }
        return (CommentsBottomSheetBehavior) behavior;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Declining every nested scroll, together with the empty overrides around it, keeps the
        // base sheet from moving with inner scrolling content.
        return false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return false;
    }
}
