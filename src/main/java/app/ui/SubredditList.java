/*
 * Keeps an ordered list of subreddit names in which contains, removeItem and equals ignore case,
 * so "Pics" and "pics" count as one entry. The sort methods optionally strip the special feeds
 * with pinSpecialFeeds, optionally pull out names starting with "multi_", sort the rest by name
 * with that prefix ignored, then put the special feeds back at the top with addDefaultFeeds and
 * the multis at the top or bottom. reorderByPreset, replaceWith and mergeFrom reuse these steps,
 * and replaceWith and mergeFrom also reorder the list passed to them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

import app.subreddits.TopSubreddits;

public class SubredditList extends ArrayList<String> {
    public static int modeKeep = 0;   // Don't touch locations of multis
    public static int modeBottom = 1; // Move multis to the end
    public static int modeTop = 2;    // Move multis to the start

    public SubredditList() {
        super();
    }

    /**
     * Duplicates among the arguments are dropped case-insensitively and the first spelling wins,
     * so ("Pics", "pics") gives a one-entry list.
     */
    public SubredditList(String... items) {
        super();
        for (String item : items) {
            addIfAbsent(item);
        }
    }

    /**
     * StringUtils tolerates nulls: two nulls match, and null never matches a non-null name.
     */
    static boolean sameName(String a, String b) {
        return StringUtils.equalsIgnoreCase(a, b);
    }

    /**
     * Linear case-insensitive scan; the argument is cast to String, so a non-String argument
     * throws ClassCastException.
     */
    @Override
    public boolean contains(Object o) {
        String newItem = (String) o;
        for (String item : this) {
            if (sameName(newItem, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first case-insensitive match, returning straight after remove(item) so the
     * for-each iterator is never advanced over the changed list. remove(item) matches the stored
     * spelling exactly, and no earlier entry can equal it because this is the first
     * case-insensitive match.
     */
    public boolean removeItem(String toRemove) {
        for (String item : this) {
            if (sameName(item, toRemove)) {
                remove(item);
                return true;
            }
        }
        return false;
    }

    /**
     * The index is used only when no entry of the same name exists; for a duplicate nothing is
     * inserted or moved.
     */
    public void insertIfAbsent(int index, String sub) {
        if (!contains(sub)) {
            add(index, sub);
        }
    }

    public void addIfAbsent(String sub) {
        if (!contains(sub)) {
            add(sub);
        }
    }

    /**
     * All three overloads behave the same: each source name is appended unless already present, so
     * later duplicates within the source are skipped as well.
     */
    public void addAllIfAbsent(String[] subs) {
        for (String sub : subs) {
            addIfAbsent(sub);
        }
    }

    public void addAllIfAbsent(SubredditList subs) {
        for (String sub : subs) {
            addIfAbsent(sub);
        }
    }

    public void addAllIfAbsent(ArrayList<String> subs) {
        for (String sub : subs) {
            addIfAbsent(sub);
        }
    }


    /**
     * Removes the first "frontpage", "all" and "popular" entries in any case, and returns whether
     * a "redditsync" entry was found and removed. That return value is the only record of
     * redditsync, so callers must pass it to addDefaultFeeds or the entry is lost.
     */
    protected boolean pinSpecialFeeds() {
        for (int i=0; i<size(); i++) {
            if (sameName("frontpage", get(i))) {
                removeItem("frontpage");
                break;
            }
        }
        for (int i=0; i<size(); i++) {
            if (sameName("all", get(i))) {
                removeItem("all");
                break;
            }
        }
        for (int i=0; i<size(); i++) {
            if (sameName("popular", get(i))) {
                removeItem("popular");
                break;
            }
        }

        for (int i=0; i<size(); i++) {
            if (sameName("redditsync", get(i))) {
                removeItem("redditsync");
                return true;
            }
        }
        return false;
    }

    /**
     * Meant to follow pinSpecialFeeds with its result: the three feeds go to positions 0 to 2 and
     * redditsync, if it was there, to position 3. The insertions use these capitalised spellings,
     * so a stored "frontpage" comes back as "Frontpage".
     */
    protected void addDefaultFeeds(boolean containsRedditSync) {
        insertIfAbsent(0, "Frontpage");
        insertIfAbsent(1, "All");
        insertIfAbsent(2, "Popular");
        if (containsRedditSync) {
            add(3, "redditsync");
        }
    }

    public void resort() {
        sortWithMode(false, modeKeep);
    }

    /**
     * Worked case with forceSpecialFrontpages true and modeTop on ["multi_b", "Zed", "all",
     * "apple"]: pinning removes "all", "multi_b" is pulled out, "Zed" and "apple" sort to "apple",
     * "Zed", the three feeds go in at 0 to 2, then "multi_b" is inserted at 0, giving ["multi_b",
     * "Frontpage", "All", "Popular", "apple", "Zed"].
     */
    public void sortWithMode(boolean forceSpecialFrontpages, int mode) {
        boolean containsRedditSync = forceSpecialFrontpages ? pinSpecialFeeds() : false;

        ArrayList<String> multis = new ArrayList<>();
        if (mode != modeKeep) {
            // Walks backwards so that remove(i) never shifts an index still to be checked.
            for (int i = size() - 1; i >= 0; i--) {
                if (isMulti(i)) {
                    multis.add(remove(i));
                }
            }
        }

        // The "multi_" prefix is stripped before comparing, so a multi sorts by its own name, e.g.
        // "multi_Apple" before "banana"; in modeKeep that places multis among ordinary names.
        // Collections.sort is stable, so names equal ignoring case keep their relative order.
        Collections.sort(this, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSubreddits((String) o1, (String) o2);
            }
            public int compareSubreddits(final String s1, final String s2) {
                return s1.replace("multi_", "").compareToIgnoreCase(s2.replace("multi_", ""));
            }
        });

        Collections.sort(multis, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSubreddits((String) o1, (String) o2);
            }
            public int compareSubreddits(final String s1, final String s2) {
                return s1.replace("multi_", "").compareToIgnoreCase(s2.replace("multi_", ""));
            }
        });

        if (forceSpecialFrontpages) {
            addDefaultFeeds(containsRedditSync);
        }

        if (mode == modeBottom) {
            addAllIfAbsent(multis);
        } else if (mode == modeTop) {
            // Takes multis from last to first and inserts each at 0, so they end up in ascending
            // order at the very top, above the special feeds addDefaultFeeds has just placed.
            for (int i = multis.size() - 1; i >=0 ; i--) {
                insertIfAbsent(0, multis.remove(i));
            }
        }

    }

    /**
     * Same steps as sortWithMode, except the main comparator has its arguments swapped so ordinary
     * names run Z to A; multis still sort ascending, and forced special feeds still go back at
     * positions 0 to 2.
     */
    public void sortWithModeReversed(boolean forceSpecialFrontpages, int mode) {
        boolean containsRedditSync = forceSpecialFrontpages ? pinSpecialFeeds() : false;

        ArrayList<String> multis = new ArrayList<>();
        if (mode != modeKeep) {
            for (int i = size() - 1; i >= 0; i--) {
                if (isMulti(i)) {
                    multis.add(remove(i));
                }
            }
        }

        Collections.sort(this, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSubreddits((String) o1, (String) o2);
            }
            public int compareSubreddits(final String s1, final String s2) {
                return s2.replace("multi_", "").compareToIgnoreCase(s1.replace("multi_", ""));
            }
        });

        Collections.sort(multis, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSubreddits((String) o1, (String) o2);
            }
            public int compareSubreddits(final String s1, final String s2) {
                return s1.replace("multi_", "").compareToIgnoreCase(s2.replace("multi_", ""));
            }
        });

        if (forceSpecialFrontpages) {
            addDefaultFeeds(containsRedditSync);
        }

        if (mode == modeBottom) {
            addAllIfAbsent(multis);
        } else if (mode == modeTop) {
            for (int i = multis.size() - 1; i >=0 ; i--) {
                insertIfAbsent(0, multis.remove(i));
            }
        }

    }


    /**
     * Sorts, then moves each name found in the TopSubreddits ranking to the front in ranked order,
     * leaving the rest sorted after them; forced special feeds go above all of these. Moved names
     * are re-added with the ranking's spelling. Example: ["a", "B", "c"] ranked ["c", "B"] becomes
     * ["c", "a", "B"] after "c", then ["c", "B", "a"] after "B" is put at index 1.
     */
    public void reorderByPreset(boolean forceSpecialFrontpages) {
        resort();

        boolean containsRedditSync = forceSpecialFrontpages ? pinSpecialFeeds() : false;

        String[] rankedSubs = TopSubreddits.getRankedSubreddits();

        int topSubs = 0;
        for (int i=0; i<rankedSubs.length; i++) {
            String sub = rankedSubs[i];
            if (contains(sub)) {
                removeItem(sub);
                add(topSubs, sub);
                topSubs++;
            }
        }

        if (forceSpecialFrontpages) {
            addDefaultFeeds(containsRedditSync);
        }
    }


    /**
     * Equal only with the same length and the same names position by position, ignoring case, so
     * order matters; any other object falls back to ArrayList equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SubredditList) {
            SubredditList that = (SubredditList) o;
            if (that.size() != this.size())
                return false;
            for (int i=0; i<this.size(); i++) {
                String thisEntry = this.get(i);
                String thatEntry = that.get(i);
                if (!sameName(thisEntry, thatEntry)) return false;
            }
            return true;
        }
        return super.equals(o);
    }

    /**
     * A presized array is filled in place by toArray; an empty list gives an empty array.
     */
    public String[] toStringArray() {
        String[] result = new String[this.size()];
        return this.toArray(result);
    }

    /**
     * Returns false and changes nothing when the name is absent; otherwise the name is stored
     * again with the caller's spelling.
     */
    public boolean moveToTop(String sub) {
        boolean exists = removeItem(sub);
        if (exists)
            insertIfAbsent(0, sub);
        return exists;
    }

    public boolean moveToEnd(String sub) {
        boolean exists = removeItem(sub);
        if (exists)
            addIfAbsent(sub);
        return exists;
    }

    /**
     * An index at or past the end gives null instead of throwing; "multi_Foo" displays as "Foo
     * [M]", and replace drops every "multi_" occurrence, not only the prefix.
     */
    public String getDisplayName(int i) {
        if (i < size()) {
            if (get(i).startsWith("multi_")) {
                return get(i).replace("multi_", "") + " [M]";
            }
            return get(i);
        }
        return null;
    }

    /**
     * A null or empty source returns false before this list is cleared. The source itself is
     * re-sorted and gets its special feeds moved to the top before its entries are copied, so the
     * caller's list changes too.
     */
    public boolean replaceWith(SubredditList newList, boolean forceSpecialFrontpages) {
        if (newList == null || newList.size() == 0) return false;

        this.clear();

        newList.resort();
        boolean containsRedditSync = forceSpecialFrontpages ? newList.pinSpecialFeeds() : false;
        if (forceSpecialFrontpages) {
            newList.addDefaultFeeds(containsRedditSync);
        }

        this.addAllIfAbsent(newList);
        return true;
    }

    /**
     * Like replaceWith but keeps the current entries and appends each source name not already
     * present, in the source's new order.
     */
    public boolean mergeFrom(SubredditList newList, boolean forceSpecialFrontpages) {
        if (newList == null || newList.size() == 0) return false;

        newList.resort();
        boolean containsRedditSync = forceSpecialFrontpages ? newList.pinSpecialFeeds() : false;
        if (forceSpecialFrontpages) {
            newList.addDefaultFeeds(containsRedditSync);
        }

        for (String item : newList) {
            if (!this.contains(item)) {
                this.add(item);
            }
        }
        return true;
    }

    /**
     * An index past the end gives false; only the exact lowercase "multi_" prefix counts.
     */
    public boolean isMulti(int location) {
        if (location < size()) {
            return (get(location).startsWith("multi_"));
        }
        return false;
    }
}
