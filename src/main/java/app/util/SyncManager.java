/*
 * Downloads several pages of a post listing, and optionally the comments of every listed post, one
 * request at a time behind a cancellable progress dialog. showSyncDialog reads a page count and
 * creates a fresh SyncManager for each run; that instance's progressDialog field is the run's only
 * shared state. syncPostsPage calls itself from each response and passes along the returned
 * FlairState. After the last page it notifies observers of the posts URI, then either finishes or
 * loads the stored post list and runs syncCommentsPage over it. Cancelling the dialog stops the
 * chain at its next step, and any request error ends the run with a toast.
 */
package app.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import action.ListQueries;
import app.Settings2;
import app.api.CommentsRequest;
import app.api.PostListRequest;
import app.common.AppLog;
import app.common.StringUtils2;
import app.request.RequestHelper;
import app.ui.ToastUtils;
import flair.model.FlairState;

public class SyncManager {

    /**
     * Replaced when the comment phase starts; each step checks whether it is showing to decide
     * whether to continue.
     */
    private ProgressDialog progressDialog;

    public SyncManager() {
    }


    public static void showSyncDialog(final Context c, final String subreddit, final String sort, final String accessToken) {
        View dialogView = View.inflate(c, R.layout.dialog_sync, null);
        final EditText pageInput = (EditText) dialogView.findViewById(R.id.pages);
        pageInput.clearFocus();

        new AlertDialog.Builder(c)
                .setTitle("Sync manager")
                .setView(dialogView)
                .setPositiveButton("Posts", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String potential = pageInput.getText().toString();
                        if (StringUtils2.isEmptyText(potential)) {
                            // An empty field means the default of 5 pages.
                            potential = "5";
                        }
                        // The count is capped at 20 pages, so "50" becomes 20.
                        int pages = Math.min(20, Integer.parseInt(potential));

                        // A new instance per click keeps each run's dialog separate from any
                        // earlier run.
                        new SyncManager().startSync(c, subreddit, sort, pages, accessToken, false);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Posts & comments", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String potential = pageInput.getText().toString();
                        if (StringUtils2.isEmptyText(potential)) {
                            potential = "5";
                        }
                        int pages = Math.min(20, Integer.parseInt(potential));

                        // Same page handling as the Posts button, with comment syncing turned on.
                        new SyncManager().startSync(c, subreddit, sort, pages, accessToken, true);
                    }
                })
                .show();

    }

    public void startSync(Context c, String subreddit, String sort, int pages, String access, boolean syncComments) {
        this.progressDialog = new ProgressDialog(c);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setTitle("Syncing pages...");
        // The maximum is the page count; each step sets progress to its zero-based page index
        // before sending its request.
        this.progressDialog.setMax(pages);
        this.progressDialog.setIndeterminate(false);
        // Cancelling hides the dialog, which is how the user stops the chain.
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();

        // Starts at page 0 with an empty FlairState; page == 0 is passed as true only for this
        // first request.
        syncPostsPage(c, subreddit, sort, pages, access, new FlairState(), 0, syncComments);
    }

    private void syncPostsPage(final Context c, final String subreddit, final String sort, final int pages,
                               final String access, final FlairState flairState, final int page, final boolean syncComments) {
        // Stops quietly once the user has cancelled or the dialog is closed, so no further request
        // is made.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }

        progressDialog.setProgress(page);

        // The next page is requested only from this response, so at most one request runs at a
        // time.
        RequestHelper.addListener(c, new PostListRequest(c, System.currentTimeMillis(), access, subreddit, sort, flairState, page == 0, new Response.Listener<FlairState>() {
            @Override
            public void onResponse(FlairState state) {
                // A destroyed context ends the chain without touching the dialog.
                if (ContextUtils.isDestroyed(c)) {
                    return;
                }

                // With pages = 3, pages 0, 1 and 2 are fetched before the finishing branch runs.
                if (page + 1 < pages) {
                    // The state returned by this response is passed into the next request.
                    syncPostsPage(c, subreddit, sort, pages, access, state, page + 1, syncComments);
                } else {
                    // Notifies content observers of the posts URI once, after the last page's
                    // response.
                    c.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);

                    if (syncComments) {
                        CursorLoader loader = ListQueries.createListLoader(c, access, 105);
                        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                            @Override
                            public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
                                // Unregistering and stopping right away makes this callback run
                                // only once for this loader.
                                loader.unregisterListener(this);
                                loader.stopLoading();
                                try {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception exception) {
                                    AppLog.logException(exception);
                                    CrashLogger.logException(exception);
                                }
                                // With a null or empty cursor the dialog is closed and nothing
                                // else happens, not even a toast.
                                if (cursor != null && cursor.getCount() > 0) {
                                    // Each pair holds the row's subreddit first and its _id
                                    // second, the order in which syncCommentsPage reads them.
                                    Pair<String, String>[] names = new Pair[cursor.getCount()];
                                    for (int i = 0; i < names.length; i++) {
                                        cursor.moveToPosition(i);
                                        String name = cursor.getString(cursor.getColumnIndex("_id"));
                                        names[i] = Pair.create(cursor.getString(cursor.getColumnIndex("subreddit")), name);
                                    }
                                    try {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception exception) {
                                        AppLog.logException(exception);
                                        CrashLogger.logException(exception);
                                    }

                                    // A new dialog, sized to the number of posts, replaces the
                                    // page-progress one for the comment phase.
                                    progressDialog = new ProgressDialog(c);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    progressDialog.setTitle("Syncing comments...");
                                    progressDialog.setMax(names.length);
                                    progressDialog.setIndeterminate(false);
                                    progressDialog.setCancelable(true);
                                    progressDialog.show();
                                    // Fetches comments for names[0] and then works through the
                                    // rest.
                                    syncCommentsPage(c, names, 0);
                                }
                            }
                        });
                        loader.startLoading();
                    } else {
                        // Dismissing can throw once the window is gone, so the error is logged
                        // instead of breaking the callback.
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();

                                // The toast appears only if the dialog was still showing, meaning
                                // the user did not cancel.
                                ToastUtils.showToast(c, "Posts synced!");
                            }
                        } catch (Exception exception) {
                            AppLog.logException(exception);
                            CrashLogger.logException(exception);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (ContextUtils.isDestroyed(c)) {
                    return;
                }

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception exception) {
                    AppLog.logException(exception);
                    CrashLogger.logException(exception);
                }
                // Any failed page ends the run, and later pages are not requested.
                ToastUtils.showToast("Error syncing posts", c);
            }
        }, null));
    }

    private void syncCommentsPage(final Context c, final Pair<String, String>[] names, final int index) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }

        // Progress is the zero-based index of the post being fetched.
        progressDialog.setProgress(index);

        // Each request uses the default comment sort from Settings2.
        RequestHelper.addListener(c, new CommentsRequest(c, names[index].second, names[index].first, null, Settings2.getInstance().defaultCommentSort, true, false, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void nothing) {
                if (ContextUtils.isDestroyed(c)) {
                    return;
                }

                // Moves to the next post only after this one's response, which keeps the requests
                // sequential.
                if (index + 1 < names.length) {
                    syncCommentsPage(c, names, index + 1);
                } else {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();

                            ToastUtils.showToast(c, "Posts & comments synced!");
                        }
                    } catch (Exception exception) {
                        AppLog.logException(exception);
                        CrashLogger.logException(exception);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (ContextUtils.isDestroyed(c)) {
                    return;
                }

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception exception) {
                    AppLog.logException(exception);
                    CrashLogger.logException(exception);
                }
                // A failure on one post ends the comment phase, and the remaining posts are
                // skipped.
                ToastUtils.showToast("Error syncing comments", c);
            }
        }));
    }
}
