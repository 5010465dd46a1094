/*
 * A tinted button with the ic_folder_open_black_24dp icon whose filter toggles between the base
 * color and a fixed highlight color, the same literal SaveButton uses. Styling ends unhighlighted.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class OpenFolderButton extends TintedImageButton {

    public OpenFolderButton(Context context) {
        super(context);
    }

    public OpenFolderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_folder_open_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Styling always resets to the normal tint, so a highlight is lost whenever applyStyle
        // runs again.
        setHighlighted(false);
    }

    // Highlight the open folder button
    public void setHighlighted(boolean highlighted) {
        // Only the filter changes and the icon stays. Passing false goes back to getFilterColor()
        // rather than to a stored previous color.
        if (highlighted) {
            setColorFilter(ColorFilterCache.getFilter(-1324481));
        } else {
            setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
        }
    }
}
