/*
 * Sidebar button that shows the ic_account_circle drawable, centered and never scaled up, always
 * tinted white instead of using getFilterColor, over the background TintedImageButton picks.
 */
package com.jalvavik.reddit_sync.ui.views.buttons.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.buttons.TintedImageButton;

public class FriendButton extends TintedImageButton {

    public FriendButton(Context context) {
        super(context);
    }

    public FriendButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_account_circle_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Because the filter key is never read here, values of it that would make getFilterColor
        // throw do not affect this button.
        setColorFilter(ColorFilterCache.getFilter(0xFFFFFFFF));
    }
}
