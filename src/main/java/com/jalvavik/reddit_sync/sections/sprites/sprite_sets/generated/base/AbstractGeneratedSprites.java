/*
 * Resolves a flair CSS class to a sprite by searching parallel arrays. flairs[i] names a class,
 * and positions[i] holds its "x-y-w-h-urlIndex" entry, where urlIndex selects the sheet URL in
 * urlStrings. An empty class name, any null array or no match gives null.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base;

import android.support.v4.util.Pair;

import app.sprites.SpriteInfo;
import app.sprites.SpriteSize;

import app.common.StringUtils2;

public abstract class AbstractGeneratedSprites {
    protected static SpriteInfo getSpriteSheet(int spriteType, String[] flairs, String[] positions, String[] urlStrings, String className) {
        if (StringUtils2.isEmptyText(className)) {
            return null;
        }

        if (flairs == null || positions == null || urlStrings == null) {
            return null;
        }

        int classIndex = -1;
        // There is no break, so when several entries match ignoring case, the last one wins.
        for (int i = 0; i < flairs.length; i++) {
            if (flairs[i].equalsIgnoreCase(className)) {
                classIndex = i;
            }
        }

        if (classIndex != -1) {
            // Example: "10-20-30-40-1" gives x 10, y 20, a 30 by 40 size and the sheet at
            // urlStrings[1].
            int x = Integer.parseInt(positions[classIndex].split("-")[0]);
            int y = Integer.parseInt(positions[classIndex].split("-")[1]);
            int w = Integer.parseInt(positions[classIndex].split("-")[2]);
            int h = Integer.parseInt(positions[classIndex].split("-")[3]);
            int urlIndex = Integer.parseInt(positions[classIndex].split("-")[4]);

            return new SpriteInfo(true, spriteType, urlStrings[urlIndex],
                   new SpriteSize(w, h), x, y);
        }

        return null;
    }

    public static Pair<Integer, Integer> getBitmapSourcePosition(SpriteInfo spriteInfo) {
        return new Pair<>(spriteInfo.x, spriteInfo.y);
    }
}
