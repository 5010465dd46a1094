package app.http;

import android.graphics.BitmapFactory;

/**
 * Tells an image's MIME type from its first bytes, reading only the header as the image decoder
 * sees it.
 */
public final class MimeDetector {

    private final byte[] data;

    public MimeDetector(byte[] data) {
        this.data = data;
    }

    /**
     * The MIME type, or null when the bytes aren't an image the decoder knows.
     */
    public String detect() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated, even for a large image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // outMimeType stays null when the decoder can't read the bytes.
        return options.outMimeType;
    }
}
