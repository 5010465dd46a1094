/*
 * A frame layout that paints its background with a solid colour drawable in the theme's accent
 * colour. The colour is read from the view's own context once, when either constructor runs.
 */
package com.jalvavik.reddit_sync.ui.views.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ThemeColors;

public class SwipeBottomSheetWrapper extends FrameLayout {

    public SwipeBottomSheetWrapper(Context context) {
        super(context);
        initBackground();
    }

    public SwipeBottomSheetWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    void initBackground() {
        setBackgroundDrawable(new ColorDrawable(ThemeColors.getAccentColor(getContext())));
    }
}
