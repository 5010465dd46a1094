/*
 * Resolves a URL's MIME type and extension, and classifies MIME strings against fixed lists.
 * getMimeType tries a DASH shortcut first. It then tries a header-only bitmap decode of the
 * content URI or locally cached file, a hard-coded extension table, and finally the platform
 * MimeTypeMap. getExtension returns the subtype of that result. The list-matching helpers
 * lowercase the input and compare by prefix, while isGenericMimeType compares whole strings.
 */
package app.image2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import app.common.StringUtils2;
import app.image.ImageManager;

public final class MimeTypes {
    public static final String[] imageTypes = new String[]{"image/png", "image/jpg", "jpg", "image/jpeg", "image/pjpeg", "image/webp", "image/bmp"};
    public static final String[] videoTypes = new String[]{"image/gif", "video/mp4", "video/ext-mp4", "video/webm", "binary/octet-stream"};
    /**
     * Holds the imageTypes entries followed by the videoTypes entries, in the same order; keep it
     * in step if either list changes.
     */
    public static final String[] allTypes = new String[]{"image/png", "image/jpg", "jpg", "image/jpeg", "image/pjpeg", "image/webp", "image/bmp", "image/gif", "video/mp4", "video/ext-mp4", "video/webm", "binary/octet-stream"};
    public static final String[] htmlTypes = new String[]{"text/html"};

    public static String getExtension(Context context, String url) {
        if (StringUtils2.isEmptyText(url)) return null;

        // Exception for reddit hosted mp4 files
        if (url.contains("redditmedia.com") && url.contains("mp4")) {
            return "mp4";
        }

        // Or we can determine the mime and then extract the subtype
        String mime = getMimeType(context, url);

        if (StringUtils2.isEmptyText(mime)) return null;

        // Returns the text after the first slash, so "image/jpeg" gives "jpeg" and "text/html;
        // charset=x" gives "html; charset=x".
        return mime.split("/")[1];
    }

    public static String getMimeType(Context context, String url) {
        String result = null;

        if (StringUtils2.isEmptyText(url)) return result;

        // Shortcut for DASH videos
        if (url.contains("DASH_")) {
            return "video/mp4";
        }

        // Let's try to determine the mime type manually
        if (url.startsWith("content://")) {
            // Only the header is read because inJustDecodeBounds is set, so no pixel memory is
            // allocated. Non-image content leaves outMimeType empty, and any exception is
            // swallowed. Both cases fall through to the extension lookup.
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                if (!StringUtils2.isEmptyText(options.outMimeType)) {
                    return options.outMimeType;
                }
            } catch (Exception ignored) {

            }
        } else {
            // A previously downloaded copy is probed the same way; if no cached file exists, only
            // the URL's extension is used.
            String p = ImageManager.getCachedPath(context, url);
            File file = new File(p);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(p, options);
                if (!StringUtils2.isEmptyText(options.outMimeType)) {
                    return options.outMimeType;
                }
            }
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        // With no extension in the URL, the method returns null.
        if (!StringUtils2.isEmptyText(extension)) {
            // Deal with the really strange MIME types
            if ("gif".equals(extension)) {
                return "image/gif";
            } else if ("jpg".equals(extension)) {
                // "jpg" maps to "image/jpg", which is listed in imageTypes, not to "image/jpeg".
                return "image/jpg";
            } else if ("jpeg".equals(extension)) {
                return "image/jpeg";
            } else if ("pjpeg".equals(extension)) {
                return "image/pjpeg";
            } else if ("png".equals(extension)) {
                return "image/png";
            } else if ("mp4".equals(extension)) {
                return "video/mp4";
            } else if ("webm".equals(extension)) {
                return "video/webm";
            } else if ("webp".equals(extension)) {
                return "image/webp";
            }

            // Otherwise fall back to the platform's MimeTypeMap
            result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return result;
    }

    public static boolean isHtmlType(String mimeType) {
        // A null or empty type returns true here, as it also does in matchesAnyType and
        // isGenericMimeType.
        if (StringUtils2.isEmptyText(mimeType)) return true;

        for (int i = 0; i < MimeTypes.htmlTypes.length; i++) {
            // Prefix matching lets parameters through: "Text/HTML; charset=UTF-8" lowercases to a
            // match.
            if (mimeType.toLowerCase(Locale.ENGLISH).startsWith(MimeTypes.htmlTypes[i])) {
                return true;
            }
        }

        return false;
    }

    public static boolean matchesAnyType(String[] types, String mimeType) {
        // Empty input matches every list, including htmlTypes, so a missing type passes any
        // category check.
        if (StringUtils2.isEmptyText(mimeType)) return true;

        for (int i = 0; i < types.length; i++) {
            if (mimeType.toLowerCase(Locale.ENGLISH).startsWith(types[i])) {
                return true;
            }
        }

        return false;
    }

    public static boolean isGenericMimeType(String mimeType) {
        if (StringUtils2.isEmptyText(mimeType)) return true;

        // Exact, case-insensitive comparison: "TEXT/PLAIN" is generic but "text/plain;
        // charset=utf-8" is not.
        return "undefined".equalsIgnoreCase(mimeType) || "application/octet-stream".equalsIgnoreCase(mimeType) || "binary/octet-stream".equalsIgnoreCase(mimeType) || "text/plain".equalsIgnoreCase(mimeType);
    }
}
