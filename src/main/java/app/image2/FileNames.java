/*
 * Derives a bare file name from a URL's last path segment, appends an extension resolved through
 * MimeTypes, and can prefix an index.
 */
package app.image2;

import android.content.Context;

import app.common.StringUtils2;

public final class FileNames {
    /**
     * Strips the query, then the fragment, then everything from the first dot, so
     * ".../pic.large.jpg?x=1#f" becomes "pic". Because split drops trailing empty strings, a URL
     * ending in "/" yields the segment before it.
     */
    public static String extractName(String url) {
        if (StringUtils2.isEmptyText(url)) return null;

        String[] urlParts = url.split("/");

        String fileName = urlParts[urlParts.length - 1];

        if (!StringUtils2.isEmptyText(fileName) && fileName.contains("?"))
            fileName = fileName.split("\\?")[0];

        if (!StringUtils2.isEmptyText(fileName) && fileName.contains("#"))
            fileName = fileName.split("#")[0];

        if (!StringUtils2.isEmptyText(fileName) && fileName.contains("."))
            fileName = fileName.split("\\.")[0];

        return fileName;
    }

    public static String buildFileName(Context context, String url) {
        return buildIndexedFileName(context, url, -1);
    }

    public static String buildIndexedFileName(Context context, String url, int index) {
        if (StringUtils2.isEmptyText(url)) return null;

        String fileName = extractName(url);

        // The extension is the MIME subtype, so an image/jpeg result gives "jpeg". When nothing
        // resolves, "jpg" is used.
        String mime = MimeTypes.getExtension(context, url);

        if (StringUtils2.isEmptyText(mime)) {
            mime = "jpg";
        }

        // Any index below 0 means no prefix; index 3 for ".../cat.png" resolving to "png" gives
        // "3_cat.png".
        if (index > -1) {
            return index + "_" + fileName + "." + mime;
        } else {
            return fileName + "." + mime;
        }
    }
}
