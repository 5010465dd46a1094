/*
 * A non-clickable icon view with a transparent background whose tint is chosen once at
 * construction: the literal -1 in night mode, otherwise ThemeColors.getIconColor().
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import app.util.NightHelper;

import app.ThemeColors;

public class SettingsButton extends AppCompatImageButton {

    public SettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Apply the tint to the SettingsButton
        applyTint();
    }

    private void applyTint() {
        // No ripple or background
        setBackgroundColor(Color.TRANSPARENT);
        // With clicking off, the view does not handle taps itself.
        setClickable(false);

        if (NightHelper.isNightModeOn()) {
            // This uses the int overload of setColorFilter, which applies the color with SRC_ATOP
            // mode and recolors the icon while keeping its shape.
            setColorFilter(-1);
        } else {
            setColorFilter(ThemeColors.getIconColor());
        }
    }

}
