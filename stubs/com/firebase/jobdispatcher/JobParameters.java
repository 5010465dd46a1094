// Stands in for com.firebase.jobdispatcher.JobParameters (firebase-jobdispatcher), which is not
// served: the running job, as JobScheduler passed it to the service.
package com.firebase.jobdispatcher;

public final class JobParameters {
    final android.app.job.JobParameters params;

    JobParameters(android.app.job.JobParameters params) {
        this.params = params;
    }
}
