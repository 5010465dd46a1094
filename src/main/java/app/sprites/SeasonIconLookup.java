/*
 * Parses a class such as "s3 12" into a season sheet and an icon position, and getSourcePos maps
 * that position to pixel offsets. urls and sizes are parallel arrays with one entry per season.
 * Sheet 8 is a single column of 24 pixel cells. The other sheets place icons in columns beneath a
 * header row and beside a header column, so their layout depends on the loaded bitmap's height.
 */
package app.sprites;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import app.common.AppLog;
import app.common.StringUtils2;
import app.util.CrashLogger;

public class SeasonIconLookup {

    static String[] urls = new String[] {
        "https://b.thumbs.redditmedia.com/o5NmQg7h8JdFUigt6d_PnQ-J0RseLZshabciwQGC7qk.png",
        "https://b.thumbs.redditmedia.com/tdOaqlUCDbgZEqAcxc0CtDiHuXkRP4kfHUxZeb_k8VI.png",
        "https://b.thumbs.redditmedia.com/1XWriAmx0UxTsNj59kvr9nqxnqp3JGDY2f1NVA6XynY.png",
        "https://b.thumbs.redditmedia.com/V-nyubhjpVmLNVzD1xCZUrMs93QKkWFRZbA7HxGD3fI.png",
        "https://b.thumbs.redditmedia.com/4fJl-njJppQ1jc-9vJ6Z2Ni3I1djY8mM-Q5RYZe3z4s.png",
        "https://b.thumbs.redditmedia.com/Ozqp5Jwm-b5sYLaOvacn1W1aoVM4I_QPXM6Jv4gLbWQ.png",
        "https://b.thumbs.redditmedia.com/ASY3naieQb244VR-7AWR_EhgiJhnzkDUgL92TL_Vcfo.png",
        "https://b.thumbs.redditmedia.com/f5iioJTKXSmMsAZdPlxRd9taEtEIBe1cJaPCEiKdOlk.png",
        "https://b.thumbs.redditmedia.com/5Zp1ptw-ktlanMgQAMabNZV_WfMNZdP0u5Y3izRP5MA.png"
    };

    static SpriteSize[] sizes = new SpriteSize[] {
        new SpriteSize(40, 40),
        new SpriteSize(40, 40),
        new SpriteSize(60, 40),
        new SpriteSize(40, 40),
        new SpriteSize(40, 40),
        new SpriteSize(60, 40),
        new SpriteSize(40, 40),
        new SpriteSize(40, 40),
        new SpriteSize(24, 24),
    };

    public static SpriteInfo parseSeason(String css) {
        css = css.trim();

        AppLog.logInfo("cssClass: " + css);

        try {
            String[] arr = css.split(" ");

            if(arr.length >= 2) {

                String arg0 = arr[0];
                String arg1 = arr[1];

                // A doubled space splits into an empty token, which is rejected here.
                if(StringUtils2.isEmptyText(arg0) || StringUtils2.isEmptyText(arg1)) {
                    return null;
                }

                // Seasons are 1-based: "s3" gives index 2, which selects urls[2] with 60 by 40
                // cells. "s0" gives -1; the array access then throws, and the exception is caught
                // and null is returned.
                int sn = Integer.parseInt(arg0.replace("s", "")) - 1;

                if(sn >= urls.length) {
                    return null;
                }

                int is = Integer.parseInt(arg1);

                return new SpriteInfo(urls[sn], sizes[sn], is);
            }
        } catch (Exception ex) {
            CrashLogger.logException(ex);
            AppLog.logException(ex);
        }

        return null;
    }

    public static Pair<Integer, Integer> getSourcePos(Bitmap sprite, SpriteInfo info) {

        int ix, iy;

        // Compares by string content, so only the last sheet takes this branch. Its position
        // counts from 0 and runs straight down, so position 5 gives iy 120.
        if(info.url.equals(urls[8])) {

            int sn = info.position;

            iy = info.size.height * sn;

            ix = 0;
        }else {

            // Positions on the other sheets count from 1.
            int sn = info.position - 1;

            // icons fill columns top to bottom, past the first row and column of the sheet
            int narrw = (sprite.getHeight() - info.size.height) / info.size.height;

            // With a 440 pixel tall sheet of 40 by 40 cells, narrw is 10. Position 12 gives sn 11,
            // which is column 1 and row 1, so ix and iy are both 40 before the header offset and
            // 80 after it. A sheet shorter than two cells makes narrw 0, and this division throws
            // ArithmeticException.
            ix = (sn / narrw) * info.size.width;
            // This is sn modulo narrw: the row within the current column.
            iy = (sn - (narrw * (sn / narrw))) * info.size.height;

            ix += info.size.width;
            iy += info.size.height;
        }

        return new Pair<>(ix, iy);
    }
}
