/*
 * A tinted image button showing ic_report_black_24dp. The style hook extends the base style with
 * this icon, CENTER_INSIDE scaling and the filter for the base color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class ReportButton extends TintedImageButton {

    public ReportButton(Context context) {
        super(context);
    }

    public ReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_report_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The filter is looked up in ColorFilterCache for the color given by getFilterColor().
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
