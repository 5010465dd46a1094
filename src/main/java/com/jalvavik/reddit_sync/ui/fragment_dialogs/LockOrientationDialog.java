/*
 * Dialog fragment base whose only behavior is handing screen orientation back to the user's
 * setting when it detaches from its activity. onAttach and onActivityCreated just call through to
 * the base class.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;

public class LockOrientationDialog extends AppCompatDialogFragment {
    public static final String TAG = LockOrientationDialog.class.toString();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void restoreOrientation() {
        // The null check covers detaching when no activity is attached.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void onDetach() {
        restoreOrientation();
        super.onDetach();
    }
}
