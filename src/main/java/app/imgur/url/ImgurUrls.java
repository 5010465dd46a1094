/*
 * Classifies Imgur links and extracts subdomains and image or album ids using plain substring
 * tests, splitting and one regular expression. The model classes run normalizeUrl before extractId
 * and extractSubdomain. Extraction reads the last meaningful path segment and trims query,
 * fragment, extension and dash suffixes from it.
 */
package app.imgur.url;

import app.common.StringUtils2;
import app.link.LinkClassifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImgurUrls {
    /**
     * Empty text is never an Imgur URL, and any path containing "/blog/" is rejected even on an
     * Imgur host.
     */
    public static boolean isImgurUrl(String url) {
        return !StringUtils2.isEmptyText(url) &&
                LinkClassifier.isImgurLink(url) &&
                !url.contains("/blog/");
    }

    /**
     * A comma marks several ids in one path, e.g. ".../abc,def", which extractIds turns into
     * ["abc","def"].
     */
    public static boolean isMultiImageUrl(String url) {
        return isImgurUrl(url) && url.contains(",");
    }

    public static boolean isImgurAlbumUrl(String url) {
        if (!isImgurUrl(url))
            return false;
        // This host counts as an album whatever its path.
        if (url.contains("iob.imgur.com"))
            return true;
        return url.contains("/a/") || url.contains("/gallery/");
    }

    public static String normalizeUrl(String url) {
        url = url.replace(".mp4", ".gifv");
        url = url.replace(".webm", ".gifv");
        url = url.replace("Imgur.com", "imgur.com");
        if (url.startsWith("https")) {
            url = url.replace("https", "http");
        }
        return url;
    }

    /**
     * Given image url, it will return id array
     *
     * @param urlPath path
     * @return id array
     */
    public static String[] extractIds(String urlPath) {
        // String.split drops trailing empty strings, so ".../abc,def/" still yields "abc,def" as
        // the last segment.
        String[] split = urlPath.split("/");
        String[] iDs = split[split.length - 1].split(",");

        for (int i = 0; i < iDs.length; i++) {
            iDs[i] = stripIdSuffix(iDs[i]);
        }
        return iDs;
    }

    /**
     * Given image url, it will give the subdomain of the host name.
     * If there isn't one, will return null
     */
    public static String extractSubdomain(String urlPath) {
        if (StringUtils2.isEmptyText(urlPath))
            return null;
        if (urlPath.contains("i.imgur.com"))
            return "i";

        Pattern p = Pattern.compile("i\\.([a-zA-Z0-9]+)\\.imgur\\.com");
        Matcher m = p.matcher(urlPath);
        if (m.find()) {
            return m.group(1);
        } else
            return null;
    }

    /**
     * Given url path, it will return image/album id
     *
     * @param urlPath path
     * @return id
     */
    public static String extractId(String urlPath) {
        if(urlPath.contains("\n")) {
            // Takes first line
            urlPath = urlPath.split("\n")[0]; 
        }
        String[] split = urlPath.split("/");
        String id = "";
        for (int i = split.length - 1; i >= 0; i--) {
            String seg = split[i];
            if (StringUtils2.isEmptyText(seg)) {
                continue;
            }
            // "abc#frag" becomes "abc", while "#frag" leaves an empty part and is skipped; a lone
            // "#" is left to the keyword test below.
            if (seg.contains("#") && seg.length() > 1) {
                String[] parts = seg.split("#");
                if(parts.length > 0) {
                    seg = parts[0];
                    if (StringUtils2.isEmptyText(seg))
                        continue;
                }
            }
            if ("new".equalsIgnoreCase(seg)
                    || "horizontal".equalsIgnoreCase(seg)
                    || "layout".equalsIgnoreCase(seg)
                    || "blog".equalsIgnoreCase(seg)
                    || "noscript".equalsIgnoreCase(seg)
                    || "embed".equalsIgnoreCase(seg)
                    || "#".equalsIgnoreCase(seg)
                    || "all".equalsIgnoreCase(seg))
                continue;
            id = seg;
            break;
        }
        id = stripIdSuffix(id);
        return id;
    }

    /**
     * Trims in a fixed order (fragment, query, ampersand, extension, dash suffix, then backticks),
     * e.g. "abc-def.gifv?x=1" becomes "abc-def.gifv", then "abc-def", then "abc". An id made only
     * of a separator, such as ".", splits to an empty array; the exception is caught, printed, and
     * the id trimmed so far is returned.
     */
    private static String stripIdSuffix(String id) {
        try {
            if (id.contains("#")) {
                String[] split = id.split("#");
                id = split[0];
            }

            if (id.contains("?")) {
                String[] split = id.split("\\?");
                id = split[0];
            }

            if (id.contains("&")) {
                String[] split = id.split("\\&");
                id = split[0];
            }

            if (id.contains(".")) {
                String[] split = id.split("\\.");
                id = split[0];
            }

            if (id.contains("-")) {
                String[] split = id.split("\\-");
                id = split[0];
            }

            id = id.replace("`", "");

        } catch (Exception e) {
            System.out.println("Error: " + id);
            e.printStackTrace();
        }
        return id;
    }
}
