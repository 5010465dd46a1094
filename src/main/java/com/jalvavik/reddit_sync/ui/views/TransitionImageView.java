/*
 * Image view that paints a white rectangle underneath the image, sized to the drawable as scaled
 * by the image matrix and centred in the view.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class TransitionImageView extends CustomImageView {

    Paint paint;
    float[] matrixValues;

    public TransitionImageView(Context context) {
        super(context);
        fadeIn();
    }

    public TransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadeIn();
    }

    /**
     * Only creates the white paint and the nine-slot buffer that each onDraw reuses.
     */
    void fadeIn() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        matrixValues = new float[9];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getImageMatrix().getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];

        final Drawable drawable = getDrawable();
        if (drawable != null) {
            int origW = drawable.getIntrinsicWidth();
            int origH = drawable.getIntrinsicHeight();
            int actW = Math.round(origW * scaleX);
            int actH = Math.round(origH * scaleY);

            if(actW > 0 && actH > 0) {
                // E.g. a 200x100 drawable at scale 1.5 in a 400x400 view gives the rectangle
                // 50,125 to 350,275; sizes that round to zero draw nothing.
                canvas.drawRect((getWidth() - actW) / 2, (getHeight() - actH) / 2, actW + (getWidth() - actW) / 2, actH + (getHeight() - actH) / 2, paint);
            }
        }
        super.onDraw(canvas);
    }
}
