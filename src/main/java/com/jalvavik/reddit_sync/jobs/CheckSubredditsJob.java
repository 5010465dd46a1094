/*
 * Schedules and runs a one-off job that compares the logged-in account's subscribed subreddits and
 * multireddits with its saved active list and adds any that are missing. onStartJob records the
 * username and starts a chain of callbacks. The subscription request fills the subreddits field.
 * Unless the returned table's size is 1, fetchMultis then appends multireddit entries and calls
 * updateSubreddits, which merges, saves and notifies before calling jobFinished. Either error
 * listener ends the job with no reschedule.
 */
package com.jalvavik.reddit_sync.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import app.AccountSession;
import app.ApiClientHolder;
import app.Settings2;
import app.common.AppLog;
import app.events.SubredditsUpdatedEvent;
import app.request.RequestHelper;
import app.requests.MultiRedditsRequest;
import app.requests.SubscribedSubredditsRequest;
import app.ui.SubredditList;
import app.util.IconHelper;
import app.util.NotificationChannels;

import app.request2.BaseRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.receiver.ManageSubredditsReceiver;
import com.jalvavik.reddit_sync.ui.activities.ManageActivity;

import flair.model.FlairSelection;
import flair.model.FlairTable;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

public class CheckSubredditsJob extends JobService {

    /**
     * Filled by the two request callbacks of one run and read once by updateSubreddits.
     * Multireddits are stored as "multi_" plus their tag.
     */
    private SubredditList subreddits = new SubredditList();

    /**
     * Captured at start and compared in updateSubreddits, so lists fetched for one account are not
     * written to another account that logged in meanwhile.
     */
    private String username;

    /**
     * Returns without scheduling when no account is logged in or checkSubredditsEnabled is off;
     * only the disabled case is logged.
     */
    public static void schedule(Context context) {
        if(!AccountSession.getInstance().isLoggedIn()) {
            return;
        }

        if (!Settings2.getInstance().checkSubredditsEnabled) {
            AppLog.logInfoTagged("CheckSubredditsJob", "CheckSubredditsJob disabled!");
            return;
        }
        // Create a new dispatcher using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // Cancelling the pending job with this tag first means repeated calls leave a single
        // scheduled check rather than stacking them.
        dispatcher.cancel("check_subreddits");

        Job myJob = dispatcher.newJobBuilder()
                .setService(CheckSubredditsJob.class)
                // uniquely identifies the job
                .setTag("check_subreddits")
                // one-off job
                .setRecurring(false)
                // don't persist past a device reboot
                .setLifetime(1)
                // start 5 seconds from now
                .setTrigger(Trigger.executionWindow(5 * 1, 5 * 1))
                // overwrite an existing job with the same tag
                .setReplaceCurrent(true)
                // retry with exponential backoff
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                // constraints that need to be satisfied for the job to run
                .setConstraints(
                        2
                )
                .build();

        dispatcher.mustSchedule(myJob);
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        AppLog.logInfoTagged("CheckSubredditsJob", "CheckSubredditsJob started!");

        username = AccountSession.getInstance().getUsername();

        fetchSubscribedSubreddits(job);

        // True tells the dispatcher the work continues asynchronously, so the job stays open until
        // a callback calls jobFinished.
        return true;
    }

    private void fetchSubscribedSubreddits(final JobParameters job) {
        // Create the request
        BaseRequest request = new SubscribedSubredditsRequest(this, null, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                handleTable((FlairTable) result);
            }

            // Both branches add every id from the table. Only a table whose size is not 1 goes on
            // to fetchMultis, the step that leads to updateSubreddits and jobFinished.
            public void handleTable(FlairTable table) {
                if (table.size == 1) {
                    Collections.addAll(subreddits, table.ids);
                } else {
                    Collections.addAll(subreddits, table.ids);
                    fetchMultis(job);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.logInfoTagged("CheckSubredditsJob", "Error grabbing subs");
                AppLog.logInfoTagged("CheckSubredditsJob", "CheckSubredditsJob finished!");
                jobFinished(job, false);
            }
        });

