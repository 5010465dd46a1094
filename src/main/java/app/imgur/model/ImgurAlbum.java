/*
 * Wraps each given URL in an ImgurMedia, keeping argument order; getImage indexes the array
 * directly, so an out-of-range index throws.
 */
package app.imgur.model;

public class ImgurAlbum {
    public ImgurMedia[] images;

    public ImgurAlbum(String... imageUrls) {
        images = new ImgurMedia[imageUrls.length];
        for (int i = 0; i < imageUrls.length; i++) {
            images[i] = new ImgurMedia(imageUrls[i]);
        }
    }

    public int getSize() {
        return images.length;
    }

    public ImgurMedia getImage(int i) {
        return images[i];
    }
}
