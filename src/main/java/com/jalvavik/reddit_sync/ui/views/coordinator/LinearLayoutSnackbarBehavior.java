/*
 * Keeps a LinearLayout above a Snackbar in a CoordinatorLayout. The layout declares a dependency
 * on any SnackbarLayout, lifts the child by the visible part of the snackbar each time it moves,
 * and returns it to zero translation once the snackbar is removed. Unlike a button behavior, there
 * is no enabled check here.
 */
package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutSnackbarBehavior extends CoordinatorLayout.Behavior {
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast means this behavior can only be attached to a LinearLayout or a subclass.
        return isSnackbarDependent(parent, (LinearLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return offsetForSnackbar(parent, (LinearLayout) child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        resetTranslation(parent, (LinearLayout) child, dependency);
    }

    public boolean isSnackbarDependent(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public void resetTranslation(CoordinatorLayout parent, LinearLayout child, View dependency) {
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

    public boolean offsetForSnackbar(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // A snackbar 120 px high with translationY 40 while sliding in gives min(0, 40 - 120) =
        // -80, lifting the layout 80 px; a fully hidden snackbar gives 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);

        return true;
    }


    public LinearLayoutSnackbarBehavior(Context context, AttributeSet attrs) {

    }
}
