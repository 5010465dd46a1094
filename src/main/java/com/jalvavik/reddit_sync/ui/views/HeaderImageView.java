package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.image.ImageRequest;
import app.image.RequestListener;

import com.jalvavik.reddit_sync.RedditApplication;

/**
 * Preview of the drawer header image, on the drawer's dark or light backing colour.
 */
public class HeaderImageView extends ImageView {

    private String url;

    public HeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDarkMode(boolean dark) {
        setBackgroundColor(dark ? 0xFF212121 : 0xFF444444);
    }

    /**
     * Loads the image; a result that arrives after another url was asked for is dropped.
     */
    public void loadImage(final String url) {
        // The latest url asked for. Earlier requests compare against it when they complete.
        this.url = url;
        RedditApplication.imageManager.submitRequest(new ImageRequest("HeaderImageView", url, true, new RequestListener() {
            @Override
            public void onBitmapLoaded(String tag, Bitmap bitmap) {
                // Compares the url this request was made for with the latest one, so an older
                // image cannot replace a newer one.
                if (url.equals(HeaderImageView.this.url)) {
                    setImageBitmap(bitmap);
                }
            }
        }));
    }
}
