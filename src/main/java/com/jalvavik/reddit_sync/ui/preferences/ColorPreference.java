/*
 * A preference row whose widget area holds a ColorView swatch showing a colour and a checked
 * state. The setters keep both values in fields and push them to the swatch when one is bound, and
 * onBindViewHolder reapplies them to each newly bound swatch.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ColorView;

public class ColorPreference extends Preference {

    ColorView colorPreview;
    boolean checked;
    int color;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(R.layout.preference_color);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        colorPreview = (ColorView) holder.findViewById(R.id.preview_color);
        // A colour of 0 counts as unset: the swatch is then left as inflated, and the checked flag
        // is not applied either.
        if (color != 0) {
            colorPreview.setChecked(checked);
            colorPreview.setColor(color);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (colorPreview != null) {
            colorPreview.setChecked(checked);
        }
    }

    public void setColor(int color) {
        this.color = color;
        if (colorPreview != null) {
            colorPreview.setColor(color);
        }
    }

    public int getColor() {
        return color;
    }
}
