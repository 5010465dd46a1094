/*
 * Resolves a team name, or a team name followed by " bandwagon", to a cell on one of two 80 by 80
 * pixel sprite sheets. The team's index in teamNames is its position along a single row, and
 * getSourcePos converts that index into a horizontal pixel offset.
 */
package app.sprites;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import java.util.Locale;

import app.common.StringUtils2;

public class NflTeamLookup {

    /**
     * Order matters: each name's index is its cell on both sheets.
     */
    static String[] teamNames = new String[]{
        "NFL", "Cardinals", "Falcons", "Ravens",
        "Bills", "Panthers", "Bears", "Bengals",
        "Browns", "Cowboys", "Broncos", "Lions",
        "Packers", "Texans", "Colts", "Jaguars",
        "Chiefs", "Dolphins", "Vikings", "Patriots",
        "Saints", "Giants", "Jets", "Raiders",
        "Eagles", "Steelers", "Chargers", "fortyniners",
        "Seahawks", "Rams", "Buccaneers", "Titans",
        "Redskins", "AFC", "NFC"
    };

    static String[] urls = new String[]{
        "https://b.thumbs.redditmedia.com/fe9NLMiaPOLCoPWWt7UwPv-OHZq_8-fyWhxrkVGVyYw.png",
        "https://b.thumbs.redditmedia.com/cUIrD5GnNQXKL2lcB52P-Sp82CGmgCqHJGZmylnFZxE.png"
    };

    static SpriteSize[] sizes = new SpriteSize[]{
        new SpriteSize(80, 80)
    };

    public static SpriteInfo findTeam(String key) {

        if(StringUtils2.isEmptyText(key)) {
            return null;
        }

        // Only the exact suffix " bandwagon", with one leading space, is removed. "Bears
        // Bandwagon" becomes "bears", matches index 6 and uses urls[1]. "Bearsbandwagon" keeps its
        // suffix and returns null.
        if(key.toLowerCase(Locale.ENGLISH).endsWith("bandwagon")) {

            key = key.toLowerCase(Locale.ENGLISH).replace(" bandwagon", "");

            int index = -1;

            // There is no break, so the last match wins. The names are distinct, so at most one
            // can match.
            for(int i = 0; i < teamNames.length; i++) {

                if(teamNames[i].equalsIgnoreCase(key)) {
                    index = i;
                }
            }

            if(index != -1) {
                return new SpriteInfo(false, 5, urls[1], sizes[0], 0, index);
            }
        }else {

            int index = -1;

            for(int i = 0; i < teamNames.length; i++) {

                if(teamNames[i].equalsIgnoreCase(key)) {
                    index = i;
                }
            }

            if(index != -1) {
                return new SpriteInfo(false, 5, urls[0], sizes[0], 0, index);
            }
        }

        return null;
    }

    public static Pair<Integer, Integer> getSourcePos(Bitmap sprite, SpriteInfo info) {
        // Steps by height for a horizontal offset; the cells are square, so width would give the
        // same value. info.y 6 gives left 480 and top 0.
        int left = info.y * info.size.height;
        int top = 0;

        return new Pair<>(left, top);
    }
}
