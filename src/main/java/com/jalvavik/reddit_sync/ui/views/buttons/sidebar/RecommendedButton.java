/*
 * Sidebar button that shows the ic_thumb_up drawable with a fixed white tint. It also sets its own
 * padding on all sides, over the background chosen by TintedImageButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;
import app.util.DisplayUtils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.buttons.TintedImageButton;

public class RecommendedButton extends TintedImageButton {

    public RecommendedButton(Context context) {
        super(context);
    }

    public RecommendedButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        // This runs in the constructor after the framework has applied any XML padding, so these
        // 14 dp on every side replace it; for example, at a density of 2 each side becomes 28 px.
        int padding = DisplayUtils.dpToPx(14);

        setPadding(padding, padding, padding, padding);

        setImageResource(R.drawable.ic_thumb_up_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The tint is fixed, so the filter key is never read for this button.
        setColorFilter(ColorFilterCache.getFilter(0xFFFFFFFF));
    }

}
