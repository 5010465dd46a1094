package app.util;

import com.jalvavik.reddit_sync.RedditApplication;

import org.chromium.customtabsclient.shared.CustomTabsHelper;

import app.common.StringUtils2;

/**
 * Tells whether a browser that supports Custom Tabs is installed.
 */
public class CustomTabsSupport {

    public static boolean isCustomTabsSupported() {
        // No package to use means no installed browser supports Custom Tabs.
        return !StringUtils2.isEmptyText(CustomTabsHelper.getPackageNameToUse(RedditApplication.getAppContext()));
    }
}
