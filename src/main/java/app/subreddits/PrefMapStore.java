/*
 * Loads and saves string-keyed maps in the account preferences named after this class, with one
 * preference key per map. The loaders clear the target first, so after a load the map holds only
 * the stored entries. The savers remove the key and write it again only when the map is non-empty,
 * so an empty map leaves no stored key. SubredditColors, SubredditSorts and SubredditViews each
 * keep their map through these calls.
 */
package app.subreddits;

import app.common.AppLog;
import app.common.StringUtils2;
import app.util.AccountPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

// Maps are stored as a single string of "key###value" entries joined by commas.
public final class PrefMapStore {

    private PrefMapStore() {
    }

    /**
     * Each comma-separated item is split on "###" into a key and a value. A missing "###" throws
     * ArrayIndexOutOfBoundsException, and a non-numeric value throws NumberFormatException. Keys
     * and values must not contain "," or "###", or the round trip breaks.
     */
    static void loadIntMap(final String key, final HashMap<String, Integer> target) {
        target.clear();
        final String raw = AccountPreferences.getAccountPreferences(PrefMapStore.class.getSimpleName()).getString(key, null);
        if (!StringUtils2.isEmptyText(raw)) {
            // The commons-lang split drops empty tokens, so stray or doubled commas add no
            // entries.
            for (String item : StringUtils.split(raw, ",")) {
                target.put(item.split("###")[0], Integer.parseInt(item.split("###")[1]));
            }
        }
    }

    static void loadStringMap(final String key, final HashMap<String, String> target) {
        target.clear();
        final String raw = AccountPreferences.getAccountPreferences(PrefMapStore.class.getSimpleName()).getString(key, null);
        if (!StringUtils2.isEmptyText(raw)) {
            for (String item : StringUtils.split(raw, ",")) {
                target.put(item.split("###")[0], item.split("###")[1]);
            }
        }
    }

    static void saveStringMap(final String key, final HashMap<String, String> source) {
        // The remove and the later put are applied as two separate edits. The remove always runs,
        // so saving an empty map clears the key.
        AccountPreferences.getAccountPreferences(PrefMapStore.class.getSimpleName()).edit().remove(key).apply();
        if (source.size() > 0) {
            final ArrayList<String> values = new ArrayList<>();
            // Entries are written in HashMap key order, not insertion order. A null value is
            // written as the text "null".
            for (String item : source.keySet()) {
                values.add(item + "###" + source.get(item));
            }
            final String joined = StringUtils.join(values, ",");
            AccountPreferences.getAccountPreferences(PrefMapStore.class.getSimpleName()).edit().putString(key, joined).apply();
        }
    }

    static void saveIntMap(final String key, final HashMap<String, Integer> source) {
        AccountPreferences.getAccountPreferences(PrefMapStore.class.getSimpleName()).edit().remove(key).apply();
        if (source.size() > 0) {
            final ArrayList<String> values = new ArrayList<>();
            for (String item : source.keySet()) {
                values.add(item + "###" + source.get(item));
            }
            final String joined = StringUtils.join(values, ",");
            AppLog.logInfo("Combined: " + joined);
            AccountPreferences.getAccountPreferences(PrefMapStore.class.getSimpleName()).edit().putString(key, joined).apply();
        }
    }
}
