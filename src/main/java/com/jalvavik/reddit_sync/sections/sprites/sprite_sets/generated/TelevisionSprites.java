/*
 * Keeps one sprite set's lookup arrays in static fields and resolves a name by passing them, with
 * mode 23, to the shared base getSpriteSheet.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated;

import app.sprites.SpriteInfo;

import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base.AbstractGeneratedSprites;

import org.apache.commons.lang3.tuple.Triple;

public class TelevisionSprites extends AbstractGeneratedSprites {
    static String[] sUrls;
    static String[] sCssNames;
    static String[] sPositions;
    static int sMode = 23;

    /**
     * Left fills the URLs, middle the CSS names, right the positions; this must precede every
     * lookup.
     */
    public static void setupSprites(Triple<String[], String[], String[]> sprites) {
        TelevisionSprites.sUrls = sprites.getLeft();
        TelevisionSprites.sCssNames = sprites.getMiddle();
        TelevisionSprites.sPositions = sprites.getRight();
    }

    public static SpriteInfo getSpriteSheet(String name) {
        return getSpriteSheet(sMode, sCssNames, sPositions, sUrls, name);
    }
}
