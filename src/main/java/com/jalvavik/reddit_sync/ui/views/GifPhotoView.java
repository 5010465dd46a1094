/*
 * Photo view that can hold either a plain bitmap or an animated GifDrawable, with playback
 * controls that act only when a gif is shown. While attached to a window it is registered on the
 * client's event bus. A BitmapHolder event naming the bitmap it shows makes it drop that image.
 * onDraw likewise clears a bitmap that has already been recycled before the parent draws it.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.ApiClientHolder;
import app.common.AppLog;
import app.image2.BitmapHolder;

import com.squareup.otto.Subscribe;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoView;

public class GifPhotoView extends PhotoView {

    public GifPhotoView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached view receives no cache-eviction events.
        ApiClientHolder.getClient().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ApiClientHolder.getClient().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    /**
     * A BitmapDrawable counts only if it still wraps a bitmap, and any gif counts; null and every
     * other drawable type return false.
     */
    public boolean hasImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap() != null;
        } else if (drawable instanceof GifDrawable) {
            return true;
        }
        return false;
    }

    public boolean isGif() {
        return getDrawable() != null && getDrawable() instanceof GifDrawable;
    }

    public boolean isPlaying() {
        return isGif() && ((GifDrawable) getDrawable()).isPlaying();
    }

    public void pauseGif() {
        if (isGif()) {
            ((GifDrawable) getDrawable()).pause();
        }
    }

    public void startGif() {
        if (isGif()) {
            ((GifDrawable) getDrawable()).start();
        }
    }

    public void restartGif() {
        if (isGif()) {
            ((GifDrawable) getDrawable()).seekTo(0);
        }
    }

    /**
     * Without a gif, both this and getGifPosition return 0.
     */
    public int getGifDuration() {
        if (isGif()) {
            return ((GifDrawable) getDrawable()).getDuration();
        }
        return 0;
    }

    public int getGifPosition() {
        if (isGif()) {
            return ((GifDrawable) getDrawable()).getCurrentPosition();
        }
        return 0;
    }

    public void recycleGif() {
        if (isGif()) {
            GifDrawable gifDrawable = (GifDrawable) getDrawable();
            // The view drops its reference before recycle runs, so it never draws a gif whose
            // resources are freed.
            gifDrawable.stop();
            setImageDrawable(null);
            gifDrawable.recycle();
        } else {
            setImageDrawable(null);
        }
    }

    @Subscribe
    public void onBitmapRemovedFromCache(BitmapHolder bitmapHolder) {
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            // Only the exact evicted bitmap triggers clearing, and post runs the clear later on
            // the view's UI thread instead of inside the event callback.
            if (bitmap != null && bitmapHolder.bitmap != null && bitmap.equals(bitmapHolder.bitmap)) {
                AppLog.logInfo("Bitmap is no longer valid.");
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageDrawable(null);
                    }

                });
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            // Canvas throws when asked to draw a recycled bitmap, so it is removed before
            // super.onDraw.
            if (bitmap != null && bitmap.isRecycled()) {
                setImageBitmap(null);
            }
        }
        super.onDraw(canvas);
    }
}
