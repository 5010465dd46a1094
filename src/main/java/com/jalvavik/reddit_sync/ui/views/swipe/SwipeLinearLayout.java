/*
 * A linear layout whose background is a single colour drawable kept in a field, so its opacity can
 * be changed later without replacing the drawable. Both the colour and a minimum alpha depend on
 * whether the context is a CasualGalleryActivity or night mode is on. setAlphaFraction maps a
 * fraction onto 0..255 but never goes below that minimum.
 */
package com.jalvavik.reddit_sync.ui.views.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.NightHelper;

import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

public class SwipeLinearLayout extends LinearLayout {

    private ColorDrawable backgroundDrawable;

    public SwipeLinearLayout(Context context) {
        super(context);
        updateBackground();
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    void updateBackground() {
        if(getContext() instanceof CasualGalleryActivity) {
            backgroundDrawable = new ColorDrawable(0xFF212121);
        } else if(NightHelper.isNightModeOn()) {
            backgroundDrawable = new ColorDrawable(0xFF212121);
        } else {
            backgroundDrawable = new ColorDrawable(0xFFFFFFFF);
        }
        // The layout starts at the minimum alpha, so it stays partly see-through until
        // setAlphaFraction raises it.
        backgroundDrawable.setAlpha(getMinAlpha());
        setBackgroundDrawable(backgroundDrawable);
    }

    private int getMinAlpha() {
        // Gallery or night mode gives 143 out of 255; any other case gives 175.
        return (getContext() instanceof CasualGalleryActivity) ? 143 : NightHelper.isNightModeOn() ? 143 : 175;
    }

    public void setAlphaFraction(float f) {
        // Day-mode example: f = 0.5 gives (int) 127.5 = 127, which is under the floor, so the
        // alpha stays 175; f = 1 gives 255.
        int value = Math.max(getMinAlpha(), (int) (255 * f));
        backgroundDrawable.setAlpha(value);
    }
}
