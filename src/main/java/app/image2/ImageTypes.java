package app.image2;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File extensions of still images, and of the files the program saves (still images and gifs).
 */
public final class ImageTypes {
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp");
    /**
     * Gif can be saved but isn't a still image, so only this list holds it.
     */
    private static final List<String> SUPPORTED_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "gif");

    public static boolean isImageExtension(String extension) {
        // Lowercasing with the English locale turns "GIF" into "gif" even where the default locale
        // is Turkish.
        return extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isSupportedExtension(String extension) {
        return extension != null && SUPPORTED_EXTENSIONS.contains(extension.toLowerCase(Locale.ENGLISH));
    }
}
