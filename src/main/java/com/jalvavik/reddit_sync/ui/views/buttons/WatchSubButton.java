/*
 * An eye-icon button that starts with the neutral tint from getFilterColor. Callers can then
 * switch it to one of two fixed colors with tintMuted or tintAccent.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;

import com.jalvavik.reddit_sync.dev.R;

public class WatchSubButton extends TintedImageButton {
    public WatchSubButton(Context context) {
        super(context);
    }

    public WatchSubButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_remove_red_eye_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
    }

    /**
     * Replaces the neutral filter set in applyStyle; no method here restores the neutral one.
     */
    public void tintMuted() {
        setColorFilter(ColorFilterCache.getFilter(0xFF9C494C));
    }

    /**
     * Like tintMuted, this overwrites any earlier filter, so the last call decides the color.
     */
    public void tintAccent() {
        setColorFilter(ColorFilterCache.getFilter(0xFF578239));
    }
}
