package app.util;

import app.common.StringUtils2;

import java.util.Locale;

/**
 * Tells the aggregate feeds (front page, all, popular, friends, mod, combined "a+b" or "all-b"
 * names, multireddits, search, seen and domain listings, local lists) from a single subreddit or
 * a user's listing, which have their own info and header.
 */
public class FeedFilters {

    public static boolean isSpecialFeed(String subreddit) {
        if (StringUtils2.isEmptyText(subreddit)) {
            // A null or empty name counts as an aggregate feed.
            return true;
        }
        // Locale.ENGLISH keeps lower-casing the same in every locale, for example with the Turkish
        // dotted i.
        String name = subreddit.toLowerCase(Locale.ENGLISH);
        // A "user###" name stays a user listing despite "-" or "###". A "+" makes any name an
        // aggregate feed.
        return name.equals("frontpage") || name.equals("all") || name.equals("popular")
                || name.equals("friends") || name.equals("mod") || name.startsWith("r/mod/")
                || name.contains("+") || (name.contains("-") && !name.startsWith("user###")) || (name.contains("###") && !name.startsWith("user###"))
                || name.startsWith("multi_") || name.startsWith("list__");
    }

    public static boolean isNotSpecialFeed(String subreddit) {
        return !isSpecialFeed(subreddit);
    }
}
