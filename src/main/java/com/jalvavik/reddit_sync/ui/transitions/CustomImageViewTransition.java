/*
 * Fades a colour tint over a CustomImageView during a transition by animating a SRC_OVER colour
 * filter between fully transparent and a tint colour. CustomImageView.computeTintColor supplies
 * the tint from two flags read off the view. For outgoing transitions one of those flags is forced
 * on when the network is connected and the net setting is enabled. The constructor reads and
 * checks a required mode from XML. Because no values are captured, isTransitionRequired forces
 * createAnimator to run for each targeted view.
 */
package com.jalvavik.reddit_sync.ui.transitions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.util.NetworkUtils;

import app.Settings2;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ResourceIds;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;

import app.common.AppLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CustomImageViewTransition extends Transition {

    private static final String TAG = "CustomImageViewTransition";

    private int mode;

    public CustomImageViewTransition(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        AppLog.i(TAG, "Creating a new alpha transition");

        // Uses its own styleable; index 0 falls back to 0 when the attribute is absent, and that
        // value makes the constructor throw below.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TransitionsSpecial);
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
        // With nothing captured, comparing start and end values would show no change; returning
        // true keeps each targeted view from being skipped.
        return true;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues != null && startValues.view != null && startValues.view instanceof CustomImageView) {
            final CustomImageView imageView = (CustomImageView) startValues.view;

            boolean viewed = imageView.getShowCacheTint();
            // Only OUT can force this flag. For example, an IN transition on a view whose cache
            // tint is off keeps viewed false even while the network is connected.
            if (mode == Fade.OUT && NetworkUtils.isNetworkConnected(RedditApplication.getAppContext()) && Settings2.getInstance().net) {
                viewed = true;
            }

            boolean nsfw = imageView.getShowPlaceholderTint();

            AppLog.i(TAG, "Was viewed: " + viewed);
            AppLog.i(TAG, "Was NSFW: " + nsfw);

            // Computed before the early return from both flags, so with neither flag set the value
            // goes unused.
            int tintColor = CustomImageView.computeTintColor(sceneRoot.getContext(), viewed, nsfw);

            // Only animate if a tint applies
            if (!(viewed || nsfw)) {
                return super.createAnimator(sceneRoot, startValues, endValues);
            }

            final ValueAnimator animator;
            if (mode == Fade.IN) {
                // IN starts at the tint and ends at 0, which is transparent ARGB, so the image
                // ends untinted; OUT goes from transparent to the tint and leaves the tint
                // applied.
                animator = ValueAnimator.ofArgb(tintColor, 0);
            } else if (mode == Fade.OUT) {
                animator = ValueAnimator.ofArgb(0, tintColor);
            } else {
                throw new RuntimeException("Unsupported transition mode");
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Each frame installs a new filter that draws the current colour over the
                    // image with SRC_OVER, so the alpha of the animated colour sets how strong the
                    // tint looks.
                    imageView.setColorFilter(new PorterDuffColorFilter(value, PorterDuff.Mode.SRC_OVER));
                }
            });

            final ValueAnimator animatorRef = animator;

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // On cancel or end every listener is removed from the animator, which drops
                    // the references the callbacks hold to the image view; animatorRef and
                    // animation are the same object.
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
            // Null start values, a null view or a view of another type yield no animator.
            return super.createAnimator(sceneRoot, startValues, endValues);
        }
    }
}
