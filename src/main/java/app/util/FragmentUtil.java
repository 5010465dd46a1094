/*
 * Guards fragment transactions against activities or fragment managers that are no longer usable.
 * replaceFragment and removeFragment first check the activity with isActivityAlive and then its
 * support FragmentManager with isManagerAlive, and return false without touching anything if
 * either check fails. Both commit with commitAllowingStateLoss, so a commit made after the
 * activity has saved its state does not throw.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public final class FragmentUtil {

    /**
     * Counts an activity as alive only if it is non-null, not finishing, not destroyed and not
     * changing configuration; the destroyed check runs only on API 17 and above, where isDestroyed
     * exists.
     */
    protected static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        } else if (activity.isFinishing()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        } else if (activity.isChangingConfigurations()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Below API 17 only the null check applies, so any non-null manager counts as alive.
     */
    protected static boolean isManagerAlive(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentManager.isDestroyed()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires an exact class match, so a subclass of clazz does not pass.
     */
    protected static boolean isFragmentType(Fragment fragment, Class<? extends Fragment> clazz) {
        if (fragment == null) {
            return false;
        } else if (!fragment.getClass().equals(clazz)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true once the replace is committed; false means no transaction was started.
     */
    public static boolean replaceFragment(AppCompatActivity activity, Fragment fragment, @IdRes int containerId) {
        if (!isActivityAlive(activity)) {
            return false;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!isManagerAlive(fragmentManager)) {
            return false;
        }

        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        return true;
    }

    /**
     * Removes the fragment in containerId only when it is exactly of type clazz; an empty
     * container or a fragment of another type returns false.
     */
    public static boolean removeFragment(AppCompatActivity activity,  Class<? extends Fragment> clazz, @IdRes int containerId) {
        if (!isActivityAlive(activity)) {
            return false;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!isManagerAlive(fragmentManager)) {
            return false;
        }

        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (!isFragmentType(fragment, clazz)) {
            return false;
        } else {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            return true;
        }
    }
}
