/*
 * Records the launching Activity's class in an Intent extra when it starts another Activity, and
 * reads that class back in the started one. getPreviousActivityClass only finds a value in intents
 * sent through startActivityWithHistory.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import app.common.TestEnvironment;

public final class ActivityNavigator {

    /**
     * Returns null when the context is not an Activity, when the extra is missing, or when the
     * extra holds something other than a Class.
     */
    public static Class<? extends Activity> getPreviousActivityClass(Context c) {
        if (c instanceof Activity) {
            Activity theActivity = (Activity) c;

            if (theActivity.getIntent() != null && theActivity.getIntent().hasExtra("PreviousActivityHelper")) {
                if (theActivity.getIntent().getSerializableExtra("PreviousActivityHelper") instanceof Class<?>) {
                    return (Class<? extends Activity>) theActivity.getIntent().getSerializableExtra("PreviousActivityHelper");
                }
            }
        }
        return null;
    }

    private static void storeCurrentActivity(Activity a, Intent i) {
        i.putExtra("PreviousActivityHelper", a.getClass());
    }

    public static void startActivityWithHistory(Activity a, Intent i, Bundle o) {
        storeCurrentActivity(a, i);

        if (TestEnvironment.isRobolectric()) {
            // setFlags replaces any flags already set on the intent.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ActivityCompat.startActivity(a, i, o);
    }
}
