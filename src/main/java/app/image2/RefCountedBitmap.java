/*
 * Attaches a reference count to a Bitmap. Count methods synchronize on the instance, and the count
 * starts at 0, so a new instance reports unused until acquire runs.
 */
package app.image2;

import android.graphics.Bitmap;

public class RefCountedBitmap {
    Bitmap bitmap;
    int refCount;

    public RefCountedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public synchronized void acquire() {
        refCount++;
    }

    public synchronized void release() {
        // Extra releases are ignored, so the count never goes below zero.
        if (refCount <= 0) {
            return;
        }
        refCount--;
    }

    public synchronized int getRefCount() {
        return refCount;
    }

    public synchronized boolean isUnused() {
        return refCount == 0;
    }
}
