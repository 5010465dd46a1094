/*
 * Spinner whose background drawable is tinted with a SRC_ATOP colour filter: white at
 * construction, and any colour through setTint, which CustomToolbar uses.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSpinner;

public class TintedSpinner extends AppCompatSpinner {
    public TintedSpinner(Context context) {
        super(context);
        applyTint();
    }

    private void applyTint() {
        // mutate() keeps the filter from spreading to other spinners that share the same
        // background drawable state.
        Drawable background = getBackground().mutate();
        background.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        setBackground(background);
    }

    public void setTint(int argb) {
        Drawable background = getBackground().mutate();
        background.setColorFilter(argb, PorterDuff.Mode.SRC_ATOP);
        setBackground(background);
    }
}
