/*
 * Drives two dialogs for multireddits. showAddToMultiredditDialog shows a progress dialog and
 * fetches the user's multireddits. It then lists them so the user can pick one and add the
 * subreddit to it, or falls through to showCreateMultiredditDialog when none come back.
 * showCreateMultiredditDialog reads a name and sends a create request that carries the subreddit.
 * On success it either toggles a subscription to "multi_<name>" or posts a NameHolder event,
 * depending on addSubreddit. All outcomes are reported with toasts.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;

import app.AccountSession;
import app.ApiClientHolder;
import app.api.AddSubredditToMultiRequest;
import app.api.CreateMultiRequest;
import app.events.NameHolder;
import app.request.RequestHelper;
import app.requests.MultiRedditsRequest;
import app.ui.ToastUtils;
import flair.model.FlairSelection;

public class MultiredditHelper {

    public static void showAddToMultiredditDialog(final Context context, final String subreddit) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading multireddits");
        progressDialog.show();

        // The response is a FlairSelection: its tags array is shown as the multireddit names, and
        // its template field holds the name the user picks.
        RequestHelper.addListener(context, new MultiRedditsRequest(context, new Response.Listener<FlairSelection>() {
            @Override
            public void onResponse(final FlairSelection selection) {
                // The progress dialog is dismissed before either follow-up dialog appears.
                progressDialog.dismiss();

                // A null response, null tags or an empty array all go straight to the create
                // dialog with addSubreddit true, so a user with no multireddits can create one
                // that contains this subreddit.
                if (selection == null || selection.tags == null || selection.tags.length == 0) {
                    showCreateMultiredditDialog(context, subreddit, true);
                } else {
                    // Passing -1 means no item starts checked, so template is set here only when
                    // the user taps an item.
                    new AlertDialog.Builder(context).setTitle("Add to multireddit").setSingleChoiceItems(selection.tags, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selection.template = selection.tags[which];
                        }
                    }).setPositiveButton("Add to multireddit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty template means no choice was made; only a toast is shown
                            // and no request is sent.
                            if (TextUtils.isEmpty(selection.template)) {
                                ToastUtils.showToast(context, "No multireddit selected!");
                            } else {
                                ToastUtils.showToast(context, "Adding to " + selection.template);
                                // The add request is queued through RequestHelper, and both the
                                // success and the failure toast name the selected multireddit.
                                RequestHelper.addListener(context, new AddSubredditToMultiRequest(context, selection.template, subreddit, new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        ToastUtils.showToast(context, "Added to " + selection.template);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Failures are sent to the crash logger as well as shown
                                        // to the user.
                                        CrashLogger.logException(error);
                                        ToastUtils.showToast(context, "Error adding to " + selection.template);
                                    }
                                }));
                            }
                        }
                    }).setNeutralButton("New", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The neutral button opens the create dialog, which also adds this
                            // subreddit to the new multireddit.
                            showCreateMultiredditDialog(context, subreddit, true);
                        }
                    }).setNegativeButton("Cancel", null).create().show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path dismisses the progress dialog too, so it does not stay on screen
                // after a failed load.
                progressDialog.dismiss();
                ToastUtils.showToast(context, "Error loading your multireddits!");
            }
        }));
    }

    /**
     * addSubreddit only chooses the success action: true toggles the subscription to the new
     * multireddit and false posts a NameHolder event. The subreddit is sent with the create
     * request either way, and it may be empty.
     */
    public static void showCreateMultiredditDialog(final Context context, final String subreddit, final boolean addSubreddit) {
        final View view = View.inflate(context, R.layout.dialog_new_multi, null);
        final TextView input = (TextView) view.findViewById(R.id.input);

        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("New multireddit").setView(view).setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Surrounding whitespace is trimmed before the name is used both in the request
                // and in the prefixed identifier, so "  cats " becomes "multi_cats".
                final String name = input.getText().toString().trim();

                RequestHelper.addListener(context, new CreateMultiRequest(context, name, subreddit, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (addSubreddit) {
                            AccountSession.getInstance().toggleSubscription("multi_" + name);
                        } else {
                            ApiClientHolder.getClient().post(new NameHolder("multi_" + name));
                        }

                        // The toast wording depends only on whether a subreddit was passed in.
                        if (TextUtils.isEmpty(subreddit)) {
                            ToastUtils.showToast(context, "Multireddit created");
                        } else {
                            ToastUtils.showToast(context, "Multireddit with subreddit created");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showToast(context, "Failed to create multireddit");
                    }
                }));
            }
        }).setNegativeButton("Cancel", null).create();

        // Set before show so the soft keyboard appears as soon as the dialog opens and the window
        // resizes around it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }
}
