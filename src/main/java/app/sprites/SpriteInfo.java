/*
 * Describes where one sprite lives: image URL, cell size, and either a linear position or x/y
 * coordinates, with kind selecting how SpriteSpan.draw turns these into a source offset.
 */
package app.sprites;

public class SpriteInfo {
    public int kind;

    public int x;
    public int y;
    public int position;
    public String url;
    public SpriteSize size;
    public boolean absolutePosition;

    public SpriteInfo(String mUrl, SpriteSize mSize, int mPosition) {
        this.kind = 0;
        url = mUrl;
        size = mSize;
        position = mPosition;
    }

    public SpriteInfo(String mUrl, SpriteSize mSize, int mX, int mY) {
        this.kind = 1;
        url = mUrl;
        size = mSize;
        x = mX;
        y = mY;
    }

    /**
     * The caller chooses the kind; SpriteSpan.draw consults absolutePosition only when the kind
     * matches none of its handled values.
     */
    public SpriteInfo(boolean mAbsolutePosition, int mKind, String mUrl, SpriteSize mSize, int mX, int mY) {
        absolutePosition = mAbsolutePosition;
        kind = mKind;
        url = mUrl;
        size = mSize;
        x = mX;
        y = mY;
    }

    @Override
    public String toString() {
        return url + " " + size + " " + position;
    }
}
