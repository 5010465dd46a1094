/*
 * Small all-caps label drawn as white 10dp text on a translucent black box, with 1dp vertical and
 * 4dp horizontal padding.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.util.DisplayUtils;
import app.util.TypefaceManager;

public class IndicatorView extends TextView {

    Paint paint;

    public IndicatorView(Context context) {
        super(context);
        init();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        paint = new Paint();
        // Alpha 0x88 makes the box roughly half transparent.
        paint.setColor(0x88000000);

        setTypeface(TypefaceManager.getRegular());

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextColor(Color.WHITE);
        setAllCaps(true);

        int topPadding = DisplayUtils.dpToPx(1);
        int sidePadding = DisplayUtils.dpToPx(4);
        setPadding(sidePadding, topPadding, sidePadding, topPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The float drawRoundRect overload exists only from Lollipop, so older devices get square
        // corners; the box is painted before super.onDraw so the text lands on top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2), paint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
