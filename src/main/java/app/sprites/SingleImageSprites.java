/*
 * Resolves one fixed key, ignoring case, to a 94-pixel square sprite at (0, 0); other keys, null
 * included, yield null.
 */
package app.sprites;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

public class SingleImageSprites {
    static String[] urls = {
            "https://assets.example/sprites/sheet-1.png"};

    static SpriteSize[] sizes = {
            new SpriteSize(94, 94)};

    /**
     * The four-argument SpriteInfo constructor sets kind 1, so SpriteSpan.draw locates this sprite
     * through GridIconLookup rather than getOffset.
     */
    public static SpriteInfo findSprite(String key) {
        if ("duarte".equalsIgnoreCase(key)) {
            return new SpriteInfo(urls[0], sizes[0], 0, 0);
        }

        return null;
    }

    /**
     * Returns (0, 0) for any arguments.
     */
    public static Pair<Integer, Integer> getOffset(Bitmap bitmap, SpriteInfo spriteInfo) {
        return new Pair<>(0, 0);
    }
}
