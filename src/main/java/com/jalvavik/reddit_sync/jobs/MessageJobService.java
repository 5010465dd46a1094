/*
 * Runs a job that checks the inbox and hands new messages to MessageNotifier. The job proceeds
 * only when a refresh token is stored. checkMessages asks for the unread count, and fetchMessages
 * requests the message list only when that count is positive. Every path ends in finishJob, and a
 * reschedule is requested only after a request error.
 */
package com.jalvavik.reddit_sync.jobs;

import app.AccountSession;
import app.api.InboxCountRequest;
import app.api.MessageListRequest;
import app.common.AppLog;
import org.apache.commons.lang3.ArrayUtils;
import app.messaging.MessageNotifier;
import app.request.RequestHelper;

import app.request2.BaseRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import flair.model.Message;

public class MessageJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        AppLog.logInfo("MessageJobService started!");

        if (AccountSession.hasRefreshToken(this)) {
            checkMessages(jobParameters);

            // True keeps the job open until a callback calls finishJob; the logged-out branch
            // returns false and ends it at once.
            return true;
        } else {
            AppLog.logInfo("Not logged in, skipping");
            return false;
        }
    }

    private void checkMessages(final JobParameters jobParameters) {
        AppLog.logInfo("Checking if we should check messages");

        BaseRequest request = new InboxCountRequest(this, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                handleCount((Integer) result);
            }

            public void handleCount(Integer count) {
                // A null or zero count fetches nothing and finishes without a reschedule.
                if (count != null && count > 0) {
                    AppLog.logInfo("There are messages to grab!");
                    fetchMessages(jobParameters);
                } else {
                    AppLog.logInfo("There are no messages to grab...");
                    finishJob(jobParameters, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed count request asks the dispatcher to reschedule the job.
                finishJob(jobParameters, true);
            }
        });

        RequestHelper.addListener(this, request);
    }

    private void fetchMessages(final JobParameters jobParameters) {
        AppLog.logInfo("Checking messages inner");

        BaseRequest request = new MessageListRequest(this, 1, null, new Response.Listener<Message[]>() {
            @Override
            public void onResponse(Message[] messages) {
                handleMessages(messages);
            }

            public void handleMessages(Message[] messages) {

                // getLength gives 0 for a null array, so this log line also works when no messages
                // come back.
                AppLog.logInfo("New messages: " + ArrayUtils.getLength((Object) messages));

                MessageNotifier.notifyMessages(MessageJobService.this, messages);

                finishJob(jobParameters, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                finishJob(jobParameters, true);
            }
        });

        RequestHelper.addListener(this, request);
    }

    void finishJob(JobParameters jobParameters, boolean needsReschedule) {
        jobFinished(jobParameters, needsReschedule);
    }

    /**
     * True asks for a reschedule if the system stops the job before finishJob runs.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }
}
