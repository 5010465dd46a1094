/*
 * A preference row titled "Drawer header image" whose widget shows a HeaderImageView preview for
 * either the day or the night theme. The constructor reads the night flag from the XML attributes,
 * stores that theme's image string via reloadImage, and then sets the title, key and widget
 * layout. onBindViewHolder later loads the stored string into the bound preview, as does any later
 * reloadImage call.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import app.ThemeColors;
import app.common.StringUtils2;

import com.jalvavik.reddit_sync.ResourceIds;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.HeaderImageView;

public class HeaderPreference extends Preference {

    public static String KEY = "HeaderPreference";

    HeaderImageView previewView;
    boolean nightMode;
    String imageUrl;

    public HeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.headerPreferenceAttrs);
        // Index 0 is the first entry of headerPreferenceAttrs; without that attribute the row
        // previews the non-night theme.
        nightMode = a.getBoolean(0, false);
        a.recycle();

        // No view is bound yet, so this only stores imageUrl for onBindViewHolder to load.
        reloadImage();
        setTitle("Drawer header image");
        setKey(KEY);
        setWidgetLayoutResource(R.layout.preference_header);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        previewView = (HeaderImageView) holder.findViewById(R.id.preview_header);
        if (!StringUtils2.isEmptyText(imageUrl)) {
            previewView.setDarkMode(nightMode);
            previewView.loadImage(imageUrl);
        }
    }

    public void reloadImage() {
        imageUrl = ThemeColors.getThemeName(nightMode);
        if (previewView != null) {
            previewView.setDarkMode(nightMode);
            previewView.loadImage(imageUrl);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
