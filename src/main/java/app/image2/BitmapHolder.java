/*
 * Mutable single-field box for passing a Bitmap around by reference.
 */
package app.image2;

import android.graphics.Bitmap;

public class BitmapHolder {
    public Bitmap bitmap;
}
