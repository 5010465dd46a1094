/*
 * Themed progress bar with the color sources swapped: the default is the theme text color, and an
 * index picks a surface color.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;

import app.ThemeColors;

public class CustomInverseSmoothProgressBar extends CustomSmoothProgressBar {
    public CustomInverseSmoothProgressBar(Context context) {
        super(context);
        applyColor();
    }

    public CustomInverseSmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColor();
    }

    @Override
    public void applyColor() {
        setSmoothProgressDrawableColor(ThemeColors.getTextColor());
    }

    @Override
    public void applyColorIndex(int index) {
        // The index selects among surface colors rather than text colors.
        setSmoothProgressDrawableColor(ThemeColors.getSurfaceColor(index));
    }
}
