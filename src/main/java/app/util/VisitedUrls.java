/*
 * Keeps an ordered list of subreddit names under one key of the key-value store. Each add or
 * remove reads a fresh copy through getVisited and edits it. It writes the whole list back with
 * put only when the list changed, and indexOf gives both the case-insensitive lookup.
 */
package app.util;

import app.common.StringUtils2;
import app.storage.KeyValueStore;

import java.util.ArrayList;

/**
 * The subreddits the user has opened, in the order first opened, kept in the key-value store so
 * they can be suggested later. Names are compared without regard to case.
 */
public class VisitedUrls {

    private static final String KEY = "visited_subreddits";

    public static ArrayList<String> getVisited() {
        if (KeyValueStore.contains(KEY)) {
            // The copy keeps callers' edits off the stored list until put writes them back.
            return new ArrayList<>((ArrayList<String>) KeyValueStore.get(KEY));
        }
        return new ArrayList<>();
    }

    public static boolean hasVisited() {
        return !getVisited().isEmpty();
    }

    public static void addVisited(String subreddit) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }
        ArrayList<String> visited = getVisited();
        // A name already stored in another case is skipped: with "pics" stored, adding "Pics"
        // keeps the first spelling and its position.
        if (indexOf(visited, subreddit) < 0) {
            visited.add(subreddit);
            KeyValueStore.put(KEY, visited);
        }
    }

    public static void removeVisited(String subreddit) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }
        ArrayList<String> visited = getVisited();
        int index = indexOf(visited, subreddit);
        if (index >= 0) {
            visited.remove(index);
            KeyValueStore.put(KEY, visited);
        }
    }

    public static void clearVisited() {
        KeyValueStore.remove(KEY);
    }

    private static int indexOf(ArrayList<String> visited, String subreddit) {
        for (int i = 0; i < visited.size(); i++) {
            if (visited.get(i).equalsIgnoreCase(subreddit)) {
                return i;
            }
        }
        return -1;
    }
}
