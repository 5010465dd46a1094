// Stands in for com.firebase.jobdispatcher.FirebaseJobDispatcher (firebase-jobdispatcher), which is
// not served: schedules each job with Android's JobScheduler under an id taken from its tag, so
// that the job's JobService runs when its trigger and constraints are met.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        int id = job.tag.hashCode();
        if (!job.replaceCurrent && driver.scheduler.getPendingJob(id) != null) {
            return;
        }
        JobInfo.Builder info = new JobInfo.Builder(id, new ComponentName(driver.context, job.service))
                .setPersisted(job.lifetime == Lifetime.FOREVER)
                .setBackoffCriteria(job.retryStrategy.initialBackoffSeconds * 1000L, job.retryStrategy.policy);
        if (job.recurring) {
            info.setPeriodic(job.trigger.windowEnd * 1000L);
        } else {
            info.setMinimumLatency(job.trigger.windowStart * 1000L).setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        for (int constraint : job.constraints) {
            if (constraint == Constraint.ON_ANY_NETWORK) {
                info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            } else if (constraint == Constraint.ON_UNMETERED_NETWORK) {
                info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            } else if (constraint == Constraint.DEVICE_CHARGING) {
                info.setRequiresCharging(true);
            }
        }
        if (driver.scheduler.schedule(info.build()) != JobScheduler.RESULT_SUCCESS) {
            // The real dispatcher throws its own ScheduleFailedException here, so callers that
            // catch that will not catch this.
            throw new IllegalStateException("Failed to schedule job " + job.tag);
        }
    }

    public void cancel(String tag) {
        driver.scheduler.cancel(tag.hashCode());
    }

    public void cancelAll() {
        driver.scheduler.cancelAll();
    }

    /** The lifetime values the real library defines. */
    static final class Lifetime {
        static final int FOREVER = 2;
    }

    /** The constraint values the real library defines. */
    static final class Constraint {
        static final int ON_UNMETERED_NETWORK = 1;
        static final int ON_ANY_NETWORK = 2;
        static final int DEVICE_CHARGING = 4;
    }
}
