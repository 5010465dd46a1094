package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round swatch of one colour; when checked, a ring in a contrasting colour marks it.
 */
public class ColorView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style makes the checked mark a ring and not a filled disc.
        ring.setStyle(Paint.Style.STROKE);
        // 3dp, in pixels: at density 2 the ring is 6px wide.
        ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        fill.setColor(color);
        // A light swatch gets a dark ring, a dark one a white ring.
        ring.setColor(Color.luminance(color) > 0.5f ? 0xFF212121 : Color.WHITE);
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The swatch fits the shorter side: a 100×60 view gets a circle of radius 30.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fill);
        if (checked) {
            // The ring sits inside the swatch at 60% of its radius.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.6f, ring);
        }
    }
}
