/*
 * Maps a text code to a cell in one sprite sheet of small flag images. findSprite searches the
 * codes table ignoring case, takes the entry at the same index in positions, splits it into a row
 * and a column, and wraps them in a kind-6 SpriteInfo carrying the sheet's URL and its 16 by 11
 * cell size. SpriteSpan.draw later sends kind-6 sprites to getOffset, which turns row and column
 * into pixel offsets. The tables are static and package-visible, so every lookup shares them.
 */
package app.sprites;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import app.common.StringUtils2;

public class FlagSprites {
    /**
     * Lookup keys, matched ignoring case; the shared index is the only link to positions, so
     * inserting or removing an entry here needs the matching change at the same index in
     * positions, or every later code points at the wrong cell.
     */
    static String[] codes = new String[]{"ALBA", "ANDO", "ARME", "ASTR", "BELA", "BELG", "BOSN", "BOUV", "BULG",
            "CATA", "CORN", "CROA", "CYPR", "CZEC", "DENK", "ENGL", "ESTO", "EURO",
            "FALK", "FARO", "FINL", "FLAN", "FRAN", "FRIE", "GEOR", "GERM", "GIBR",
            "GREE", "GNLD", "HUNG", "ICEL", "IREL", "ISOM", "ITAL", "LATV", "LIEC",
            "LITH", "LUXE", "LUX2", "MACE", "MALT", "MOLD", "MONA", "MONT", "NETH",
            "NORW", "POLA", "PORT", "ROMA", "RUSS", "SNMN", "SCOT", "SERB", "SVAK",
            "SLOV", "ESPA", "SWED", "SWIT", "TURK", "UKRA", "ULST", "UKGB", "WALE",
            "AUST", "CANA", "INDI", "JAPA", "MEXI", "NEWZ", "UNSA", "ISRA", "BERM",
            "KOSV", "SOST", "ABKH", "TKCY", "NIST", "NAGO", "GALI", "EUSK", "OCCI",
            "BRET", "QUEB", "SARD", "SCIL", "ASTU", "FRIU", "SUDT", "AOST", "SORB",
            "KASH", "AALA", "VLAH", "SAMI", "TATK", "CRIM", "GAGA", "RROM", "KURD",
            "BERB", "SZEK", "VOJV", "ESPR", "PIED", "SKAN", "TRAN", "FRNK", "LIMB",
            "SILE", "LOMB", "ANDA", "MAKE", "FVEG", "WALL", "BRUX", "LIM2", "CONN",
            "GELD", "DALM", "ANAR", "ESTE", "BEL2", "SLAV", "DEVO", "RSYN", "JERS",
            "SRPS", "NORM", "EART", "GUER", "NORN", "ARUB", "LEIN", "BORN", "BRAZ",
            "PHIL", "TUNI", "ARGE", "CNRY", "WALN", "ADYG", "CHRI", "AZER", "SOAF",
            "USIL", "NBRB", "AIUL", "VIET", "AMST", "VENZ", "EFRE", "INDO", "MNST",
            "MRVA", "CUBA", "KWTG", "KNPL", "CMPN", "LEBA", "ABRZ", "APUL", "BASI",
            "CALA", "EMRM", "LAZI", "LIGU", "MRCH", "MOLI", "TUSC", "TRNT", "UMBR",
            "VENE", "BUCU", "URUG", "SKOR", "CHIN", "CURA", "FR-GUAD", "FR-MART", "FR-GUIA",
            "FR-REUN", "FR-MAYO", "FR-IDFR", "FR-CHAR", "FR-PICA", "FR-UNOR", "FR-CVDL",
            "FR-LNOR", "FR-BURG", "FR-NPDC", "FR-LORR", "FR-ALSA", "FR-FCOM", "FR-PDLR",
            "FR-BRIT", "FR-POIT", "FR-AQUI", "FR-MPYR", "FR-LIMO", "FR-RHAL", "FR-AUVE",
            "FR-LARO", "FR-PACA", "FR-CORS", "IRAN", "SRIL", "PL-02DS", "PL-04KP",
            "PL-06LU", "PL-08LB", "PL-10LD", "PL-12MA", "PL-14MZ", "PL-16OP", "PL-18PK",
            "PL-20PD", "PL-22PM", "PL-24SL", "PL-26SK", "PL-28WN", "PL-30WP", "PL-32ZP",
            "MORO", "DMRP", "LV-DAUG", "LV-JEKA", "LV-JELG", "LV-JURM", "LV-LIEP",
            "LV-REZE", "LV-RIGA", "LV-VALM", "LV-VENT", "VA", "RU-IN", "IQ",
            "EGYP", "TAIW", "SI-061", "SI-070", "SI-050", "DE-BW", "DE-BY",
            "DE-BE", "DE-BB", "DE-HB", "DE-HH", "DE-HE", "DE-MV", "DE-NI",
            "DE-NW", "DE-RP", "DE-SL", "DE-SN", "DE-ST", "DE-SH", "DE-TH",
            "SING", "CH-AG", "CH-AR", "CH-AI", "CH-BL", "CH-BS", "CH-BE",
            "CH-FR", "CH-GE", "CH-GL", "CH-GR", "CH-JU", "CH-LU", "CH-NE",
            "CH-NW", "CH-OW", "CH-SG", "CH-SH", "CH-SZ", "CH-SO", "CH-TI",
            "CH-TG", "CH-UR", "CH-VS", "CH-VD", "CH-ZG", "CH-ZH", "ES-AN",
            "ES-AR", "ES-AS", "ES-CN", "ES-CB", "ES-CM", "ES-CL", "ES-CT",
            "ES-EX", "ES-GA", "ES-IB", "ES-RI", "ES-MD", "ES-MC", "ES-NC",
            "ES-PV", "ES-VC", "ES-CE", "ES-ML", "NL-DR", "NL-FL", "NL-FR",
            "NL-GE", "NL-GR", "NL-LI", "NL-NB", "NL-NH", "NL-OV", "NL-UT",
            "NL-ZE", "NL-ZH", "ZW", "PANA"};

