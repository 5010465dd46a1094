package app.messaging;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import app.util.AccountPreferences;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.jalvavik.reddit_sync.jobs.MessageJobService;
import com.jalvavik.reddit_sync.jobs.ModMessageJobService;

import app.AccountSession;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class MessageJobScheduler {

    private static int getIntervalSeconds(Context context) {
        int time = Integer.parseInt(AccountPreferences.getAccountPreferences(context, "MessagingService").getString("message_preference_new", "3"));
        if (time == 1) {
            return 10 * 60;
        } else if (time == 2) {
            return 30 * 60;
        } else if (time == 3) {
            return 60 * 60;
        } else if (time == 4) {
            return 3 * 60 * 60;
        } else if (time == 5) {
            return 6 * 60 * 60;
        } else if (time == 6) {
            return 12 * 60 * 60;
        } else if (time == 7) {
            return 24 * 60 * 60;
        } else {
            return -1;
        }
    }

    private static void scheduleSingleJob(Context context, Class<? extends JobService> jobClass) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(jobClass)
                .setTag("single")
                .setRecurring(false) // ensure is not created as recurring job
                .setLifetime(1)
                .setTrigger(Trigger.executionWindow(0, 0)) // schedule immediately
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(new int[]{
                        2
                })
                .build());
    }

    /**
     * Run a message job every x seconds
     *
     * @param jobClass  the job
     * @param tag       the tag to identify the schedule
     */
    private static void scheduleRecurringJob(Context context, Class<? extends JobService> jobClass, String tag) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(jobClass)
                .setTag(tag)
                .setRecurring(true)
                .setLifetime(1)
                .setTrigger(Trigger.executionWindow(getIntervalSeconds(context), getIntervalSeconds(context) + 30)) // give 30 seconds for window
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(new int[]{
                        2
                })
                .build());
    }

    private static boolean isModMailEnabled(Context context) {
        // Do we have any mod subs?
        if (!AccountSession.hasModSubs(context)) {
            return false;
        }

        // Did we enable them in the settings?
        boolean messagingEnabled = AccountPreferences.getAccountPreferences(context, "MessagingService").getBoolean("message_mod_mail", false);
        if (!messagingEnabled) {
            return false;
        }

        return true;
    }

    private static boolean isMessageJobEnabled(Context context) {
        return getIntervalSeconds(context) != -1;
    }

    /**
     * Disable all message jobs and re-schedule if needed
     */
    public static void rescheduleAll(Context context) {
        if (!isSupported()) {
            throw new RuntimeException("Not implemented");
        }
        new FirebaseJobDispatcher(new GooglePlayDriver(context)).cancelAll();
        scheduleSingleJob(context, MessageJobService.class);
        scheduleMessageJobs(context);
    }

    /**
     * Start or stop message jobs as appropriate
     */
    public static void scheduleMessageJobs(final Context context) {
        if (getIntervalSeconds(context) == -1) {
            return;
        }

        if (!isSupported()) {
            throw new RuntimeException("Not implemented");
        }

        if (isMessageJobEnabled(context)) {
            scheduleRecurringJob(context, MessageJobService.class, "scheduled_message");
        }

        if (isModMailEnabled(context)) {
            scheduleRecurringJob(context, ModMessageJobService.class, "scheduled_mod_message");
        }
    }

    private static boolean isSupported() {
        return true;
    }
}
