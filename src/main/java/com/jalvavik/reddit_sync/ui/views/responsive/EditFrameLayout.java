/*
 * Frame layout whose background is a solid fill of the theme divider colour, read once when it is
 * inflated.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ThemeColors;

public class EditFrameLayout extends FrameLayout {

    public EditFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundDrawable(new ColorDrawable(ThemeColors.getDividerColor()));
    }

}
