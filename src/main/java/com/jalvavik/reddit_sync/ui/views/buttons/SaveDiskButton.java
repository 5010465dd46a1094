/*
 * A tinted button with the ic_save_black_24dp icon that toggles between the base filter color and
 * the same fixed highlight literal the save and folder buttons use. Styling starts it
 * unhighlighted.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class SaveDiskButton extends TintedImageButton {

    public SaveDiskButton(Context context) {
        super(context);
    }

    public SaveDiskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_save_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Resetting here means applyStyle always leaves the button in its normal, unhighlighted
        // tint.
        setHighlighted(false);
    }

    // Highlight the save button
    public void setHighlighted(boolean highlighted) {
        // The icon is untouched, and only the color filter follows the flag.
        if (highlighted) {
            setColorFilter(ColorFilterCache.getFilter(-1324481));
        } else {
            setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
        }
    }
}
