/*
 * Asks for a username and opens ProfileActivity for it, passing the trimmed text as the "user"
 * extra. onCreateDialog inflates the layout and keeps the autocomplete field for viewUser. It
 * wires both the keyboard Go action and the View button to viewUser. viewUser either launches the
 * profile and closes the dialog, or marks the field with an error.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.ProfileActivity;

public class ViewUserDialogFragment extends AppCompatDialogFragment {
    private AutoCompleteTextView userInput;
    private View rootView;

    public static ViewUserDialogFragment newInstance() {
        return new ViewUserDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_view_user, null);
        userInput = (AutoCompleteTextView) rootView.findViewById(R.id.casual_user);

        // The View button starts with no listener. The one set in onShow replaces AlertDialog's
        // default close-on-click, so an empty name keeps the dialog up.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("View user")
                .setPositiveButton("View", null)
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .setView(rootView).create();
        // Shows the keyboard with the dialog and resizes the window to fit above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        userInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action opens the profile; returning false lets other actions run
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    viewUser();
                    return true;
                }
                return false;
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Fetched in onShow because getButton has nothing to return before the dialog is
                // shown.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewUser();
                    }
                });
            }
        });
        return dialog;
    }

    private void viewUser() {
        if (userInput.getText().toString().trim().length() > 0) {
            Intent showProfile = new Intent(getActivity(), ProfileActivity.class);
            // Only surrounding whitespace is removed. Unlike the search dialogs, apostrophes and
            // hash signs pass through unchanged, so " some_user " is sent as "some_user".
            showProfile.putExtra("user", userInput.getText().toString().trim());
            startActivity(showProfile);
            this.dismiss();
        } else {
            // Whitespace-only input lands here too, because the length test runs on the trimmed
            // text.
            userInput.setError("Enter a user");
        }
    }
}
