/*
 * Horizontal button bar whose background follows the theme surface color, replaced by dark grey
 * when night mode is on and that surface is a neutral grey.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ThemeColors;
import app.util.NightHelper;

public class CustomButtonsWrapper extends LinearLayout {
    /**
     * Field initializers run after super() but before the constructor body, so the color is first
     * resolved from the context here.
     */
    ColorDrawable background = new ColorDrawable(resolveBackgroundColor());

    public CustomButtonsWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(background);
        setBaselineAligned(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Recolors the same drawable in place, picking up theme or night-mode changes each time
        // the view is attached.
        background.setColor(resolveBackgroundColor());

    }

    private int resolveBackgroundColor() {
        final int surfaceColor = ThemeColors.getSurfaceColor(getContext());
        // Equal red, green and blue channels mean a pure grey, e.g. 0x303030; a tinted surface
        // such as 0x303040 is kept.
        final int red = Color.red(surfaceColor);
        final int green = Color.green(surfaceColor);
        final int blue = Color.blue(surfaceColor);

        // A grey surface in night mode falls back to a generic dark grey
        if (red == green && green == blue && NightHelper.isNightModeOn()) {
            return Color.DKGRAY;
        } else {
            return surfaceColor;
        }
    }
}
