/*
 * Holds a sprite cell's width and height in source pixels; toString joins them with a space.
 */
package app.sprites;

public class SpriteSize {
    public int width;
    public int height;

    public SpriteSize(int mWidth, int mHeight) {
        this.width = mWidth;
        this.height = mHeight;
    }

    @Override
    public String toString() {
        return width + " " + height;
    }
}
