/*
 * Flips a post's saved state for a logged-in user. It first writes the new flag to the provider,
 * then notifies the shared posts URI so loaders on that URI reload, then queues a SaveRequest. A
 * logged-out user gets a toast instead, and nothing is written or sent.
 */
package action;

import android.content.ContentValues;
import android.content.Context;

import app.api.SaveRequest;
import app.request.RequestHelper;
import app.ui.ToastUtils;
import flair.model.FlairCodes;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import model2.Thing;

/**
 * Toggles the saved state of a post in the database and sends the save request.
 * Shows a toast when the user is logged out.
 */
public final class PostSaver {

    public static boolean savePost(final Context context, final Thing post) {
        // The category is null, so the post is saved without one.
        return savePostWithCategory(context, post, null);
    }

    public static boolean savePostWithCategory(final Context context, final Thing post, String category) {
        if (app.AccountSession.getInstance().isLoggedIn()) {
            // The new state is the opposite of the in-memory flag. The Thing object itself is not
            // changed here.
            final boolean save = !post.isSaved();

            ContentValues fakeCv = new ContentValues();
            // The row is matched by the post's ID, and the flag is stored as 1 or 0.
            fakeCv.put("_id", post.getId());
            fakeCv.put("saved", save ? 1 : 0);

            // update the db
            context.getContentResolver().update(
                    RedditProvider.updateSavedUri,
                    fakeCv,
                    null,
                    null);

            // Notifying the posts URI makes any loader built on it reload, so the change shows
            // before the server replies.
            context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);

            final SaveRequest saveRequest = new SaveRequest(
                    context,
                    FlairCodes.formatFlairCode(post.getKind()),
                    post.getId(),
                    post.isSaved(),
                    category);

            RequestHelper.addListener(context, saveRequest);

            // True means the request was queued, not that the server accepted it.
            return true;
        } else {
            ToastUtils.showToast(context, R.string.common_generic_error_logged_out);
            return false;
        }
    }
}
