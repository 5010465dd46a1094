/*
 * Keeps a RelativeLayout above a Snackbar in a CoordinatorLayout by lifting it by the visible part
 * of the snackbar each time it moves. There is no onDependentViewRemoved override, so no reset
 * runs when the snackbar is removed; the layout keeps its last translation.
 */
package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutSnackbarBehavior extends CoordinatorLayout.Behavior {
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast means this behavior can only be attached to a RelativeLayout or a subclass.
        return isSnackbarDependent(parent, (RelativeLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return offsetForSnackbar(parent, (RelativeLayout) child, dependency);
    }

    public boolean isSnackbarDependent(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public boolean offsetForSnackbar(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        // Height 120 with translationY 40 gives -80; translationY equal to the height gives 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);

        return true;
    }


    public RelativeLayoutSnackbarBehavior(Context context, AttributeSet attrs) {

    }
}
