/*
 * Shows a dialog with a text field and a checkbox for adding a subreddit by name, with dropdown
 * suggestions from SubredditNames.subreddits. The keyboard's Go action and the Add button both
 * call addSubreddit. That method checks the typed name, shows a toast, and posts a NameHolder
 * event through the shared client. When the checkbox is ticked and an account is logged in, it
 * also chains a name lookup request into a subscribe request. The dialog closes only when a name
 * is accepted.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import app.api.SubredditNameRequest;
import app.AccountSession;
import app.ApiClientHolder;
import app.reddit.defaults.SubredditNames;
import app.events.NameHolder;
import app.request.RequestHelper;
import app.requests.SubscribeRequest;
import app.ui.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;

import java.util.Locale;

public class AddSubredditDialogFragment extends LockOrientationDialog {
    private AutoCompleteTextView subredditInput;
    /**
     * Its checked state is read on each submit and passed to addSubreddit as the subscribe flag.
     */
    private CheckBox CB;
    private View dialogView;

    public static AddSubredditDialogFragment newInstance() {
        return new AddSubredditDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog gets this view through setView below and
        // hosts it itself.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_add_subreddit, null);
        subredditInput = (AutoCompleteTextView) dialogView.findViewById(R.id.add_sub);
        CB = (CheckBox) dialogView.findViewById(R.id.sub_sub);

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, SubredditNames.subreddits);
        subredditInput.setAdapter(adapter);
        // Create an alert dialog
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("Add subreddit").setPositiveButton("Add", null).setNegativeButton("Cancel", null).setCancelable(true).setView(dialogView).create();
        // Opens the soft keyboard as soon as the dialog appears and resizes the window around it,
        // so the field and its suggestion dropdown stay visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        subredditInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Go action. Any other editor action returns false and
                // keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // Add the sub
                    addSubreddit(CB.isChecked());
                    return true;
                }
                return false;
            }
        });
        // The Add click handler is replaced in onShow because a listener given to the builder
        // closes the dialog on every click. Here a rejected name keeps the dialog open, and
        // addSubreddit calls dismiss itself on success.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Add the sub
                        addSubreddit(CB.isChecked());
                        }
                });
            }
        });
        return dialog;
    }

    /**
     * Lowercases and trims the field text, then branches three ways: empty text sets an inline
     * error, "saved" sets a different error, and any other name is broadcast, optionally
     * subscribed to, and the dialog is dismissed.
     */
    private void addSubreddit(boolean subscribe) {
        // Pull the name from the field
        final String name = subredditInput.getText().toString().toLowerCase(Locale.ENGLISH).trim();
        // For example "  AskScience " becomes "askscience" and passes. Text made only of spaces
        // trims to empty and reaches the error branch below.
        if (!TextUtils.isEmpty(name)) {
            if (name.equalsIgnoreCase("saved")) {
                subredditInput.setError("Cannot enter saved");
            } else {
                // Tell the user we added the subreddit
                ToastUtils.showToast(getActivity(), "Subreddit added");
                // Broadcast the new subreddit
                ApiClientHolder.getClient().post(new NameHolder(name));
                // The Context is captured once so the nested request callbacks can use it after
                // dismiss() below has run.
                final Context context = getActivity();

                // Subscribing is a two-step chain. The string returned by SubredditNameRequest is
                // passed, together with the name, into SubscribeRequest, which is queued only
                // after the first request responds.
                if (subscribe && AccountSession.getInstance().isLoggedIn()) {
                    RequestHelper.addListener(context, new SubredditNameRequest(context, name, new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            RequestHelper.addListener(context, new SubscribeRequest(context, 0, name, response, new Response.Listener<Void>() {
                                @Override
                                public void onResponse(Void response) {

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }));
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }));
                }
                // Runs right after the requests are queued, without waiting for either one to
                // respond.
                dismiss();
            }
        } else {
            subredditInput.setError("Enter a subreddit");
        }
    }
}
