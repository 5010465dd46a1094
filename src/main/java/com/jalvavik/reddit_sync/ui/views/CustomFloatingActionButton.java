package com.jalvavik.reddit_sync.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import app.ThemeColors;

/**
 * Floating action button tinted with the theme's colours: the primary colour, the colour of the
 * screen it sits in, or any colour given, optionally animated.
 */
public class CustomFloatingActionButton extends FloatingActionButton {

    private ValueAnimator tintAnimator;

    public CustomFloatingActionButton(Context context) {
        super(context);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyTint(int color) {
        if (tintAnimator != null) {
            tintAnimator.cancel();
        }
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void applyPrimaryTint() {
        applyTint(ThemeColors.getSurfaceColor());
    }

    /**
     * Tints the button with the colour of the screen it sits in and returns that colour.
     */
    public int applyTintFromContext(Context context) {
        int color = ThemeColors.getIconColor(context);
        applyTint(color);
        return color;
    }

    public void animateTint(int color, boolean animated) {
        if (!animated || getBackgroundTintList() == null) {
            applyTint(color);
            return;
        }
        applyTint(getBackgroundTintList().getDefaultColor());
        tintAnimator = ValueAnimator.ofArgb(getBackgroundTintList().getDefaultColor(), color);
        tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBackgroundTintList(ColorStateList.valueOf((int) animation.getAnimatedValue()));
            }
        });
        tintAnimator.start();
    }

    /**
     * Keeps the button in the layout but moves it below the bottom of the screen, disabled, so a
     * snackbar's FloatingActionButtonSnackbarBehavior leaves it there.
     */
    public void hideBelowScreen() {
        setEnabled(false);
        setTranslationY(getResources().getDisplayMetrics().heightPixels);
    }
}
