/*
 * Supplies a fixed filter entry whose create() passes a display name and three keywords to
 * FilterEntry, with null in place of a subreddit array.
 */
package app.presets;

import app.filters.FilterEntry;

public class ThanksgivingPreset extends FilterEntry {
    private ThanksgivingPreset(String name, String[] keywords, String[] subreddits) {
        super(name, keywords, subreddits);
    }

    public static ThanksgivingPreset create() {
        return new ThanksgivingPreset(
                "\uD83E\uDD83 Thanksgiving \uD83E\uDD83",
                new String[]
                        {
                                "Thanksgiving",
                                "Black Friday",
                                "Cyber Monday"
                        },
                null);
    }
}
