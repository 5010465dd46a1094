/*
 * Keeps a floating action button above a Snackbar in a CoordinatorLayout. The layout declares a
 * dependency on any SnackbarLayout, lifts the button by the visible part of the snackbar each time
 * it moves, and returns it to zero translation once the snackbar is removed. A disabled button is
 * left where it is in both cases.
 */
package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

public class FloatingActionButtonSnackbarBehavior extends CoordinatorLayout.Behavior {
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast means this behavior can only be attached to a FloatingActionButton; any other
        // view type throws ClassCastException.
        return isSnackbarDependent(parent, (FloatingActionButton) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return offsetForSnackbar(parent, (FloatingActionButton) child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        resetTranslation(parent, (FloatingActionButton) child, dependency);
    }

    // ----- FloatingActionButton -----

    public boolean isSnackbarDependent(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public void resetTranslation(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if (!child.isEnabled()) {
            return;
        }

        // From Lollipop the return is animated over 100 ms; older versions jump straight back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            child.animate()
                    .translationY(0.0f)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(100l);
        } else {
            child.setTranslationY(0.0f);
        }
    }

    public boolean offsetForSnackbar(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if (!child.isEnabled()) {
            // A change is still reported even though the disabled button was not moved.
            return true;
        }

        // A snackbar 120 px high with translationY 40 while sliding in gives min(0, 40 - 120) =
        // -80, lifting the button 80 px; once translationY reaches the full height the result is
        // 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);

        return true;
    }

    // ----- End FloatingActionButton -----


    public FloatingActionButtonSnackbarBehavior(Context context, AttributeSet attrs) {
    }
}
