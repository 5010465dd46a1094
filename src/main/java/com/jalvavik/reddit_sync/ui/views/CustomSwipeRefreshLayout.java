package com.jalvavik.reddit_sync.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import app.ThemeColors;

/**
 * Pull-to-refresh layout whose spinner can take the colour of the screen it sits in.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorsFromActivity(Activity activity) {
        // The spinner gets a single colour: the activity's icon colour.
        setColorSchemeColors(ThemeColors.getIconColor(activity));
    }
}
