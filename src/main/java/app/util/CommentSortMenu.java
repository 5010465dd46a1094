package app.util;

import android.content.Context;
import android.view.MenuItem;

import com.jalvavik.reddit_sync.dev.R;

/**
 * Reads the comment sort menu: each item stands for one of the API's comment sorts.
 */
public class CommentSortMenu {

    /**
     * IDS and SORTS are parallel arrays: the item at IDS[i] sends SORTS[i]. Keep them in step.
     */
    private static final int[] IDS = {R.id.comment_sort_confidence, R.id.comment_sort_top, R.id.comment_sort_new,
            R.id.comment_sort_controversial, R.id.comment_sort_old, R.id.comment_sort_qa};
    private static final String[] SORTS = {"confidence", "top", "new", "controversial", "old", "qa"};

    private static int indexOf(MenuItem item) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == item.getItemId()) {
                return i;
            }
        }
        // -1 means the item is not a comment sort.
        return -1;
    }

    public static boolean isCommentSortItem(MenuItem item) {
        return indexOf(item) >= 0;
    }

    /** The API name of the item's sort, such as "confidence" or "qa". */
    public static String getCommentSortName(Context context, MenuItem item) {
        // Call this only when isCommentSortItem is true; otherwise index -1 throws.
        return SORTS[indexOf(item)];
    }
}
