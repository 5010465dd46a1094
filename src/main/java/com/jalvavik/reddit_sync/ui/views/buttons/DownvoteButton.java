/*
 * A tinted button with the ic_arrow_downward_white_24dp icon that switches its filter between the
 * base color and one fixed highlight color. Styling leaves it unhighlighted, and callers toggle it
 * through setHighlighted.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class DownvoteButton extends TintedImageButton {
    public DownvoteButton(Context context) {
        super(context);
    }

    public DownvoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_arrow_downward_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Starting from the normal tint means a freshly styled button is not shown as highlighted.
        setHighlighted(false);
    }

    // Highlight a Downvote button
    public void setHighlighted(boolean highlighted) {
        // Only the color filter changes here and the icon stays as it is. Passing false restores
        // getFilterColor() after a highlight.
        if (highlighted) {
            setColorFilter(ColorFilterCache.getFilter(-7039745));
        } else {
            setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
        }
    }
}
