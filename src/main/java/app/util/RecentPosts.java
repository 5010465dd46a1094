/*
 * Keeps a static list, shared by all callers, of up to 15 recently seen posts, newest first.
 * Adding a post that is already listed moves it to the front instead of duplicating it; entries
 * are matched by id through RecentEntry.equals.
 */
package app.util;

import java.util.ArrayList;

import org.apache.commons.lang3.ObjectUtils;

import model2.Thing;

public class RecentPosts {

    static ArrayList<RecentEntry> recentList = new ArrayList<>();

    public static void clearRecent() {
        recentList.clear();
    }

    public static void addRecent(Thing t) {
        if (t == null) {
            return;
        }

        RecentEntry entry = new RecentEntry(t);
        if (recentList.contains(entry)) {
            recentList.remove(entry);
        }
        recentList.add(0, entry);

        // An add can push the list at most one entry over the limit, so dropping the last entry
        // restores the cap of 15.
        if (recentList.size() > 15) {
            recentList.remove(recentList.size() - 1);
        }
    }

    public static ArrayList<RecentEntry> getRecent() {
        // Returns the live list, so callers see later changes.
        return recentList;
    }

    public static void removeRecent(String key) {
        // Walks backwards so that removing an entry does not shift the entries not yet checked;
        // keys match regardless of case.
        for (int i = recentList.size() - 1; i >= 0; i--) {
            if (recentList.get(i).key.equalsIgnoreCase(key)) {
                recentList.remove(i);
            }
        }
    }

    public static class RecentEntry {

        public String key;
        public String title;
        public String link;

        public RecentEntry(Thing t) {
            key = t.getId();
            title = t.getSubreddit();
            link = t.getTitle();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof RecentEntry) {
                return ObjectUtils.equals(key, ((RecentEntry) o).key);
            } else {
                return super.equals(o);
            }
        }
    }
}
