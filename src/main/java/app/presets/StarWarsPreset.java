/*
 * Supplies a fixed filter entry: create() hands a display name, three keywords and two subreddit
 * names to FilterEntry, and the private constructor makes create() the only entry point.
 */
package app.presets;

import app.filters.FilterEntry;

public final class StarWarsPreset extends FilterEntry {
    private StarWarsPreset(String name, String[] keywords, String[] subreddits) {
        super(name, keywords, subreddits);
    }

    /**
     * A new entry with new arrays is built on every call.
     */
    public static StarWarsPreset create() {
        return new StarWarsPreset(
                "\uD83C\uDF1F\uD83C\uDF1F Star Wars: Rogue One \uD83C\uDF1F\uD83C\uDF1F",
                new String[]
                        {
                                "Star Wars",
                                "Rogue One",
                                "rogueone"
                        },
                new String[]
                        {
                                "4chan",
                                "circlejerk"
                        });
    }
}
