/*
 * A view that fills its bounds with one solid colour chosen in its constructor: the first colour
 * when it is hosted in a CasualGalleryActivity or night mode is on, the second otherwise.
 */
package com.jalvavik.reddit_sync.ui.views.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.util.NightHelper;

import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

public class SwipeDivider extends View {
    /**
     * Only the attribute-set constructor exists, so the divider comes from layout inflation. The
     * shown code never recomputes the colour after construction.
     */
    public SwipeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(context instanceof CasualGalleryActivity || NightHelper.isNightModeOn()) {
            setBackgroundDrawable(new ColorDrawable(0xFF666666));
        } else {
            setBackgroundDrawable(new ColorDrawable(0xFFDDDDDD));
        }
    }
}
