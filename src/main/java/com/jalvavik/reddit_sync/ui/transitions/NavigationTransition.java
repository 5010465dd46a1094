/*
 * Animates the background colour of each targeted view between black and a colour taken from the
 * previous view state. That colour is read once in the constructor, so each instance keeps the
 * state that existed when it was created. The mode comes from XML and is checked through setMode.
 * createAnimator builds an animator only when the animateTransitions setting is on and the start
 * view, the scene root and the root's context all exist.
 */
package com.jalvavik.reddit_sync.ui.transitions;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.Settings2;

import com.jalvavik.reddit_sync.ResourceIds;

import app.state.ViewState;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NavigationTransition extends Transition {

    private int mode;
    private int backgroundColor;

    public NavigationTransition(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final ViewState oldState = ViewState.getPreviousStateOrDefault(context);
        // The int in the previous state's position field is used directly as an ARGB colour.
        backgroundColor = oldState.position;

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TransitionsNavigation);
        // Falls back to 0 when the attribute is absent, and 0 makes the constructor throw.
        final int mode = a.getInt(0, 0);
        a.recycle();

        if (mode != 0) {
            setMode(mode);
        } else {
            throw new IllegalArgumentException("No mode was specified");
        }
    }

    public void setMode(int mode) {
        if (mode == Fade.IN || mode == Fade.OUT) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException("Only MODE_IN and MODE_OUT " +
                    "flags are allowed");
        }
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {

    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {

    }

    @Override
    public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
        // No values are captured, so returning true keeps each targeted view from being skipped.
        return true;
    }

    @Override
    public Animator createAnimator(final ViewGroup sceneRoot, final TransitionValues startValues, final TransitionValues endValues) {
        // Any view type qualifies here; when the setting is off or any checked reference is null,
        // null is returned and the view's background is left unchanged.
        if (startValues != null && startValues.view != null && sceneRoot != null && sceneRoot.getContext() != null && Settings2.getInstance().animateTransitions) {

            final ValueAnimator animator;
            if (mode == Fade.IN) {
                // IN goes from the saved colour to black, and OUT goes from black back to the
                // saved colour.
                animator = ValueAnimator.ofArgb(backgroundColor, Color.BLACK);
            } else if (mode == Fade.OUT) {
                animator = ValueAnimator.ofArgb(Color.BLACK, backgroundColor);
            } else {
                throw new RuntimeException("Unsupported transition mode");
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Each frame sets the start view's background, which keeps the final colour
                    // after the run; no end or cancel listener is attached.
                    startValues.view.setBackgroundColor(value);
                }
            });

            return animator;
        } else {
            return null;
        }
    }
}
