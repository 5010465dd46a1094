/*
 * A tinted button whose icon reflects a post's kind. applyStyle sets only the background and tint,
 * and setPost later chooses the drawable from the post's sync type and URL. The color filter stays
 * on the view, so each drawable set by setPost is drawn with the same tint.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.graphics.ColorFilterCache;
import app.link.LinkClassifier;

import com.jalvavik.reddit_sync.dev.R;

import model2.Thing;

public class TypeButton extends TintedImageButton {
    public TypeButton(Context context) {
        super(context);
    }

    public TypeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        // No image is set here, so the button shows no icon until setPost is called.
        setColorFilter(ColorFilterCache.getFilter(getFilterColor()));
    }

    // Picks the icon from the post's sync type and its URL
    public void setPost(final Thing item) {
        // This test runs first, so sync type 7, or a URL that LinkClassifier flags as Giphy or
        // Zalnomex, wins over every later branch; for example, a type 1 post with a Giphy URL gets
        // the gif icon, not the image icon.
        if (item.getSyncType() == 7 || LinkClassifier.isGiphyLink(item.getUrl()) || LinkClassifier.isZalnomexLink(item.getUrl())) {
            setImageResource(R.drawable.ic_gif_white_24dp);
        } else if (item.getSyncType() == 1) {
            // Within type 1, a URL containing v.redd.it gets the play icon, and any other URL gets
            // the image icon.
            if (item.getUrl().contains("v.redd.it")) {
                setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
            } else {
                setImageResource(R.drawable.ic_image_white_24dp);
            }
        } else if (item.getSyncType() == 6 || item.getSyncType() == 10) {
            // Types 6 and 10 share the collection icon, and types 3 and 9 share the link icon
            // further down.
            setImageResource(R.drawable.ic_collections_black_24dp);
        } else if (item.getSyncType() == 2) {
            setImageResource(R.drawable.ic_text_fields_white_24dp);
        } else if (item.getSyncType() == 4) {
            setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
        } else if (item.getSyncType() == 3 || item.getSyncType() == 9) {
            setImageResource(R.drawable.ic_link_white_24dp);
        } else {
            // Every sync type not matched above falls back to the comment icon.
            setImageResource(R.drawable.ic_comment_white_24dp);
        }

        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
