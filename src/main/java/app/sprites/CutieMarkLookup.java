/*
 * Maps a fixed list of names to cells on five remote sprite sheets, each cell 70 by 70 pixels.
 * Each name is paired by array index with a three-character code: its letter picks the sheet URL,
 * and its two digits give the column and row. findSprite scans the names, parses the matching code
 * and builds a SpriteInfo. getSourcePos then turns that SpriteInfo's x and y into pixel offsets
 * within the sheet.
 */
package app.sprites;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import java.util.HashMap;

import app.common.AppLog;
import app.common.StringUtils2;

public class CutieMarkLookup {

    /**
     * Each code is a sheet letter, then a column digit (0 to 3), then a row digit (0 to 9).
     * Entries run across a row's four columns before moving to the next row, so index i within a
     * 40-entry block has column i % 4 and row i / 4. The f block holds 36 entries because its rows
     * 6 to 9 stop at column 2.
     */
    static String[] codes = new String[]{
        "a00", "a10", "a20", "a30",
        "a01", "a11", "a21", "a31",
        "a02", "a12", "a22", "a32",
        "a03", "a13", "a23", "a33",
        "a04", "a14", "a24", "a34",
        "a05", "a15", "a25", "a35",
        "a06", "a16", "a26", "a36",
        "a07", "a17", "a27", "a37",
        "a08", "a18", "a28", "a38",
        "a09", "a19", "a29", "a39",

        "b00", "b10", "b20", "b30",
        "b01", "b11", "b21", "b31",
        "b02", "b12", "b22", "b32",
        "b03", "b13", "b23", "b33",
        "b04", "b14", "b24", "b34",
        "b05", "b15", "b25", "b35",
        "b06", "b16", "b26", "b36",
        "b07", "b17", "b27", "b37",
        "b08", "b18", "b28", "b38",
        "b09", "b19", "b29", "b39",

        "c00", "c10", "c20", "c30",
        "c01", "c11", "c21", "c31",
        "c02", "c12", "c22", "c32",
        "c03", "c13", "c23", "c33",
        "c04", "c14", "c24", "c34",
        "c05", "c15", "c25", "c35",
        "c06", "c16", "c26", "c36",
        "c07", "c17", "c27", "c37",
        "c08", "c18", "c28", "c38",
        "c09", "c19", "c29", "c39",

        "e00", "e10", "e20", "e30",
        "e01", "e11", "e21", "e31",
        "e02", "e12", "e22", "e32",
        "e03", "e13", "e23", "e33",
        "e04", "e14", "e24", "e34",
        "e05", "e15", "e25", "e35",
        "e06", "e16", "e26", "e36",
        "e07", "e17", "e27", "e37",
        "e08", "e18", "e28", "e38",
        "e09", "e19", "e29", "e39",

        "f00", "f10", "f20", "f30",
        "f01", "f11", "f21", "f31",
        "f02", "f12", "f22", "f32",
        "f03", "f13", "f23", "f33",
        "f04", "f14", "f24", "f34",
        "f05", "f15", "f25", "f35",
        "f06", "f16", "f26",
        "f07", "f17", "f27",
        "f08", "f18", "f28",
        "f09", "f19", "f29",
    };

    /**
     * Names line up with codes by index, so names[3] takes codes[3], "a30". Both arrays hold 196
     * entries and must keep the same order whenever either one is edited.
     */
    static String[] names = new String[]{
        "ajlie", "priceless", "flutterjerk", "flutterroll",
        "twipride", "celestiamad", "twicrazy", "spikemeh",
        "lunateehee", "lunawait", "derpwizard", "abmeh",
        "ajhappy", "pinkiefear", "twibeam", "scootaderp",
        "raritydaww", "scootacheer", "swagintosh", "pinkieawe",
        "ajsup", "flutterwhoa", "rdcry", "silverspoon",
        "ohcomeon", "ppcute", "abbored", "rarityreally",
        "raritynews", "sbbook", "scootaplease", "applegasp",
        "twiright", "celestiawut", "grannysmith", "rarishock",
        "shiningarmor", "chrysalis", "cadance", "applederp",
        "flutterfear", "ppboring", "rarityyell", "fluttershy",
        "ajcower", "ajsly", "eeyup", "rdsmile",
        "fluttersrs", "raritydress", "takealetter", "rdwut",
        "ppshrug", "spikenervous", "noooo", "dj",
        "fluttershh", "flutteryay", "squintyjack", "spikepushy",
        "ajugh", "raritywut", "dumbfabric", "raritywhy",
        "trixiesmug", "flutterwink", "rarityannoyed", "soawesome",
        "ajwut", "twisquint", "raritywhine", "rdcool",
        "abwut", "manspike", "cockatrice", "facehoof",
        "rarityjudge", "rarityprimp", "twirage", "ppseesyou",
        "rdsitting", "rdhappy", "rdannoyed", "trixiesad",
        "twismug", "twismile", "twistare", "changeling",
        "ohhi", "party", "hahaha", "rdscared",
        "flutterblush", "gross", "derpyhappy", "twidaw",
        "ajfrown", "hmmm", "joy", "whattheflut",
        "raritysad", "fabulous", "derp", "cadencesmile",
        "louder", "lunasad", "derpyshock", "shiningpride",
        "pinkamina", "loveme", "lunagasp", "fluttercry",
        "scootaloo", "celestia", "angel", "sneakybelle",
        "allmybits", "zecora", "photofinish", "ppreally",
        "fillytgap", "rdhuh", "snails", "twisad",
        "lyra", "bonbon", "spitfire", "lunamad",
        "cutealoo", "happyluna", "sotrue", "discordsad",
        "wahaha", "sbstare", "punchdrunk", "maud",
        "huhhuh", "absmile", "dealwithit", "pinkiepout",
        "nmm", "whooves", "rdsalute", "twisecret",
        "octavia", "colgate", "cheerilee", "sunsetshimmer",
        "ajbaffle", "abhuh", "thehorror", "sunsetsneaky",
        "twiponder", "spikewtf", "awwyeah", "scootablue",
        "gilda", "discentia", "macintears", "spikehappy",
        "pinkiesad", "starlightrage", "ajdoubt", "flutterhay",
        "diamondtiara", "bulkbiceps", "spikewhoa", "sbwtf",
        "sombra", "scootaeww", "wasntme", "nightmaregrin",
        "sbshocked", "discordgrump", "twipbbt", "spikeapproves",
        "guard", "troubleshoes", "flimflam", "flutternice",
        "abstern", "rdsnrk", "cocosmile", "ppdont",
        "apathia", "thcalm", "skeptiloo", "ajcry",
        "ooh", "limestonegrin", "rarityeww", "raritytired",
        "raritygrump", "flutterkay", "notangry", "goodjob"
    };

