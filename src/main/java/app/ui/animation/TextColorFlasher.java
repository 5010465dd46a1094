/*
 * Briefly flashes a TextView's text to red and back, on Lollipop and later only. The running
 * animator is kept in the view's tag, so a new flash cancels the previous one, whose cancel
 * listener restores the colour that flash started from.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.widget.TextView;

public final class TextColorFlasher {

    public static void flashTextColor(final Activity activity, final TextView textView) {
        // ValueAnimator.ofArgb needs API 21, so older devices get no flash.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (textView.getTag() instanceof ValueAnimator) {
            ((ValueAnimator) textView.getTag()).cancel();
        }

        // Read after the cancel above has restored the earlier flash's starting colour, so a rapid
        // second call does not capture red mid-flash.
        final int originalColor = textView.getCurrentTextColor();

        ValueAnimator colorAnimation = ValueAnimator.ofArgb(originalColor, Color.RED, originalColor);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();

                textView.setTextColor(animatedValue);

                // At the final frame the listeners are dropped, so the finished animator stops
                // holding the update and cancel callbacks.
                if (valueAnimator.getAnimatedFraction() == 1) {
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.removeAllListeners();
                }
            }
        });

        colorAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                textView.setTextColor(originalColor);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // setTag replaces any other tag already on the view.
        textView.setTag(colorAnimation);

        colorAnimation.setDuration(330);
        colorAnimation.start();
    }
}
