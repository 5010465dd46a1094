package app.util;

import app.common.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * The domains (lower-cased hosts) whose links always open outside the app, mirrored to the
 * "Bypass" account preferences as a string set.
 */
public class BypassDomains {

    private static final String KEY = "bypass_domains";

    private static BypassDomains instance;

    private ArrayList<String> domains;

    /**
     * Synchronized lazy creation gives one instance per process. Switching account needs reset().
     */
    public static synchronized BypassDomains getInstance() {
        if (instance == null) {
            instance = new BypassDomains();
        }
        return instance;
    }

    private BypassDomains() {
        load();
    }

    /** Rereads the domains from the current account's preferences. */
    public void reset() {
        load();
    }

    private void load() {
        // The stored set is copied into a list, so the set that SharedPreferences returns is never
        // modified.
        domains = new ArrayList<>(AccountPreferences.getAccountPreferences("Bypass").getStringSet(KEY, new HashSet<String>()));
        // The list is sorted only here. Domains added later stay at the end until the next load.
        Collections.sort(domains);
    }

    public ArrayList<String> getDomains() {
        // This is the live list. Changes made through it are not saved.
        return domains;
    }

    public void addDomain(String domain) {
        // Empty text and duplicates are skipped. The check is case-sensitive, so callers pass
        // lower-cased hosts.
        if (!StringUtils2.isEmptyText(domain) && !domains.contains(domain)) {
            domains.add(domain);
            save();
        }
    }

    public void removeDomain(String domain) {
        if (domains.remove(domain)) {
            save();
        }
    }

    private void save() {
        // A fresh set is written each time; apply() stores it in the background.
        AccountPreferences.getAccountPreferences("Bypass").edit().putStringSet(KEY, new HashSet<>(domains)).apply();
    }
}
