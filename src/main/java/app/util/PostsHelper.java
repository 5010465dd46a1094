package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import model2.Thing;

/**
 * Marks posts viewed, and reads the post, search and profile sort and the submit menus.
 * A sort pair is (sort, query): the sort goes into the listing's path or its "sort" parameter,
 * the query (such as "t=week") is appended to the url.
 */
public class PostsHelper {

    /**
     * SORT_IDS and SORT_KEYS are parallel arrays: the item at index i sends key i. sort_999 pairs
     * with "best".
     */
    private static final int[] SORT_IDS = {R.id.sort_hot, R.id.sort_new, R.id.sort_rising, R.id.sort_999,
            R.id.sort_top_hour, R.id.sort_top_day, R.id.sort_top_week, R.id.sort_top_month, R.id.sort_top_year, R.id.sort_top_all,
            R.id.sort_controversial_hour, R.id.sort_controversial_day, R.id.sort_controversial_week,
            R.id.sort_controversial_month, R.id.sort_controversial_year, R.id.sort_controversial_all};
    /**
     * Each key splits at its first underscore: "controversial_month" gives ("controversial",
     * "t=month").
     */
    private static final String[] SORT_KEYS = {"hot", "new", "rising", "best",
            "top_hour", "top_day", "top_week", "top_month", "top_year", "top_all",
            "controversial_hour", "controversial_day", "controversial_week",
            "controversial_month", "controversial_year", "controversial_all"};

    /**
     * SEARCH_IDS and SEARCH_SORTS are parallel arrays, index for index.
     */
    private static final int[] SEARCH_IDS = {R.id.search_sort_relevance, R.id.search_sort_hot, R.id.search_sort_top,
            R.id.search_sort_new, R.id.search_sort_comments};
    private static final String[] SEARCH_SORTS = {"relevance", "hot", "top", "new", "comments"};

    /**
     * PROFILE_IDS and PROFILE_SORTS are parallel arrays, index for index.
     */
    private static final int[] PROFILE_IDS = {R.id.profile_sort_new, R.id.profile_sort_hot, R.id.profile_sort_top,
            R.id.profile_sort_controversial};
    private static final String[] PROFILE_SORTS = {"new", "hot", "top", "controversial"};

    /**
     * An item's index here is the submit type that getSubmitType returns.
     */
    private static final int[] SUBMIT_IDS = {R.id.submit_text, R.id.submit_link, R.id.submit_photo};

    /** How long a post opened with a shared-element transition waits before it is marked viewed. */
    private static final long VIEWED_DELAY = 500;

    public static void markViewed(Context context, Thing post) {
        // The list reloads only when the post was not marked already: each reload binds a swipe page again.
        if (context.getContentResolver().update(RedditProvider.updateReadUri, null, post.getId(), null) > 0) {
            context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
        }
    }

    public static void markViewedWithDelay(final Context context, final Thing post) {
        // The application context keeps the delayed task from holding the activity. The post is
        // marked even if the screen closes first.
        final Context appContext = context.getApplicationContext();
        // Runs on the main thread whatever thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                markViewed(appContext, post);
            }
        }, VIEWED_DELAY);
    }

    /** "top_week" gives ("top", "t=week"); a key without a time, such as "hot", gives ("hot", ""). */
    public static Pair<String, String> parseSortKey(String key) {
        // A limit of 2 splits only at the first underscore. A key without one gives a single part
        // and an empty query.
        String[] parts = key.split("_", 2);
        return new Pair<>(parts[0], parts.length > 1 ? "t=" + parts[1] : "");
    }

    private static int indexOf(int[] ids, MenuItem item) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == item.getItemId()) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isSortItem(MenuItem item) {
        return indexOf(SORT_IDS, item) >= 0;
    }

    public static Pair<String, String> getSortParams(MenuItem item) {
        // Call this only when isSortItem is true; otherwise index -1 throws.
        return parseSortKey(SORT_KEYS[indexOf(SORT_IDS, item)]);
    }

    public static boolean isSearchItem(MenuItem item) {
        return indexOf(SEARCH_IDS, item) >= 0;
    }

    public static Pair<String, String> getSearchParams(MenuItem item) {
        // Search always adds "t=all", whatever the sort.
        return new Pair<>(SEARCH_SORTS[indexOf(SEARCH_IDS, item)], "t=all");
    }

    public static boolean isProfileSortItem(MenuItem item) {
        return indexOf(PROFILE_IDS, item) >= 0;
    }

    /** A profile listing takes its sort as a parameter: (null, "sort=top"). */
    public static Pair<String, String> getProfileSortParams(MenuItem item) {
        // The null sort means the sort goes in as a parameter rather than in the path.
        return new Pair<>(null, "sort=" + PROFILE_SORTS[indexOf(PROFILE_IDS, item)]);
    }

    /** Checks the profile sort item that gives the current sort. */
    public static void checkProfileSortMenu(Menu menu, String sortMode, String accessMode) {
        // Matching is on accessMode: "sort=top" checks profile_sort_top, and the other items are
        // left as they were.
        for (int i = 0; i < PROFILE_IDS.length; i++) {
            MenuItem item = menu.findItem(PROFILE_IDS[i]);
            if (item != null && TextUtils.equals(accessMode, "sort=" + PROFILE_SORTS[i])) {
                // The item is made checkable first, so the check mark shows.
                item.setCheckable(true);
                item.setChecked(true);
            }
        }
    }

    public static boolean isSubmitItem(MenuItem item) {
        return indexOf(SUBMIT_IDS, item) >= 0;
    }

    /** The submit type: 0 text, 1 link, 2 photo. */
    public static int getSubmitType(MenuItem item) {
        // Returns -1 for an item that is not a submit item.
        return indexOf(SUBMIT_IDS, item);
    }
}
