/*
 * Syncs a subreddit's posts, and optionally their comments, one intent at a time. onHandleIntent
 * reads the subreddit, the comment flag and the page count from the intent, starts syncSubreddit,
 * and blocks on a latch while the requests chain through their callbacks. Each post page requests
 * the next with the FlairState the previous page returned. After the last page, the post list is
 * queried and comments are fetched one post at a time. A single notification id shows progress and
 * is replaced by the success or error notification, and both of these end the wakeful intent and
 * release the latch.
 */
package com.jalvavik.reddit_sync.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.ContextUtils;
import app.util.CrashLogger;
import app.util.IconHelper;
import app.util.NotificationChannels;

import app.request.RequestHelper;

import flair.model.FlairState;

import action.ListQueries;

import app.api.PostListRequest;

import app.Settings2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.tasker.FireReceiver;
import app.api.CommentsRequest;

public class SyncService extends IntentService {

    /**
     * Kept so that releaseWakeLock can hand the same intent to FireReceiver.completeWakefulIntent.
     */
    Intent i;
    /**
     * Notification id for this run, the current time cut to an int; the progress, success and
     * error notifications all use it, so each replaces the one before.
     */
    int iNotification;
    boolean comments;
    int pages;
    String subreddit;
    // The requests run on Volley's and the main thread, so the worker waits here for the chain to
    // end: the service lives until then, and the next intent waits its turn. A cancelled request
    // (the queues are emptied on exit and on an account switch) calls neither listener, so the wait
    // has a bound.
    CountDownLatch finished;