        // Add the request
        RequestHelper.addListener(this, request);
    }

    /**
     * This second request runs only after the subscription ids are in, so the multis are appended
     * after them.
     */
    private void fetchMultis(final JobParameters job) {
        // Create the request
        BaseRequest request = new MultiRedditsRequest(this, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                handleMultis((FlairSelection) result);
            }

            public void handleMultis(FlairSelection multis) {
                // A null result, null tags or an empty array adds nothing, but the flow still
                // continues to updateSubreddits.
                if (multis != null && multis.tags != null && multis.tags.length > 0) {
                    for (String s : multis.tags) {
                        // The prefix keeps a multi distinct from a subreddit of the same name. For
                        // example, tag "pics" becomes "multi_pics", and addIfAbsent skips it if it
                        // is already present.
                        subreddits.addIfAbsent("multi_" + s);
                    }
                }

                updateSubreddits(job);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.logInfoTagged("CheckSubredditsJob", "Error grabbing multis");
                AppLog.logInfoTagged("CheckSubredditsJob", "CheckSubredditsJob finished!");
                jobFinished(job, false);
            }
        });

        // Add the request
        RequestHelper.addListener(this, request);
    }

    /**
     * Example: fetched [a, b, c] and active [a] give newSubreddits [b, c]. The merged active list
     * holds a, b and c, and the notification lists "b, c" with number 2. When nothing is new, only
     * a log line is written.
     */
    private void updateSubreddits(JobParameters job) {
        // If the logged-in account changed while the requests ran, nothing is saved and the job
        // just finishes.
        if (AccountSession.getInstance().getUsername().equalsIgnoreCase(username)) {
            SubredditList activeSubs = new SubredditList(AccountSession.getInstance().getActiveSubs());
            ArrayList<String> newSubreddits = new ArrayList<>();

            // New names are collected against the unchanged active list before any are added. This
            // keeps the notification's list separate from the merged one.
            for (int i = 0; i < subreddits.size(); i++) {
                if (!activeSubs.contains(subreddits.get(i))) {
                    AppLog.logInfoTagged("CheckSubredditsJob", "New subreddit detected: " + subreddits.get(i));
                    newSubreddits.add(subreddits.get(i));
                }
            }

            for (String subreddit : newSubreddits) {
                activeSubs.addIfAbsent(subreddit);
            }

            if (newSubreddits.size() > 0) {
                AccountSession.getInstance().saveSubscriptions(activeSubs);

                // The username goes in as the selection. The arguments are the comma-joined active
                // list and the literal account_subs. notifyChange then alerts observers of the
                // accounts URI.
                getContentResolver().update(RedditProvider.accountsUri, null, AccountSession.getInstance().getUsername(), new String[]{StringUtils.join(activeSubs, ","), "account_subs"});
                getContentResolver().notifyChange(RedditProvider.accountsUri, null);

                ApiClientHolder.getClient().post(new SubredditsUpdatedEvent());

                if (!newSubreddits.isEmpty()) {
                    String[] reds = new String[newSubreddits.size()];
                    reds = newSubreddits.toArray(reds);

                    showNewSubredditsNotification(this, reds);
                }

                AppLog.logInfoTagged("CheckSubredditsJob", "Subreddits updated!");
            } else {
                AppLog.logInfoTagged("CheckSubredditsJob", "Subreddits updated!");
            }
        } else {
            AppLog.logInfoTagged("CheckSubredditsJob", "Username mismatch!");
        }

        AppLog.logInfoTagged("CheckSubredditsJob", "CheckSubredditsJob finished!");
        // Reached on every path through this method, always without a reschedule.
        jobFinished(job, false);
    }

    private static void showNewSubredditsNotification(Context context, String[] subs) {
        NotificationChannels.createPassiveChannel();

        NotificationCompat.Builder inboxBuilder = new NotificationCompat.Builder(context);
        inboxBuilder.setChannelId(NotificationChannels.getPassiveChannelId());
        inboxBuilder.setSmallIcon(IconHelper.getSyncIconRes());
        inboxBuilder.setWhen(System.currentTimeMillis());

        String subStrings = StringUtils.join(subs, ", ");
        inboxBuilder.setContentTitle("Your subreddits have been updated");
        inboxBuilder.setContentText("You have new subreddits: " + subStrings);
        inboxBuilder.setTicker("You have new subreddits: " + subStrings);
        inboxBuilder.setNumber(subs.length);

        Intent manageReceiver = new Intent(context, ManageSubredditsReceiver.class);
        // The notification and both of its pending intents use 2020, so each new notification
        // replaces the previous one. FLAG_CANCEL_CURRENT discards the old broadcast intent, while
        // FLAG_UPDATE_CURRENT refreshes the activity intent.
        PendingIntent pendingManageReceiver = PendingIntent.getBroadcast(context, 2020, manageReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
        inboxBuilder.addAction(0, "Organise subreddits", pendingManageReceiver);

        Intent[] manageActivity = {
                new Intent(context, ManageActivity.class)
        };

        inboxBuilder.setContentIntent(PendingIntent.getActivities(context, 2020, manageActivity, PendingIntent.FLAG_UPDATE_CURRENT));

        // Create the notification
        Notification notification = inboxBuilder.build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Notify with the manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(2020, notification);
    }

    /**
     * Returning true asks the dispatcher to reschedule the job if it is stopped before jobFinished
     * is called.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return true;
    }
}
