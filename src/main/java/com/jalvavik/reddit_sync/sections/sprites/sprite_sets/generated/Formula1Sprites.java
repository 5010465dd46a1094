/*
 * Keeps the URL, CSS-name and position arrays for one sprite set in static state and resolves
 * names through the base helper using mode 8.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated;

import app.sprites.SpriteInfo;

import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base.AbstractGeneratedSprites;

import org.apache.commons.lang3.tuple.Triple;

public class Formula1Sprites extends AbstractGeneratedSprites {
    static String[] sUrls;
    static String[] sCssNames;
    static String[] sPositions;
    static int sMode = 8;

    /**
     * Triple order is URLs, CSS names, positions; this must be called before getSpriteSheet is
     * used.
     */
    public static void setupSprites(Triple<String[], String[], String[]> sprites) {
        Formula1Sprites.sUrls = sprites.getLeft();
        Formula1Sprites.sCssNames = sprites.getMiddle();
        Formula1Sprites.sPositions = sprites.getRight();
    }

    public static SpriteInfo getSpriteSheet(String name) {
        return getSpriteSheet(sMode, sCssNames, sPositions, sUrls, name);
    }
}
