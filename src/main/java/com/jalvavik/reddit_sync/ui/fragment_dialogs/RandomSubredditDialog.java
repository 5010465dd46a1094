/*
 * Shows a progress dialog while a random subreddit name is fetched, then opens that subreddit.
 * onCreate reads the mode and registers a RandomSubredditRequest through RequestHelper, asking for
 * an NSFW subreddit when the mode is 1. On a response, the subreddit is opened in the matching
 * way, a CasualActivity host is finished, and the dialog is dismissed. An error shows a toast, and
 * pausing dismisses the dialog.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;

import app.common.AppLog;
import app.media.remote.RandomSubredditRequest;
import app.request.RequestHelper;
import app.ui.ToastUtils;

public class RandomSubredditDialog extends AppCompatDialogFragment {
    /**
     * Set to 0 by newInstance for a normal subreddit and 1 by newNsfwInstance for an NSFW one; no
     * other value is set here.
     */
    private int mode;

    public static RandomSubredditDialog newInstance() {
        final RandomSubredditDialog f = new RandomSubredditDialog();
        final Bundle args = new Bundle();
        args.putInt("MODE", 0);
        f.setArguments(args);
        return f;
    }

    public static RandomSubredditDialog newNsfwInstance() {
        final RandomSubredditDialog f = new RandomSubredditDialog();
        final Bundle args = new Bundle();
        args.putInt("MODE", 1);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog pr = new ProgressDialog(getActivity());
        pr.setMessage("Grabbing random subreddit");
        return pr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mode = getArguments().getInt("MODE");

        // The request is started in onCreate, so both callbacks first check that the fragment
        // still has an activity and a dialog before acting.
        RequestHelper.addListener(getActivity(), new RandomSubredditRequest(getActivity(), mode == 1, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // Results are ignored unless both an activity and a dialog are still present.
                if (getActivity() != null && getDialog() != null) {
                    if (mode == 1) {
                        CasualActivity.openNsfwSubreddit(getActivity(), result);
                    } else {
                        CasualActivity.openSubreddit(getActivity(), result);
                    }

                    // Only a CasualActivity host is finished after the subreddit is opened; any
                    // other host stays.
                    if (getActivity() instanceof CasualActivity) {
                        getActivity().finish();
                    }

                    dismissIfShowing();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null && getDialog() != null) {
                    ToastUtils.showToast("Error grabbing random subreddit", getActivity());
                    dismissIfShowing();
                }
            }
        }));
    }

    /**
     * Only dismisses a dialog that is currently on screen, and logs any exception instead of
     * crashing.
     */
    private void dismissIfShowing() {
        if (getDialog() != null && getDialog().isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    @Override
    public void onPause() {
        if (getDialog() != null) {
            dismiss();
        }

        super.onPause();
    }
}
