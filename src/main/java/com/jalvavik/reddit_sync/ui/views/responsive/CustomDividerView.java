/*
 * Plain view whose background is the theme accent color, read once at creation; both constructors
 * set the same background.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.ThemeColors;

public class CustomDividerView extends View {
    public CustomDividerView(Context context) {
        super(context);

        setBackgroundDrawable(new ColorDrawable(ThemeColors.getAccentColor()));
    }

    public CustomDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundDrawable(new ColorDrawable(ThemeColors.getAccentColor()));
    }
}
