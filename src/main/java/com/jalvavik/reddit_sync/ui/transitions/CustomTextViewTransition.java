/*
 * Animates a CustomTextView's text colour between two theme colours that the view itself supplies.
 * Only views that are highlighted or dimmed, and are not emphasized, are animated. The constructor
 * reads a required mode from XML through its own styleable and checks it in setMode.
 * createAnimator reads three flags from the view to decide whether to animate, then builds an ARGB
 * animator whose direction follows the mode. Since no values are captured, isTransitionRequired
 * returning true is what makes createAnimator run for each targeted view.
 */
package com.jalvavik.reddit_sync.ui.transitions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvavik.reddit_sync.ResourceIds;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import app.common.AppLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CustomTextViewTransition extends Transition {

    private static final String TAG = "CustomTextViewTransition";

    private int mode;

    public CustomTextViewTransition(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        AppLog.i(TAG, "Creating a new alpha transition");

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TransitionsColor);
        // Index 0 falls back to 0 when the attribute is missing, and 0 makes the constructor throw
        // instead of calling setMode.
        final int mode = a.getInt(0, 0);
        a.recycle();

        if (mode != 0) {
            setMode(mode);
        } else {
            throw new IllegalArgumentException("No mode was specified");
        }
    }

    /**
     * Accepts only Fade.IN or Fade.OUT; anything else throws and keeps the current mode.
     */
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
        // Nothing is captured to compare, so returning true keeps the framework from skipping
        // targeted views.
        return true;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues != null && startValues.view != null && startValues.view instanceof CustomTextView) {
            final CustomTextView textView = (CustomTextView) startValues.view;

            // These three flags decide the early return below; only the first is logged.
            boolean viewed = textView.isHighlighted();
            boolean nsfw = textView.isEmphasized();
            boolean dimmed = textView.isDimmed();

            AppLog.i(TAG, "Was visited: " + viewed);

            // getThemeTextColor(false) is where IN starts and OUT ends; getThemeTextColor(true) is
            // the other end of the range.
            int tintColorIn = textView.getThemeTextColor(false);
            int tintColorOut = textView.getThemeTextColor(true);

            // Only animate highlighted or dimmed text that isn't emphasized
            if (!(dimmed || viewed) || nsfw) {
                // For example, dimmed and not emphasized animates even when not highlighted, while
                // an emphasized view never animates whatever the other two flags are.
                return super.createAnimator(sceneRoot, startValues, endValues);
            }

            final ValueAnimator animator;
            if (mode == Fade.IN) {
                // OUT swaps the two colours, so an IN followed by an OUT restores the original
                // text colour.
                animator = ValueAnimator.ofArgb(tintColorIn, tintColorOut);
            } else if (mode == Fade.OUT) {
                animator = ValueAnimator.ofArgb(tintColorOut, tintColorIn);
            } else {
                throw new RuntimeException("Unsupported transition mode");
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // The text colour is set on every frame, so the final frame's value remains
                    // after the run.
                    textView.setTextColor(value);
                }
            });

            final ValueAnimator animatorRef = animator;

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // On cancel or end all listeners are removed from the animator, which releases
                    // the callbacks holding the text view; animatorRef and animation refer to the
                    // same animator.
                    animatorRef.removeAllUpdateListeners();
                    animatorRef.removeAllListeners();
                    animation.removeAllListeners();

                    AppLog.i(TAG, "Animation cancelled");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animatorRef.removeAllUpdateListeners();
                    animatorRef.removeAllListeners();
                    animation.removeAllListeners();

                    AppLog.i(TAG, "Animation ended");
                }
            });

            return animator;
        } else {
            // A missing start view or a view of another type returns the base result, which is no
            // animator.
            return super.createAnimator(sceneRoot, startValues, endValues);
        }
    }
}
