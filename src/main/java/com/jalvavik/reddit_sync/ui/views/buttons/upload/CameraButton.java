/*
 * Image button that shows the camera drawable tinted white, centred inside its bounds without
 * being scaled up, on an empty background. Both constructors run the same setup, so a button made
 * in code and one inflated from layout XML look the same.
 */
package com.jalvavik.reddit_sync.ui.views.buttons.upload;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;

import app.util.ButtonStyler;

import com.jalvavik.reddit_sync.dev.R;

public class CameraButton extends AppCompatImageButton {
    public CameraButton(Context context) {
        super(context);
        setupButton();
    }

    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButton();
    }

    protected void setupButton() {
        ButtonStyler.setEmptyButtonBackground(this);
        // Sets no hardware or software layer for this view.
        ViewCompat.setLayerType(this, LAYER_TYPE_NONE, null);
        setImageResource(R.drawable.ic_camera_alt_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getFilter(Color.WHITE));
    }
}