    public SyncService() {
        super("SyncService");
        // Redelivery makes the system hand the intent back if the process dies before
        // onHandleIntent returns, so an interrupted sync starts over.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        i = intent;
        iNotification = (int) System.currentTimeMillis();

        subreddit = intent.getStringExtra("com.jalvavik.reddit_sync.dev.subreddit");
        comments = intent.getBooleanExtra("com.jalvavik.reddit_sync.dev.comments", false);
        // Five pages unless the intent sets the count.
        pages = intent.getIntExtra("com.jalvavik.reddit_sync.dev.pages", 5);

        finished = new CountDownLatch(1);
        // Sort and time come from the syncSortTime setting pair; the chain starts at page 0 with a
        // fresh FlairState.
        syncSubreddit(this, Settings2.getInstance().syncSortTime.first, Settings2.getInstance().syncSortTime.second, pages, subreddit, new FlairState(), 0, comments);
        try {
            // The result of await is ignored, so reaching the 30-minute bound ends handling just
            // as countDown does; an interrupt is logged and also returns.
            finished.await(30, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Ends the wakeful intent and releases the waiting worker. The try block keeps an exception
     * from completeWakefulIntent from skipping countDown, which would hold the worker until the
     * latch times out.
     */
    private void releaseWakeLock() {
        try {
            FireReceiver.completeWakefulIntent(i);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        finished.countDown();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Posts or updates this run's notification with a determinate bar of progress out of max, such
     * as page 2 of 5. The generic channel is created first because the builder posts to its id.
     */
    void showProgressNotification(final String tag, final int max, final int progress) {
        NotificationChannels.createGenericChannel();
        NotificationManager mNotificationManager = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RedditApplication.getAppContext());
        mBuilder
                .setContentTitle(tag)
                .setTicker(tag)
                .setSmallIcon(IconHelper.getSyncIconRes())
                .setChannelId(NotificationChannels.getGenericChannelId());
        mBuilder.setProgress(max, progress, false);

        mNotificationManager.notify(iNotification, mBuilder.build());
    }

    /**
     * Replaces the progress notification with an error notice, then ends the run.
     */
    void showErrorNotification() {
        NotificationChannels.createGenericChannel();
        NotificationManager mNotificationManager = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RedditApplication.getAppContext());
        mBuilder
                .setContentTitle("Error syncing content")
                .setTicker("Error syncing content")
                .setSmallIcon(R.drawable.ic_close_white_24dp)
                .setChannelId(NotificationChannels.getGenericChannelId());

        mNotificationManager.notify(iNotification, mBuilder.build());

        releaseWakeLock();
    }

    void showSuccessNotification() {
        NotificationChannels.createGenericChannel();
        NotificationManager mNotificationManager = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RedditApplication.getAppContext());
        mBuilder
                .setContentTitle("Content synced")
                .setTicker("Content synced")
                .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                .setChannelId(NotificationChannels.getGenericChannelId());

        mNotificationManager.notify(iNotification, mBuilder.build());

        releaseWakeLock();
    }

    /**
     * Fetches one page and, in its callback, either recurses for page + 1 or finishes. With pages
     * set to 3, the requests go 0, 1, 2; after page 2 the test 2 + 1 < 3 fails and the finish step
     * runs. Page 0 is always fetched, even when pages is 0 or 1.
     */
    private void syncSubreddit(final Context context, final String sort, final String time, final int pages, final String subreddit, final FlairState previousFlairState, final int page, final boolean canSyncComments) {
        showProgressNotification("Syncing " + subreddit, pages, page);

        // Page 0 is the first page of a subreddit.
        RequestHelper.addListener(context, new PostListRequest(
                context,
                System.currentTimeMillis(),
                subreddit,
                time,
                sort,
                previousFlairState,
                page == 0,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((FlairState) response);
                    }

                    public void handleResponse(FlairState response) {
                        // Exit if the context was destroyed
                        if (ContextUtils.isDestroyed(context)) {
                            // Returning here posts no final notification and skips countDown, so
                            // the worker waits out the latch bound.
                            return;
                        }

                        // Load next pages or finish process
                        if (page + 1 < pages) {
                            // The FlairState returned by this page becomes previousFlairState for
                            // the next request.
                            syncSubreddit(context, sort, time, pages, subreddit, response, page + 1, canSyncComments);
                        } else {
                            // Notify the ContentProvider
                            context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);

                            // The notifyChange above runs only after the last page, so observers
                            // of post lists reload once.
                            if (canSyncComments) {
                                // Load comments
                                final CursorLoader postsLoader = ListQueries.createListLoader(context, subreddit, 105);
                                postsLoader.registerListener(0, new Loader.OnLoadCompleteListener() {
                                    @Override
                                    public void onLoadComplete(Loader loader, Object data) {
                                        handleLoadComplete(loader, (Cursor)data);
                                    }

                                    public void handleLoadComplete(Loader<Cursor> loader, Cursor data) {
                                        // Unregistering and stopping on the first result makes the
                                        // loader deliver once, so later content changes cannot
                                        // start a second comment sync.
                                        loader.unregisterListener(this);
                                        loader.stopLoading();
                                        // A null cursor ends the chain with no success
                                        // notification.
                                        if (data != null) {
                                            // Each row becomes a (subreddit, _id) pair;
                                            // syncComments passes the pair's second, the _id, to
                                            // CommentsRequest ahead of the subreddit.
                                            Pair<String, String> ids[] = new Pair[data.getCount()];

                                            //noinspection ForLoopReplaceableByForEach
                                            for (int i = 0; i < ids.length; i++) {
                                                data.moveToPosition(i);
                                                String subreddit = data.getString(data.getColumnIndex("subreddit"));
                                                String idBody = data.getString(data.getColumnIndex("_id"));
                                                ids[i] = Pair.create(subreddit, idBody);
                                            }

                                            // An empty cursor leaves no comments to sync.
                                            if (ids.length > 0) {
                                                syncComments(context, ids, 0);
                                            } else {
                                                showSuccessNotification();
                                            }
                                        } else {
                                            releaseWakeLock();
                                        }
                                    }
                                });
                                // The query runs asynchronously; the listener registered above
                                // receives its cursor.
                                postsLoader.startLoading();
                            } else {
                                showSuccessNotification();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed page stops the chain: no later pages or comments are requested.
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Show notification
                showErrorNotification();
            }
        }, null));
    }

    /**
     * Fetches comments for ids[index] and, on success, moves to the next index, so the requests
     * run one at a time. The caller passes a non-empty array. With 3 ids the order is 0, 1, 2, and
     * the third response shows success.
     */
    private void syncComments(final Context context, final Pair<String, String>[] ids, final int index) {
        showProgressNotification("Syncing comments", ids.length, index);

        RequestHelper.addListener(context, new CommentsRequest(
                context,
                ids[index].second,
                ids[index].first,
                null,
                Settings2.getInstance().syncCommentSort,
                true,
                false,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The comments request answers with Void; only the arrival of the response
                        // matters.
                        handleResponse((Void) response);
                    }

                    public void handleResponse(Void response) {
                        // Exit if the context was destroyed
                        if (ContextUtils.isDestroyed(context)) {
                            return;
                        }

                        // Load next pages or finish process
                        if (index + 1 < ids.length) {
                            syncComments(context, ids, index + 1);
                        } else {
                            showSuccessNotification();
                        }
                    }
                }, new Response.ErrorListener() {
            // One failed comment request ends the run with an error; posts after it are not
            // fetched.
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Show notification
                showErrorNotification();
            }
        }
        ));
    }
}
