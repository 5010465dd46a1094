/*
 * Animates a CustomCardView's background between its two card colours while the card takes part in
 * a transition. The constructor reads a required mode from XML attributes and checks it through
 * setMode, and createAnimator uses that mode to pick the direction of the colour change. No values
 * are captured, so isTransitionRequired has to force every targeted view through createAnimator.
 * That method then returns no animator for any view that is not a selected CustomCardView.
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
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;

import app.common.AppLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CustomCardViewTransition extends Transition {

    private static final String TAG = "CustomImageViewTransition";

    /**
     * Holds Fade.IN or Fade.OUT once construction succeeds; it is only written through setMode, so
     * the final else branch in createAnimator is not reached through this class's own paths.
     */
    private int mode;

    public CustomCardViewTransition(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        AppLog.i(TAG, "Creating a new alpha transition");

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.Transitions);
        // Reads index 0 of the styleable and falls back to 0 when the attribute is absent; 0 is
        // neither Fade.IN nor Fade.OUT, so a missing attribute is reported as no mode instead of
        // being passed to setMode.
        final int mode = a.getInt(0, 0);
        a.recycle();

        if (mode != 0) {
            setMode(mode);
        } else {
            throw new IllegalArgumentException("No mode was specified");
        }
    }

    /**
     * Accepts only Fade.IN or Fade.OUT; any other value throws and leaves the current mode
     * unchanged.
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
        // Nothing is captured, so comparing start and end values would find no change; returning
        // true makes the framework ask for an animator for each targeted view.
        return true;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues != null && startValues.view != null && startValues.view instanceof CustomCardView) {
            final CustomCardView cardView = (CustomCardView) startValues.view;

            // Only animate if the card is selected
            if (!cardView.isSelectedState()) {
                // The base Transition creates no animator, so an unselected card keeps its current
                // colour.
                return super.createAnimator(sceneRoot, startValues, endValues);
            }

            final ValueAnimator animator;
            if (mode == Fade.IN) {
                AppLog.i(cardView.pickCardColor(false) + " " + cardView.pickCardColor(true));
                // IN runs from pickCardColor(false) to pickCardColor(true), and OUT runs the same
                // pair in reverse, so an IN followed by an OUT brings the card back to its
                // starting colour.
                animator = ValueAnimator.ofArgb(cardView.pickCardColor(false), cardView.pickCardColor(true));
            } else if (mode == Fade.OUT) {
                animator = ValueAnimator.ofArgb(cardView.pickCardColor(true), cardView.pickCardColor(false));
            } else {
                throw new RuntimeException("Unsupported transition mode");
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Each frame writes the interpolated ARGB value straight into the card
                    // background, so the last frame leaves the end colour in place.
                    cardView.setCardBackgroundColor(value);
                }
            });

            final ValueAnimator animatorRef = animator;

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // On cancel or end every listener is stripped from the animator, which
                    // releases the callbacks that hold the card; animatorRef and animation are the
                    // same animator here.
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
            // Null start values, a null view or a view of another type also produce no animator.
            return super.createAnimator(sceneRoot, startValues, endValues);
        }
    }
}
