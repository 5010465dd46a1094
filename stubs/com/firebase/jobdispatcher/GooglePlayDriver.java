// Stands in for com.firebase.jobdispatcher.GooglePlayDriver (firebase-jobdispatcher), which is not
// served: instead of Google Play services, jobs are handed on to Android's JobScheduler.
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;
import android.content.Context;

public final class GooglePlayDriver {
    final Context context;
    final JobScheduler scheduler;

    public GooglePlayDriver(Context context) {
        this.context = context;
        this.scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
