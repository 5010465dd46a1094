/*
 * A tinted button whose icon flips between ic_expand_more_white_24dp and
 * ic_expand_less_white_24dp. Styling starts it on the "more" icon with the base filter color, and
 * setExpanded swaps only the drawable afterwards.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class ExpandButton extends TintedImageButton {

    public ExpandButton(Context context) {
        super(context);
    }

    public ExpandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_expand_more_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

    public void setExpanded(boolean expanded) {
        // Only the image resource is replaced, and the color filter set in applyStyle is left as
        // is. For example, setExpanded(true) then setExpanded(false) returns to the same icon
        // applyStyle set.
        if (expanded) {
            setImageResource(R.drawable.ic_expand_less_white_24dp);
        } else {
            setImageResource(R.drawable.ic_expand_more_white_24dp);
        }
    }

}
