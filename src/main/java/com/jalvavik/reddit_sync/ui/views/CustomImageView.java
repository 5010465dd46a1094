package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Image view for post previews. It keeps the bitmap it shows, can fade a new bitmap in, and lays
 * a tint of the theme's background over images already viewed (light) or hidden as NSFW (nearly
 * opaque).
 */
public class CustomImageView extends ImageView {

    private Bitmap bitmap;
    private boolean viewedTint;
    private boolean nsfwTint;
    private boolean showErrorTint;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tint laid over a viewed or NSFW image: the theme's background colour, nearly opaque for
     * NSFW, partly see-through for viewed, and transparent for neither.
     */
    public static int computeTintColor(Context context, boolean viewed, boolean nsfw) {
        TypedValue value = new TypedValue();
        int background = Color.WHITE;
        // White is used when the theme's background resolves to something other than a plain
        // colour.
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            background = value.data;
        }
        // 0xF0 is about 94% opaque and 0x99 about 60%. For example, a background of 0xFF303030
        // shown as NSFW gives 0xF0303030.
        int alpha = nsfw ? 0xF0 : viewed ? 0x99 : 0;
        return (alpha << 24) | (background & 0x00FFFFFF);
    }

    public void showBitmap(Bitmap bitmap, boolean viewed, boolean nsfw, boolean fadeIn) {
        viewedTint = viewed;
        nsfwTint = nsfw;
        setImageBitmap(bitmap);
        if (viewed || nsfw) {
            // SRC_OVER draws the tint colour on top of the image's pixels.
            setColorFilter(new PorterDuffColorFilter(computeTintColor(getContext(), viewed, nsfw), PorterDuff.Mode.SRC_OVER));
        } else {
            clearColorFilter();
        }

        // Any fade still running from an earlier bitmap is stopped, and the view is made fully
        // opaque first.
        cancelFadeIn();
        if (fadeIn) {
            setAlpha(0f);
            // The view starts fully transparent and reaches full opacity over 200 ms.
            animate().alpha(1f).setDuration(200);
        }
    }

    public void cancelFadeIn() {
        animate().cancel();
        setAlpha(1f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Every drawable set here is recorded. A non-bitmap drawable, or null, clears the kept
        // bitmap.
        bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        super.setImageDrawable(drawable);
    }

    /**
     * The bitmap shown now, or null when none is.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Marks the image as viewed without tinting it; a transition reads the mark to fade the tint.
     */
    public void setShowCacheTint(boolean viewed) {
        viewedTint = viewed;
    }

    public boolean getShowCacheTint() {
        return viewedTint;
    }

    /**
     * Marks the image as NSFW without tinting it; a transition reads the mark to fade the tint.
     */
    public void setShowPlaceholderTint(boolean nsfw) {
        nsfwTint = nsfw;
    }

    public boolean getShowPlaceholderTint() {
        return nsfwTint;
    }

    /**
     * With the error tint on, the view shows a grey placeholder while it has no image.
     */
    public void setShowErrorTint(boolean showErrorTint) {
        this.showErrorTint = showErrorTint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showErrorTint && getDrawable() == null) {
            // About 20% grey fills the whole view, drawn under whatever super draws.
            canvas.drawColor(0x33808080);
        }
        super.onDraw(canvas);
    }
}
