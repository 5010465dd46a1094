/*
 * Loads per-subreddit flair sprite tables from the app assets and turns an item's author flair
 * into an inline sprite span. loadSprites() reads each name in supportedSubs on a background
 * thread and passes the parsed arrays to the matching generated class through reflection.
 * appendGeneratedSprites then asks that class, or a lookup helper for a few subreddits, for a
 * SpriteInfo and appends a placeholder character carrying it. Whether anything is appended also
 * depends on the flairSpriteMode setting.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base;

import android.content.res.AssetManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

import app.util.CrashLogger;

import app.sprites.SpriteInfo;
import app.sprites.SpriteSpan;

import app.sprites.SingleImageSprites;
import app.sprites.FlagSprites;
import app.sprites.CutieMarkLookup;
import app.sprites.NflTeamLookup;
import app.sprites.GridIconLookup;
import app.sprites.SeasonIconLookup;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.BaseballSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.ClashRoyaleSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.Dota2Sprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.Formula1Sprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.GlobalOffensiveSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.HearthstoneSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.HeroesOfTheStormSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.HockeySprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.LeagueOfLegendsSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.ListenToThisSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.MarvelStudiosSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.MlsSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.MusicSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.NbaSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.Rainbow6Sprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.SmashbrosSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.SportsSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.StarwarsSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.TelevisionSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.TheLastAirbenderSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.WhoWouldWinSprites;

import app.common.AppLog;
import app.common.TestEnvironment;

import model2.Thing;

import app.Settings2;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Triple;

public final class SpriteLoader {
    /**
     * Each name serves as the class prefix and the asset name for the reflective setup, and as the
     * list that isSubSupported checks. appendGeneratedSprites dispatches on its own list, which
     * also accepts androidcirclejerk, a name absent here.
     */
    public static String[] supportedSubs = new String[]{
            "Dota2",
            "Formula1",
            "GlobalOffensive",
            "LeagueOfLegends",
            "MarvelStudios",
            "Rainbow6",
            "Smashbros",
            "Baseball",
            "Starwars",
            "TheLastAirbender",
            "Nba",
            "ClashRoyale",
            "HeroesOfTheStorm",
            "WhoWouldWin",
            "Sports",
            "Television",
            "Music",
            "ListenToThis",
            "Mls",
            "Hearthstone",
            "Hockey",
            "Europe",
            "MyLittlePony",
            "Nfl",
            "Overwatch",
            "Soccer"};

    /**
     * Returns at once under Robolectric, so unit tests neither start the thread nor open assets.
     * The work runs off the calling thread because every name means an asset read.
     */
    public static void loadSprites() {
        if (TestEnvironment.isRobolectric()) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                for (String name : supportedSubs) {
                    try {
                        // Builds the class name from the entry, so "Nba" becomes
                        // ...generated.NbaSprites, and calls its static setupSprites(Triple) with
                        // null as the receiver. Any exception, such as no such class or method,
                        // skips only that name, and the loop goes on.
                        Class clazz = Class.forName("com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated." + name + "Sprites");
                        Triple<String[], String[], String[]> triple = loadSprites(name);
                        Method method = clazz.getMethod("setupSprites", Triple.class);
                        method.invoke(null, triple);
                    } catch (Exception e) {
                        // Oh well
                    }
                }
            }
        }.start();
    }

    /**
     * Reads the asset named after the lowercased subreddit and returns (flairs, positions, urls).
     * The first line lists flair classes; when there are more lines, the second holds the
     * positions and the third the URLs, so such a file needs at least three lines. A one-line file
     * leaves positions and URLs null, which getSpriteSheet treats as no sprite.
     */
    static Triple<String[], String[], String[]> loadSprites(String subreddit) {
        try {
            AssetManager am = RedditApplication.getAppContext().getResources().getAssets();
            // Locale.ENGLISH keeps the lowercasing independent of the device locale, so an "I"
            // always becomes "i" and the asset name stays stable.
            InputStream is = am.open(subreddit.toLowerCase(Locale.ENGLISH));
            List<String> lines = IOUtils.readLines(is);
            IOUtils.closeQuietly(is);

            // StringUtils.split treats adjacent commas as one separator and drops empty tokens, so
            // an empty field would shift every later flair against its position entry.
            String[] flairs = StringUtils.split(lines.get(0), ",");

            String[] words;
            String[] positions = null;
            String[] urlStrings = null;

            if (lines.size() > 1) {
                words = StringUtils.split(lines.get(1), ",");
                positions = words;
                words = StringUtils.split(lines.get(2), ",");
                urlStrings = words;
            }

            return Triple.of(flairs, positions, urlStrings);
        } catch (Exception e) {
            CrashLogger.logException(e);
            AppLog.logException(e);

            // Any failure, including an empty or missing asset, is logged and yields empty arrays
            // rather than nulls, so later lookups find no match.
            return Triple.of(new String[]{}, new String[]{}, new String[]{});
        }
    }

    /**
     * Case-insensitive membership test against supportedSubs.
     */
    public static boolean isSubSupported(String name) {
        for (String sub : supportedSubs) {
            if (name.equalsIgnoreCase(sub)) return true;
        }
        return false;
    }

    public static boolean appendGeneratedSprites(final SpannableStringBuilder result, final TextView textView, final String subreddit, Thing thing) {
        // Convenience overload that takes the item's subreddit and its author flair class and text
        // from the Thing.
        return appendGeneratedSprites(result, textView, subreddit, thing.getSubreddit(), thing.getAuthorFlairCssClass(), thing.getAuthorFlairText());
    }

    /**
     * Appends a sprite for the item's flair to result and reports whether it did. A sprite is
     * shown only when the item belongs to the subreddit being rendered, the flair class is
     * non-empty, a lookup finds a sprite and flairSpriteMode is 0 or 1. Otherwise result is left
     * untouched and false is returned.
     */
    public static boolean appendGeneratedSprites(final SpannableStringBuilder result, final TextView textView, final String subreddit, final String itemSubreddit, String itemAuthorFlairCss, String itemAuthorFlairText) {
        // StringUtils.equalsIgnoreCase is null-safe: it returns false when only one side is null.
        if (StringUtils.equalsIgnoreCase(itemSubreddit, subreddit) && !TextUtils.isEmpty(itemAuthorFlairCss)) {
            SpriteInfo spriteSheet;

            // Each branch routes the flair class to the lookup for that subreddit. The generated
            // *Sprites classes are the ones loadSprites configures, while Overwatch, MyLittlePony,
            // NFL, Europe, Soccer and androidcirclejerk use separate helpers.
            if (subreddit.equalsIgnoreCase("GlobalOffensive")) {
                spriteSheet = GlobalOffensiveSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Formula1")) {
                spriteSheet = Formula1Sprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Rainbow6")) {
                spriteSheet = Rainbow6Sprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("leagueoflegends")) {
                spriteSheet = LeagueOfLegendsSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Dota2")) {
                spriteSheet = Dota2Sprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Smashbros")) {
                spriteSheet = SmashbrosSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("MarvelStudios")) {
                spriteSheet = MarvelStudiosSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Baseball")) {
                spriteSheet = BaseballSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Starwars")) {
                spriteSheet = StarwarsSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("TheLastAirbender")) {
                spriteSheet = TheLastAirbenderSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Nba")) {
                spriteSheet = NbaSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("ClashRoyale")) {
                spriteSheet = ClashRoyaleSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("HeroesOfTheStorm")) {
                spriteSheet = HeroesOfTheStormSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("WhoWouldWin")) {
                spriteSheet = WhoWouldWinSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Sports")) {
                spriteSheet = SportsSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Television")) {
                spriteSheet = TelevisionSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Music")) {
                spriteSheet = MusicSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("ListenToThis")) {
                spriteSheet = ListenToThisSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("MLS")) {
                spriteSheet = MlsSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Hearthstone")) {
                spriteSheet = HearthstoneSprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Hockey")) {
                spriteSheet = HockeySprites.getSpriteSheet(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Overwatch")) {
                spriteSheet = GridIconLookup.parseGrid(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("MyLittlePony")) {
                spriteSheet =  CutieMarkLookup.findSprite(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("NFL")) {
                spriteSheet =  NflTeamLookup.findTeam(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Europe")) {
                spriteSheet =  FlagSprites.findSprite(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("Soccer")) {
                spriteSheet =  SeasonIconLookup.parseSeason(itemAuthorFlairCss);
            } else if (subreddit.equalsIgnoreCase("androidcirclejerk")) {
                spriteSheet = SingleImageSprites.findSprite(itemAuthorFlairCss);
            } else {
                // A subreddit that matches no branch throws the unchecked NotImplementedException.
                // Every name in supportedSubs has a branch above, so a caller that checks
                // isSubSupported first never reaches this line.
                throw new NotImplementedException("TODO");
            }

            // Sprite mode 0 shows the sprite, mode 1 also links it to the flair text
            if (spriteSheet != null && (Settings2.getInstance().flairSpriteMode == 0 || Settings2.getInstance().flairSpriteMode == 1)) {
                // The sprite occupies exactly one character, [start, start + 1), at the current
                // end of result.
                final int start = result.length();
                final int end = start + 1;
                // U+2588, a full block, is a placeholder glyph; the SpriteSpan set on it carries
                // the SpriteInfo, its kind and the TextView.
                result.append("\u2588");
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the
                // span, so the following space and text are not covered.
                result.setSpan(new SpriteSpan(spriteSheet.kind, textView, spriteSheet), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // In mode 1 the flair text itself becomes the URL of a URLSpan on the same
                // character; an empty flair text gets no link.
                if (!TextUtils.isEmpty(itemAuthorFlairText) && Settings2.getInstance().flairSpriteMode == 1) {
                    result.setSpan(new URLSpan(itemAuthorFlairText), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The trailing space separates the sprite from whatever the caller appends next.
                result.append(" ");

                return true;
            }
        }

        // Reached for another subreddit, an empty flair class, no sprite found, or a mode other
        // than 0 or 1.
        return false;
    }
}