    /**
     * Each entry is "row-column" in cell units, parsed as y then x by findSprite; in this table
     * rows run from 0 to 30 and columns from 0 to 15.
     */
    static String[] positions = new String[]{"0-6", "0-1", "0-7", "0-12", "2-1", "1-3", "1-0", "1-15", "1-5",
            "14-15", "15-4", "5-12", "3-1", "3-2", "3-5", "14-14", "3-10", "0-0",
            "4-3", "4-5", "4-1", "15-3", "4-6", "15-2", "4-10", "3-3", "4-13",
            "5-3", "4-14", "5-14", "6-6", "6-0", "15-8", "6-7", "7-15", "7-9",
            "7-13", "7-14", "15-5", "8-7", "9-0", "8-3", "8-2", "8-4", "9-13",
            "9-14", "10-10", "10-15", "11-4", "11-6", "12-2", "15-0", "11-5",
            "12-0", "11-15", "3-14", "11-12", "2-7", "13-5", "13-10", "15-9",
            "4-8", "15-1", "0-13", "2-3", "6-2", "6-10", "9-4", "10-2", "13-13",
            "6-1", "1-9", "15-10", "15-13", "15-14", "15-12", "15-15", "15-11", "16-0",
            "16-1", "16-2", "16-3", "16-4", "16-6", "16-7", "16-8", "16-9",
            "16-10", "16-11", "16-12", "16-13", "16-14", "16-15", "17-0", "17-1",
            "17-2", "17-3", "17-5", "17-7", "17-6", "17-8", "17-9", "17-11",
            "17-12", "17-14", "17-15", "18-0", "18-1", "18-2", "18-4", "18-5",
            "18-6", "18-7", "18-8", "18-9", "18-14", "18-11", "18-12", "18-15", "4-0", "19-0",
            "19-2", "19-3", "19-4", "19-6", "19-7", "19-9", "19-10",
            "19-11", "19-12", "19-13", "19-14", "19-15", "20-0", "1-12",
            "10-8", "13-3", "0-10", "20-1", "20-2", "20-3", "20-4", "0-15", "14-11", "20-5",
            "20-6", "20-7", "14-5", "20-8", "14-2", "20-9", "5-15",
            "20-10", "20-11", "2-15", "20-13", "20-14", "20-15", "7-7", "21-1",
            "21-2", "21-3", "21-4", "21-5", "21-6", "21-7", "21-8", "21-9",
            "21-10", "21-11", "21-12", "21-13", "21-14", "13-14", "7-2", "2-12",
            "21-15", "22-0", "22-1", "22-2", "22-3", "22-4", "22-5", "22-6",
            "22-7", "22-8", "22-9", "22-10", "22-11", "22-12", "22-13",
            "22-14", "22-15", "23-0", "23-1", "23-2", "23-3", "23-4", "23-5",
            "23-6", "23-7", "23-8", "23-9", "16-5", "6-5", "7-10", "23-10",
            "23-11", "23-12", "23-13", "23-14", "23-15", "24-0", "24-1", "24-2",
            "24-3", "24-4", "24-5", "24-6", "24-7", "24-8", "24-9", "8-1",
            "3-7", "24-10", "24-11", "24-12", "24-13", "24-14", "24-15", "25-0",
            "25-1", "25-2", "25-3", "25-4", "25-5", "3-11", "13-8", "25-6",
            "25-7", "25-8", "25-9", "25-10", "25-11", "25-12", "25-13", "25-14",
            "25-15", "26-0", "26-1", "26-2", "26-3", "26-4", "26-5", "26-6",
            "26-7", "26-8", "11-13", "26-9", "26-10", "26-11", "26-12", "26-13",
            "26-14", "26-15", "27-0", "27-1", "27-2", "27-3", "27-4", "27-5",
            "27-6", "27-7", "27-8", "27-9", "27-10", "27-11", "27-13", "27-12",
            "27-14", "27-15", "28-0", "28-1", "28-2", "28-3", "28-4", "28-5",
            "28-6", "28-7", "28-8", "28-9", "28-10", "28-11", "28-12", "28-13",
            "28-14", "28-15", "29-0", "29-1", "29-2", "29-3", "29-4", "29-5",
            "29-6", "29-7", "29-8", "29-9", "29-10", "29-11", "29-12", "29-13",
            "29-14", "29-15", "30-0", "30-1", "30-2", "10-4"};

