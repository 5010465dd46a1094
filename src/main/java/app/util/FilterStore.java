/*
 * Keeps five per-account filter lists (keywords, domains, subreddits, users, flairs) in memory,
 * and mirrors each one to a string set in the "Filter" account preferences. An integer mode from 0
 * to 4 selects the list: getKey maps it to its preference key, getList maps it to the in-memory
 * list, and any other mode throws. The singleton loads all five lists once, sorted, when it is
 * created. addItem, removeItem and clearList change the in-memory list first and then write the
 * whole list back with apply(). getList returns the live backing list, so changes a caller makes
 * to it directly are not persisted.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class FilterStore {

    private ArrayList<String> keywords;
    private ArrayList<String> domains;
    private ArrayList<String> subreddits;
    private ArrayList<String> users;
    private ArrayList<String> flairs;

    /**
     * Single shared instance, created lazily and replaced only while holding lock.
     */
    private static FilterStore instance;
    private static final Object lock = new Object();

    public static FilterStore getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new FilterStore();
            }

            return instance;
        }
    }

    /**
     * Although this is an instance method, it replaces the static singleton with a fresh one that
     * rereads all five lists from preferences; callers that still hold the old instance keep its
     * old lists.
     */
    public void resetInstance() {
        synchronized (lock) {
            instance = new FilterStore();
        }
    }

    private FilterStore() {
        keywords = loadList(0);
        domains = loadList(1);
        subreddits = loadList(2);
        users = loadList(3);
        flairs = loadList(4);
    }

    public String getKey(int mode) {
        if (mode == 0) {
            return "filter_keyword";
        } else if (mode == 1) {
            return "filter_domain";
        } else if (mode == 2) {
            return "filter_subreddit";
        } else if (mode == 3) {
            return "filter_user";
        } else if (mode == 4) {
            return "filter_flair";
        } else {
            throw new RuntimeException("Invalid mode");
        }
    }

    /**
     * The preference set is copied into a new HashSet so the set returned by SharedPreferences is
     * never modified, then sorted so that, for example, {"b","a"} loads as [a, b]; a missing key
     * yields an empty list.
     */
    private ArrayList<String> loadList(int mode) {
        SharedPreferences preferences = AccountPreferences.getAccountPreferences("Filter");

        HashSet<String> set = new HashSet<>(preferences.getStringSet(getKey(mode), new HashSet<String>()));
        ArrayList<String> list = new ArrayList<>(set);
        Collections.sort(list);
        return list;
    }

    public ArrayList<String> getList(int mode) {
        if (mode == 0) {
            return keywords;
        } else if (mode == 1) {
            return domains;
        } else if (mode == 2) {
            return subreddits;
        } else if (mode == 3) {
            return users;
        } else if (mode == 4) {
            return flairs;
        } else {
            throw new RuntimeException("Invalid mode");
        }
    }

    /**
     * Empties the in-memory list and deletes the key entirely, so a later load also starts empty.
     */
    public void clearList(int mode) {
        getList(mode).clear();
        AccountPreferences.getAccountPreferences("Filter").edit().remove(getKey(mode)).apply();
    }

    /**
     * Returns true only when a non-empty item that is not already present was appended; duplicates
     * and null or empty input return false and write nothing. New items go at the end, so the list
     * stays unsorted until the next load.
     */
    public boolean addItem(int mode, String item) {
        if (TextUtils.isEmpty(item)) {
            return false;
        }

        if (!getList(mode).contains(item)) {
            getList(mode).add(item);

            // Preferences store a set, so the updated list is copied into a fresh HashSet before
            // writing.
            HashSet<String> set = new HashSet<>(getList(mode));
            AccountPreferences.getAccountPreferences("Filter").edit().putStringSet(getKey(mode), set).apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The item is logged before validation, so null or empty values are logged too; only the first
     * matching entry is removed, and an absent item changes nothing.
     */
    public void removeItem(int mode, String item) {
        AppLog.logInfo("Removing: " + item);

        if (TextUtils.isEmpty(item)) {
            return;
        }

        ArrayList<String> list = getList(mode);

        if (list.contains(item)) {
            list.remove(item);
            HashSet<String> set = new HashSet<>(list);
            AccountPreferences.getAccountPreferences("Filter").edit().putStringSet(getKey(mode), set).apply();
        }
    }
}
