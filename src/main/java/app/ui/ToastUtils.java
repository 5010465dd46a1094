/*
 * Shows short toasts from a string resource or literal text, and does nothing when the context is
 * null.
 */
package app.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public abstract class ToastUtils {

    public static void showToast(Context context, @StringRes int id) {
        if (context != null) {
            // The application context keeps the toast from holding a short-lived context such as
            // an Activity.
            Toast.makeText(context.getApplicationContext(), id, Toast.LENGTH_SHORT).show();
        }
    }

    @Deprecated
    public static void showToast(String message, Context context) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Deprecated
    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
