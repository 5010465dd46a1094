/*
 * An image button styled with ic_email_white_24dp. After the base style it centers the icon inside
 * its bounds and applies the filter for getFilterColor().
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class MessageButton extends TintedImageButton {

    public MessageButton(Context context) {
        super(context);
    }

    public MessageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        // The icon is set after super.applyStyle(), so this drawable is the one shown.
        setImageResource(R.drawable.ic_email_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
