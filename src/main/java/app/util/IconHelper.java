/*
 * Stores the chosen launcher icon as an integer under "icon" and maps it to drawable resources.
 * Only 0, 1 and 2 are accepted; 0 is the default when nothing is stored, and any other stored
 * value makes both getters throw.
 */
package app.util;

import android.content.SharedPreferences;
import android.support.annotation.DrawableRes;

import com.jalvavik.reddit_sync.dev.R;

public final class IconHelper {

    /**
     * Any int is saved here without range checking, so an out-of-range value only surfaces when a
     * getter throws.
     */
    public static void setIcon(int icon) {
        SharedPreferences.Editor editor = AccountPreferences.getDefaultPreferences("IconHelper").edit();
        editor.putInt("icon", icon);
        editor.apply();
    }

    @DrawableRes
    public static int getIconRes() {
        int icon = AccountPreferences.getDefaultPreferences("IconHelper").getInt(
                "icon", 0);

        if (icon == 0) {
            return R.mipmap.ic_launcher_new;
        } else if (icon == 1) {
            return R.mipmap.ic_launcher_legacy;
        } else if (icon == 2) {
            return R.mipmap.ic_launcher_new_fancy;
        } else {
            throw new RuntimeException("Unsupported icon");
        }
    }

    @DrawableRes
    public static int getSyncIconRes() {
        int icon = AccountPreferences.getDefaultPreferences("IconHelper").getInt(
                "icon", 0);

        // Icons 0 and 2 share the new sync drawable; only icon 1 uses the old one.
        if (icon == 0 || icon == 2) {
            return R.drawable.sync_system_new;
        } else if (icon == 1) {
            return R.drawable.sync_system_old;
        } else {
            throw new RuntimeException("Unsupported icon");
        }
    }
}
