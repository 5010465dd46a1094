/*
 * Text view that draws white text over a rounded rectangle. The fill is the surface colour derived
 * from the hosting activity's primary colour, or the theme text colour when no colour scheme is
 * available.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import app.ThemeColors;
import app.util.DisplayUtils;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

public class HideIndicator extends TextView {
    Paint paint;
    RectF bounds;

    public HideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPadding(DisplayUtils.dpToPx(2),0,DisplayUtils.dpToPx(2),0);

        paint = new Paint();
        // Width and height are still zero in the constructor; onSizeChanged fills in the real
        // bounds.
        bounds = new RectF(0,0,getWidth(),getHeight());

        setTextColor(0xFFFFFFFF);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds.right = w;
        bounds.bottom = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getContext() instanceof BaseActivity && ((BaseActivity) getContext()).getColorScheme() != null) {
            int color = ((BaseActivity) getContext()).getColorScheme().getPrimaryColor();
            // The fill colour is worked out on every draw, so it follows any change to the
            // activity's colour scheme.
            paint.setColor(ThemeColors.getSurfaceColor(color));
        } else {
            paint.setColor(ThemeColors.getTextColor());
        }

        // The corner radius is 6 pixels, not dp, and the rectangle is drawn before super.onDraw so
        // the text sits on top.
        canvas.drawRoundRect(bounds, 6f, 6f, paint);

        super.onDraw(canvas);
    }
}
