/*
 * Bottom sheet behavior that collapses an expanded sheet when the user lifts a finger above the
 * sheet's top edge. That release is consumed and the collapse runs after a short delay. Every
 * other touch goes to the base behavior unchanged. from() gives typed access to the behavior set
 * on a view.
 */
package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.common.AppLog;

public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private Context context;

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, final V child, MotionEvent event) {
        // Only a release while fully expanded is checked; presses, moves and touches in other
        // states pass straight through.
        if (getState() == BottomSheetBehavior.STATE_EXPANDED && event.getAction() == MotionEvent.ACTION_UP) {
            final float y = event.getY();
            float top = child.getTop();
            AppLog.logInfo("Y: " + y);
            AppLog.logInfo("TOP: " + parent.getTop());
            // The event is in the coordinator's coordinates, as is the child's top, so y 150
            // against a top of 400 means the finger lifted above the sheet and it collapses.
            if (y < top) {
                // The state change is posted to run 120 ms later on the child's queue, after this
                // touch has been handled.
                child.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }, 120);
                // Returning true claims the touch so it goes no further.
                return true;
            }
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return super.onTouchEvent(parent, child, event);
    }

    public static <V extends View> CustomBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params)
                .getBehavior();
        if (!(behavior instanceof android.support.design.widget.BottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomSheetBehavior");
        }
        return (CustomBottomSheetBehavior) behavior;
    }
}
