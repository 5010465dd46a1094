/*
 * Adds the ic_file_download_white_24dp icon to the base tinted-button styling, centered inside its
 * bounds and tinted with the filter color the base class provides.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.dev.R;
import app.graphics.ColorFilterCache;

public class DownloadButton extends TintedImageButton {

    public DownloadButton(Context context) {
        super(context);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // This is called before the icon setup, so the settings below are applied last and are not
        // overwritten by the base style.
        super.applyStyle();

        setImageResource(R.drawable.ic_file_download_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));

    }

}
