/*
 * Queues a HideToggleRequest for a post when an account is logged in, and otherwise shows the
 * logged-out toast. Both methods do the same thing except for the last constructor argument. No
 * local database row is changed here.
 */
package action;

import android.content.Context;

import app.AccountSession;
import app.api.HideToggleRequest;
import app.common.AppLog;
import app.request.RequestHelper;
import app.ui.ToastUtils;

import com.jalvavik.reddit_sync.dev.R;

import model2.Thing;

public final class PostVisibility {

    public static void hidePost(final Context context, final Thing post) {
        AppLog.logInfo("Hide post: " + post);

        if (AccountSession.getInstance().isLoggedIn()) {
            HideToggleRequest hideToggleRequest = new HideToggleRequest(
                    context,
                    post,
                    0);
            RequestHelper.addListener(context, hideToggleRequest);
        } else {
            ToastUtils.showToast(context, R.string.common_generic_error_logged_out);
        }
    }

    public static void unhidePost(final Context context, final Thing post) {
        AppLog.logInfo("Unhide post: " + post);

        if (AccountSession.getInstance().isLoggedIn()) {
            HideToggleRequest hideToggleRequest = new HideToggleRequest(
                    context,
                    post,
                    1);
            RequestHelper.addListener(context, hideToggleRequest);
        } else {
            ToastUtils.showToast(context, R.string.common_generic_error_logged_out);
        }
    }
}
