package app.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import app.image2.FileRecord;

/**
 * Base listener whose callbacks all do nothing; subclasses override only the events they need.
 * ImageRequest's notify methods call these on the main thread, once per listener in registration
 * order.
 */
public class RequestListener {
    public void onStart() {}
    public void onError(String msg) {}
    public void onIntResult(String tag, int value) {}
    public void onLongResult(String tag, long value) {}
    public void onBitmapLoaded(String tag, Bitmap bitmap) {}
    public void onBitmapLoadedWithOptions(@NonNull String tag, @NonNull Bitmap bitmap, @NonNull FileRecord p) {}
    public void onStringResult(String tag, String value) {}
    public void onIntStringResult(String tag, int value, String value2) {}
    public void onCancel() {}
    public void onStringPairDone(String url, String tag) {}
}
