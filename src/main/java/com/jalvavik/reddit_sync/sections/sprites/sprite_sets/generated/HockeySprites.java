/*
 * Turns a sprite name into a 25 by 25 cell on one of several sheet images, reading sheet, column
 * and row numbers from the name rather than consulting the CSS-name and position tables; any parse
 * failure is logged and gives null.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated;

import app.common.AppLog;
import app.common.StringUtils2;
import app.sprites.SpriteInfo;
import app.sprites.SpriteSize;
import app.util.CrashLogger;

import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base.AbstractGeneratedSprites;

import org.apache.commons.lang3.tuple.Triple;

public class HockeySprites extends AbstractGeneratedSprites {
    static String[] sUrls;
    static String[] sCssNames;
    static String[] sPositions;
    static int sMode = 20;

    /**
     * Lookups here read sUrls, so this must run before any name is resolved.
     */
    public static void setupSprites(Triple<String[], String[], String[]> sprites) {
        HockeySprites.sUrls = sprites.getLeft();
        HockeySprites.sCssNames = sprites.getMiddle();
        HockeySprites.sPositions = sprites.getRight();
    }

    public static SpriteInfo getSpriteSheet(String name) {
        if (StringUtils2.isEmptyText(name)) {
            return null;
        }
        AppLog.logInfo(name);
        try {
            // Hockey spritesheet stuff
            String[] values = name.split("-");
            // Dash-split parts 2 to 4 carry 1-based numbers shifted to 0-based: for parts sheet2,
            // col3, row4 the sheet index is 1 and the sprite sits at x = 2*35+5 = 75, y = 3*35+5 =
            // 110.
            int spriteSheetId = Integer.parseInt(values[2].replace("sheet", "")) - 1;
            int spriteX = Integer.parseInt(values[3].replace("col", "")) - 1;
            int spriteY = Integer.parseInt(values[4].replace("row", "")) - 1;
            // Cells are 35 pixels apart with a 5 pixel offset; each sprite is drawn at 25 x 25
            return new SpriteInfo(true, 21, sUrls[spriteSheetId], new SpriteSize(25, 25), spriteX * 35 + 5, spriteY * 35 + 5);
        } catch (Exception exception) {
            // Too few dash parts, a non-numeric number or a sheet index beyond sUrls all land
            // here.
            CrashLogger.logException(exception);
            AppLog.logException(exception);
        }
        return null;
    }
}
