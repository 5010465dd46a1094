/*
 * Keeps watched posts as a list of ContentValues in KeyValueStore under watching_posts, newest
 * first, and mirrors that list into the content provider's list__watching list. watch and unwatch
 * edit only the stored list, and syncProvider must run afterwards for the provider rows to change.
 * unwatch runs it itself only when given a WatchingActivity. Posts are matched by their _id value,
 * ignoring case.
 */
package app.subreddits;

import android.content.ContentValues;
import android.content.Context;

import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.WatchingActivity;

import app.common.AppLog;
import app.parse.ListValuesHelper;
import app.storage.KeyValueStore;
import model2.Thing;

import java.util.ArrayList;

public final class WatchingList {

    static final String logTag = "b";

    private WatchingList() {
    }

    static ArrayList<ContentValues> getWatchingPosts() {
        if (KeyValueStore.contains("watching_posts")) {
            // A missing key gives a new empty list, which stays unstored until saveWatchingPosts
            // is called.
            return (ArrayList<ContentValues>) KeyValueStore.get("watching_posts");
        } else {
            return new ArrayList<>();
        }
    }

    static void saveWatchingPosts(ArrayList<ContentValues> watchingPosts) {
        KeyValueStore.put("watching_posts", watchingPosts);
    }

    public static boolean isWatching(Thing thing) {
        for (ContentValues contentValues : getWatchingPosts()) {
            if (thing.getId().equalsIgnoreCase(contentValues.getAsString("_id"))) {
                return true;
            }
        }
        return false;
    }

    public static void unwatch(Context context, Thing thing) {
        ArrayList<ContentValues> watchingPosts = getWatchingPosts();
        for (ContentValues contentValues : watchingPosts) {
            if (thing.getId().equalsIgnoreCase(contentValues.getAsString("_id"))) {
                // Removing inside the for-each works only because the loop breaks right after;
                // continuing would throw ConcurrentModificationException. Only the first matching
                // entry goes.
                watchingPosts.remove(contentValues);
                break;
            }
        }
        saveWatchingPosts(watchingPosts);

        if (context instanceof WatchingActivity) {
            WatchingList.syncProvider(context);
        }
    }

    public static void watch(Thing thing) {
        if (thing == null) {
            return;
        }

        // Get values
        ContentValues contentValues = thing.toContentValues();

        // Remove values
        contentValues.remove("lists_time");
        contentValues.remove("internally_visited");

        AppLog.logInfo(contentValues.toString());

        // Set the values
        ArrayList<ContentValues> watchingPosts = getWatchingPosts();
        // Index 0 puts the newest watch first. There is no check for an existing entry, so
        // watching the same post twice stores it twice.
        watchingPosts.add(0, contentValues);
        saveWatchingPosts(watchingPosts);
    }

    public static void syncProvider(Context context) {
        ArrayList<ContentValues> watchingPosts = getWatchingPosts();

        // The provider list is deleted and rebuilt from a copy of the stored list, so posts
        // unwatched since the last sync disappear from it.
        AppLog.logInfoTagged(logTag, "Watching pending: " + watchingPosts.size());

        // Clear any old watchlists
        context.getContentResolver().delete(RedditProvider.deleteWholeListUri, "list__watching", null);

        // Build values for local list
        ContentValues[] valuesForList = ListValuesHelper.buildListValues(new ArrayList<>(watchingPosts), "list__watching", 0);

        // Insert the watched posts
        int inserted = context.getContentResolver().bulkInsert(RedditProvider.multiplePostsUri, valuesForList);
        // Tells observers of the posts uri to reload after the delete and bulk insert.
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);

        // Logging
        AppLog.logInfoTagged(logTag, "Watching: " + inserted);
    }
}
