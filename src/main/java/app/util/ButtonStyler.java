/*
 * Chooses a button background drawable. The night variant is used whenever night mode is on or the
 * context is the gallery activity; otherwise the light variant is used. Extended variants apply
 * only from Lollipop on, and older releases fall back to the plain night or light drawables.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

public class ButtonStyler {
    public static void setButtonBackground(Context context, View view) {
        if (NightHelper.isNightModeOn() || (context instanceof CasualGalleryActivity)) {
            view.setBackgroundResource(R.drawable.button_night);
        } else {
            view.setBackgroundResource(R.drawable.button_light);
        }
    }

    public static void setExtendedButtonBackground(Context context, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (NightHelper.isNightModeOn() || (context instanceof CasualGalleryActivity)) {
                view.setBackgroundResource(R.drawable.button_night_extended);
                // Returning here keeps the plain fallback below for releases before Lollipop only.
                return;
            } else {
                view.setBackgroundResource(R.drawable.button_light_extended);
                return;
            }
        }
        if (NightHelper.isNightModeOn() || (context instanceof CasualGalleryActivity)) {
            view.setBackgroundResource(R.drawable.button_night);
        } else {
            view.setBackgroundResource(R.drawable.button_light);
        }
    }

    public static void setEmptyButtonBackground(View view) {
        view.setBackgroundResource(R.drawable.button_empty);
    }
}
