/*
 * Resets app-wide state in one call. Settings are reloaded first, then connection, span, tag,
 * filter, bypass-domain and message-count state is reset. Recent posts are cleared only when
 * clearRecents is true, subreddit colors, sorts and views are reloaded, and the app's key-value
 * store is always emptied last.
 */
package app;

import app.messaging.MessageCounter;
import app.storage.KeyValueStore;
import app.subreddits.SubredditColors;
import app.subreddits.SubredditSorts;
import app.subreddits.SubredditViews;
import app.util.BypassDomains;
import app.util.FilterStore;
import app.util.RecentPosts;
import app.util.UserTagManager;
import util.ConnectionUtils;

import com.jalvavik.reddit_sync.RedditApplication;

/**
 * Utility that coordinates resetting of cached app state.
 */
public final class SessionReset {

    public static final void resetAll(boolean clearRecents) {
        Settings2.getInstance().reload();
        ConnectionUtils.getInstance().reset();
        SpanStyles.reset();
        UserTagManager.getInstance().reload();
        FilterStore.getInstance().resetInstance();
        BypassDomains.getInstance().reset();
        MessageCounter.reset();

        if (clearRecents) {
            RecentPosts.clearRecent();
        }

        SubredditColors.loadColors();
        SubredditSorts.loadSorts();
        SubredditViews.loadViews();

        KeyValueStore.getInstance(RedditApplication.getAppContext()).clear();
    }
}
