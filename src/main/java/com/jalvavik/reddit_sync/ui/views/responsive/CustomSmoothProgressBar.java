/*
 * SmoothProgressBar tinted from the theme: the icon color by default, or a text color chosen by
 * index; CustomInverseSmoothProgressBar overrides both methods to use other theme colors.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;

import app.ThemeColors;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class CustomSmoothProgressBar extends SmoothProgressBar {
    public CustomSmoothProgressBar(Context context) {
        super(context);
        applyColor();
    }

    public CustomSmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // applyColor is overridable and called from the constructor, so a subclass's version runs
        // before that subclass's constructor body.
        applyColor();
    }

    public void applyColor() {
        setSmoothProgressDrawableColor(ThemeColors.getIconColor());
    }

    public void applyColorIndex(int index) {
        setSmoothProgressDrawableColor(ThemeColors.getTextColor(index));
    }
}
