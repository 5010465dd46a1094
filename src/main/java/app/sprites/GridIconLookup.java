/*
 * Parses a two-token grid class such as "C3 R2" into a SpriteInfo on one sprite sheet with 50 by
 * 45 pixel cells. getSourcePos then turns the stored indices into pixel offsets.
 */
package app.sprites;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import app.common.AppLog;
import app.util.CrashLogger;

public class GridIconLookup {

    static String[] urls = new String[] {
        "https://b.thumbs.redditmedia.com/b89Y5FlzPTNAxRNncJb2c5wHtJLXJtT_sckeguebFfM.png"
    };

    static SpriteSize[] sizes = new SpriteSize[] {
        new SpriteSize(50, 45),
    };

    public static SpriteInfo parseGrid(String css) {
        // A null css throws here, outside the try, instead of returning null.
        css = css.trim();

        try {
            String[] arr = css.split(" ");

            if(arr.length >= 2) {

                String v = arr[0];
                String x = arr[1];

                // Strips the C and R markers. A non-numeric token throws NumberFormatException,
                // which is logged and yields null.
                int vi = Integer.parseInt(v.replace("C", ""));
                int xi = Integer.parseInt(x.replace("R", ""));

                // "C0 R5" is treated as column 1.
                if(vi == 0) {
                    vi = 1;
                }

                return new SpriteInfo(urls[0], sizes[0], vi, xi);
            }
        } catch (Exception ex) {
            CrashLogger.logException(ex);
            AppLog.logException(ex);
        }

        return null;
    }

    public static Pair<Integer, Integer> getSourcePos(Bitmap sprite, SpriteInfo info) {

        // With info.x 2 and info.y 3, left is 100 and top is 135; the pair is returned as (left,
        // top).
        int left = info.x * info.size.width;
        int top = info.y * info.size.height;

        AppLog.logInfo(info.x + " x " + info.y);
        AppLog.logInfo(left + " x " + top);

        return new Pair<>(left, top);
    }
}
