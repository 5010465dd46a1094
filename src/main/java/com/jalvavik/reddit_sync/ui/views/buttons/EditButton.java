/*
 * A tinted image button showing ic_mode_edit_white_24dp. It extends the base style with that
 * drawable, CENTER_INSIDE scaling and a filter from getFilterColor().
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class EditButton extends TintedImageButton {

    public EditButton(Context context) {
        super(context);
    }

    public EditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // This call must come before the setters so their values are the ones left on the view.
        super.applyStyle();

        setImageResource(R.drawable.ic_mode_edit_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
