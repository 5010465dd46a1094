package app.image2;

import android.webkit.MimeTypeMap;

import app.common.AppLog;
import app.common.StringUtils2;
import app.imgur.url.ImgurUrls;

public final class ImageUtils {
    static String TAG = "i";

    /**
     * Any extension not on the supported list becomes jpg.
     */
    public static String getSafeExtension(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (StringUtils2.isEmptyText(ext) || !ImageTypes.isSupportedExtension(ext)) {
            return "jpg";
        } else {
            return ext;
        }
    }

    public static String getSafeExtensionFromPath(String url) {
        // The URL is normalized first, so the extension comes from the cleaned path.
        String ext = MimeTypeMap.getFileExtensionFromUrl(ImgurUrls.normalizeUrl(url));
        if (StringUtils2.isEmptyText(ext) || !ImageTypes.isSupportedExtension(ext)) {
            return "jpg";
        } else {
            return ext;
        }
    }

    /**
     * Public method to determine whether an image can even be considered panoramic at all
     */
    public static boolean isPanoramic(int width, int height) {
        // Make sure we have dimension values
        if (width == 0 || height == 0) return false;

        // Otherwise do whatever extra checks we need
        float ratio = (float) height / (float) width;

        AppLog.logInfoTagged(TAG, "Input: " + width + "x" + height);
        AppLog.logInfoTagged(TAG, "Ratio: " + ratio);

        return ratio >= 2.25f;
    }
}
