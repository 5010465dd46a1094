/*
 * Shows a dialog asking for a subreddit search term and, given a non-blank term, opens
 * SearchActivity with the cleaned term and the fixed restrict value "subs". onCreateDialog keeps
 * the input field in a field so performSearch can read it. The keyboard Go action and the Search
 * button both route to performSearch. performSearch either launches the search and dismisses, or
 * flags the field with an error.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.SearchActivity;

public class SubredditSearchDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = SubredditSearchDialogFragment.class.toString();

    private EditText searchInput;

    public static SubredditSearchDialogFragment newInstance() {
        return new SubredditSearchDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use a custom view layout
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_view_post_search, null);

        searchInput = (EditText) rootView.findViewById(R.id.search);

        // A null positive listener, together with the override set in onShow, keeps an empty
        // submission from closing the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Search subs")
                .setPositiveButton("Search", null)
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .setView(rootView).create();
        // The keyboard opens with the dialog, and the window resizes around it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button only exists once the dialog is shown, so it is fetched here
                // rather than right after create().
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        performSearch();
                    }
                });
            }
        });

        return dialog;
    }

    private void performSearch() {
        if (searchInput.getText().toString().trim().length() > 0) {
            // Same cleaning as in SearchFragmentDialog: trim, then drop apostrophes and hash
            // signs, so " #pics' " becomes "pics".
            String term = searchInput.getText().toString().trim().replaceAll("'", "").
                    replaceAll("#", "");
            Intent search = new Intent(getActivity(), SearchActivity.class);
            search.putExtra("term", term);
            // Where SearchFragmentDialog sends a subreddit name or null, this dialog always sends
            // the literal "subs".
            search.putExtra("restrict", "subs");
            startActivity(search);
            dismiss();
        } else {
            // A blank or whitespace-only term leaves the dialog open with this error shown.
            searchInput.setError("Enter a search term");
        }
    }
}
