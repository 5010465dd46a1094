/*
 * A tinted button with the ic_star_white_24dp icon whose filter switches between the base color
 * and a fixed highlight color. Styling finishes unhighlighted, and setHighlighted changes the tint
 * later.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class SaveButton extends TintedImageButton {

    public SaveButton(Context context) {
        super(context);
    }

    public SaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_star_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Routing through setHighlighted(false) keeps the normal-tint logic in one place instead
        // of repeating the filter call.
        setHighlighted(false);
    }

    // Highlight the save button
    public void setHighlighted(boolean highlighted) {
        // Only the filter is swapped. For example, setHighlighted(true) applies the fixed literal,
        // and a later setHighlighted(false) returns to getFilterColor().
        if (highlighted) {
            setColorFilter(ColorFilterCache.getFilter(-1324481));
        } else {
            setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
        }
    }

}
