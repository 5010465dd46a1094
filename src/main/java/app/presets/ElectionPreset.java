/*
 * Builds a fixed filter entry through a static factory: create() passes a display name, a keyword
 * array and a subreddit array to the FilterEntry constructor, and the private constructor leaves
 * create() as the only way to obtain an instance.
 */
package app.presets;

import app.filters.FilterEntry;

public final class ElectionPreset extends FilterEntry {
    private ElectionPreset(String name, String[] keywords, String[] subreddits) {
        super(name, keywords, subreddits);
    }

    /**
     * Each call builds a new instance with new array objects, so separate entries never share
     * their keyword or subreddit arrays.
     */
    public static ElectionPreset create() {
        // The trailing comma after the last subreddit entry is legal Java and adds no extra
        // element to the array.
        return new ElectionPreset(
                "\uD83C\uDDFA\uD83C\uDDF8 US Election 2016 \uD83C\uDDFA\uD83C\uDDF8",
                new String[]
                        {
                                "RNC",
                                "DNC",
                                "Election",
                                "Hillary",
                                "Clinton",
                                "Barack",
                                "Obama",
                                "President",
                                "Democrat",
                                "Republican",
                                "Donald",
                                "Trump",
                                "Bernie",
                                "Sanders"
                        },
                new String[]
                        {
                                "Politics",
                                "hillaryclinton",
                                "hillaryforprison",
                                "the_donald",
                                "enoughtrumpspam",
                                "political_revolution",
                                "sandersforpresident",
                        });
    }
}
