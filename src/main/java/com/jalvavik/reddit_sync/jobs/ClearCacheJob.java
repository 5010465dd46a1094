package com.jalvavik.reddit_sync.jobs;

import android.content.Context;

import app.Settings2;
import app.common.AppLog;
import app.image.ImageManager;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

public class ClearCacheJob extends JobService {
    /**
     * Unlike CheckSubredditsJob, this does not cancel first; setReplaceCurrent handles an existing
     * job under the same tag.
     */
    public static void schedule(Context context) {
        // Create a new dispatcher using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

        Job myJob = dispatcher.newJobBuilder()
                .setService(ClearCacheJob.class)
                // uniquely identifies the job
                .setTag("clear_cache")
                // one-off job
                .setRecurring(false)
                // don't persist past a device reboot
                .setLifetime(1)
                // start now
                .setTrigger(Trigger.executionWindow(0, 0))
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
    public boolean onStartJob(JobParameters jobParameters) {
        AppLog.logInfo("ClearCacheJob started!");

        // Runs synchronously on the job's start call; the work is done before returning.
        ImageManager.purgeOldFiles(this, 0);

        AppLog.logInfo("ClearCacheJob finished!");

        // Returning false tells the dispatcher the work is already complete, so jobFinished is not
        // called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }
}