    /**
     * Only element 0 is read, as the image URL of every flag sprite.
     */
    static String[] url = new String[]{"https://b.thumbs.redditmedia.com/H6R8yYrIpGg3gI6s1dmIt7MsnG6VtYUDoNU4D-uVAPI.png"};

    /**
     * One cell is 16 pixels wide and 11 high; only element 0 is read, and getOffset multiplies
     * cell indices by these sizes.
     */
    static SpriteSize[] sizes = new SpriteSize[]{new SpriteSize(16, 11)};

    /**
     * Returns null for empty input and for keys absent from codes; otherwise a SpriteInfo with
     * absolutePosition false, kind 6, and x and y as cell indices rather than pixels.
     */
    public static SpriteInfo findSprite(String key) {
        if (StringUtils2.isEmptyText(key)) {
            return null;
        }

        // -1 marks no match yet; the loop does not stop at the first hit, so if a code occurred
        // twice the later index would be used.
        int codePos = -1;
        for (int i = 0; i < codes.length; i++) {
            // equalsIgnoreCase lets "gibr" match "GIBR", which sits at index 26 of codes.
            if (codes[i].equalsIgnoreCase(key)) {
                codePos = i;
            }
        }

        if (codePos != -1) {
            // The first part of the position is the row (y), the second the column (x); index 26
            // holds "4-13", giving y = 4 and x = 13.
            int y = Integer.parseInt(positions[codePos].split("-")[0]);
            int x = Integer.parseInt(positions[codePos].split("-")[1]);

            // Kind 6 is the value SpriteSpan.draw routes to getOffset below.
            return new SpriteInfo(false, 6, url[0], sizes[0], x, y);
        }

        return null;
    }

    /**
     * Converts cell indices to the pixel corner of the cell and ignores the bitmap argument; for
     * "4-13", left = 13 * 16 = 208 and top = 4 * 11 = 44, so SpriteSpan copies the 16 by 11 block
     * starting at (208, 44).
     */
    public static Pair<Integer, Integer> getOffset(Bitmap bitmap, SpriteInfo spriteInfo) {
        int left = spriteInfo.x * spriteInfo.size.width;
        int top = spriteInfo.y * spriteInfo.size.height;
        return new Pair<>(left, top);
    }
}