    static HashMap<String, String> nameToCode = new HashMap<>();

    static {
        // The loop runs to codes.length and reads names[i], so names must be at least as long as
        // codes. A repeated name keeps only the code of its last occurrence, and the map's keys
        // are case-sensitive.
        for(int i = 0; i < codes.length; i++) {
            nameToCode.put(names[i], codes[i]);
        }
    }

    /**
     * Indexed by the code's letter: a, b and c use entries 0 to 2, e uses 4 and f uses 5. No
     * letter that findSprite handles picks entry 3.
     */
    static String[] urls = new String[]{
        "https://b.thumbs.redditmedia.com/IqKsdkvrm4psVqjrHG3dEYRBuMedyKhGJ1g2cAq_LTo.png",
        "https://b.thumbs.redditmedia.com/HUq7klYsvTd62aP39_qG_qIxjSGcSSzzsoslePOPC-A.png",
        "https://b.thumbs.redditmedia.com/wFbmXJcibJ78DV-_AjU8Eo9H5cKov4W9GjGXkp0j1uA.png",
        "",
        "https://b.thumbs.redditmedia.com/vjoiRJEzepUQSSm8abUGJVi7-mwG1hqpqXjZ37I4x7U.png",
        "https://b.thumbs.redditmedia.com/m1RGBM5DRHycO9rj4VJbBbDxr7AcyhIAf8Yr9lZtNBQ.png",
    };

    /**
     * All sheets share one 70 by 70 pixel cell, so findSprite always passes sizes[0].
     */
    static SpriteSize[] sizes = new SpriteSize[]{
        new SpriteSize(70, 70)
    };

    /**
     * Returns the first name, ignoring case, whose code leads to a non-empty URL, or null when
     * none does. A null key matches nothing, since equalsIgnoreCase returns false for null.
     */
    public static SpriteInfo findSprite(String key) {

        int i = 0;

        while (i < names.length) {

            if(names[i].equalsIgnoreCase(key)) {

                String code = codes[i];
                char row = code.charAt(0);

                // Stays null when the letter is none of those handled below, so the check before
                // returning skips this match.
                String url = null;

                if('a' == row) {
                    AppLog.logInfoTagged("mlp", "a");
                    url = urls[0];
                }else if('b' == row) {
                    AppLog.logInfoTagged("mlp", "b");
                    url = urls[1];
                }else if('c' == row) {
                    AppLog.logInfoTagged("mlp", "c");
                    url = urls[2];
                }else if('e' == row) {
                    AppLog.logInfoTagged("mlp", "e");
                    url = urls[4];
                }else if('f' == row) {
                    AppLog.logInfoTagged("mlp", "f");
                    url = urls[5];
                }

                // The second and third characters are single digits. For "a30", x is 3 and y is 0;
                // for "e27", x is 2 and y is 7.
                int x = Integer.parseInt(code.substring(1, 2));
                int y = Integer.parseInt(code.substring(2, 3));

                AppLog.logInfoTagged("mlp", x + " " + y);

                // When the URL is null or empty, the loop moves on to later names instead of
                // returning, so only a usable sheet yields a result.
                if(!StringUtils2.isEmptyText(url)) {
                    // Row is passed before column: the constructor receives y, then x.
                    return new SpriteInfo(false, 4, url, sizes[0], y, x);
                }
            }

            i++;
        }

        return null;
    }

    public static Pair<Integer, Integer> getSourcePos(Bitmap sprite, SpriteInfo info) {

        AppLog.logInfoTagged("mlp", "Get bitmap source pos");

        // Multiplies info.x and info.y by the cell size. With info.x 3 and info.y 1 on 70 by 70
        // cells, left is 210 and top is 70.
        int left = info.x * info.size.width;
        int top = info.y * info.size.height;

        // The pair holds top first and left second, the opposite order from
        // GridIconLookup.getSourcePos, so callers must read it that way.
        return new Pair<>(top, left);
    }
}
