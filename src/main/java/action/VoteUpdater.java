package action;

import android.content.ContentValues;
import android.content.Context;

import app.AccountSession;
import app.api.VoteRequest;
import app.request.RequestHelper;
import app.ui.ToastUtils;
import com.jalvavik.reddit_sync.dev.R;
import model2.Thing;
import com.jalvavik.reddit_sync.provider.RedditProvider;

/**
 * Updates the local vote state for posts and comments before queueing the network request, so
 * lists reflect the vote at once.
 */
public final class VoteUpdater {
    /**
     * Vote request with automatic values
     *
     * @param context The given context
     * @param type    The given thing type
     * @param thing   The given thing
     * @param vote    The given vote direction
     */
    public static boolean vote(Context context, int type, Thing thing, int vote) {
        // Takes the previous vote from the thing itself; thing must be non-null and carry its
        // current vote.
        return submitVote(context, type, thing.getId(), thing.getLikes(), vote);
    }

    /**
     * Vote request with manually specified values
     *
     * @param context The given context
     * @param type    The given thing type
     * @param fullId  The full ID of the object being voted on
     * @param lastVal The last state of the vote
     * @param vote    The action and current state of the vote
     */
    public static boolean submitVote(Context context, int type, String fullId, int lastVal, int vote) {
        // Check for logged in user
        if (AccountSession.getInstance().isLoggedIn()) {
            // Types whose local state is updated
            if (type == 0 || type == 1) {
                // Vote observer
                ContentValues cv = new ContentValues();
                cv.put("_id", fullId);
                // When the new direction repeats the last one the vote is toggled off, so likes
                // becomes 0; otherwise likes takes the new direction. Example: lastVal 1, vote 1
                // stores 0; lastVal -1, vote 1 stores 1.
                cv.put("likes", lastVal != vote ? vote : 0);

                // Create the selection string
                String selection = null;
                // The selection carries the score delta, not a SQL filter: it is the new likes
                // value minus lastVal. Example: from -1 to 1 adds 2, repeating 1 undoes it with
                // -1. A vote of 0, or a lastVal outside -1..1, matches no branch and leaves
                // selection null.
                if (lastVal == -1 && vote == -1) {
                    selection = "1";
                } else if (lastVal == -1 && vote == 1) {
                    selection = "2";
                } else if (lastVal == 0 && vote == -1) {
                    selection = "-1";
                } else if (lastVal == 0 && vote == 1) {
                    selection = "1";
                } else if (lastVal == 1 && vote == 1) {
                    selection = "-1";
                } else if (lastVal == 1 && vote == -1) {
                    selection = "-2";
                }

                // Do the update
                context.getContentResolver().update(RedditProvider.updateLikedUri, cv, selection, null);

                // Notify
                context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
            }

            // Add the request
            RequestHelper.addListener(context, new VoteRequest(context, type, fullId, lastVal, vote));

            // Successfully started vote request
            return true;
        } else {
            // Inform the user
            ToastUtils.showToast(context, R.string.common_generic_error_logged_out);

            // Didn't start vote request
            return false;
        }
    }
}
