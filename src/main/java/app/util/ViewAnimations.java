/*
 * Both directions drive the view's layout-param height through one ValueAnimator and end by
 * setting it back to WRAP_CONTENT.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens a view by growing its height from 0 to its content's height, and closes it by shrinking
 * it to 0.
 */
public class ViewAnimations {

    private static final int DURATION = 180;

    public static void expandView(final View view) {
        // Measuring at most the parent's width with an unspecified height gives the height the
        // content wants; the parent must already be laid out, or its width is 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ValueAnimator animator = heightAnimator(view, 0, view.getMeasuredHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Returning to WRAP_CONTENT lets the view resize later when its content changes.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        // Made visible only now, just before the animation starts from height 0.
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    public static void collapseView(final View view, Animator.AnimatorListener listener) {
        // Starts from the current laid-out height, so a view that is partly open collapses from
        // where it stands.
        ValueAnimator animator = heightAnimator(view, view.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden before the height is reset, so the restored WRAP_CONTENT does not show
                // the view again at full size.
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        // The caller's listener is added after the internal one, so when it runs at the end the
        // view is already gone.
        animator.addListener(listener);
        animator.start();
    }

    private static ValueAnimator heightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value and asks for layout; halfway through the
                // 180 ms, a 180 px open is at about 90 px.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        return animator;
    }
}
