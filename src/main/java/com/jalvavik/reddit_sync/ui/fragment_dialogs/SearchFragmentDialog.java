/*
 * Shows a modal search box for reddit posts and, given a non-blank term, starts SearchActivity
 * with the cleaned term and an optional subreddit restriction. newInstance stores the subreddit in
 * the fragment arguments. onCreateDialog reads it back, decides whether the limit checkbox is
 * offered, and wires both the keyboard Go action and the Search button to performSearch.
 * performSearch reads the views that onCreateDialog keeps in fields, so it relies on that method
 * having run first.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.SearchActivity;

import java.util.Locale;

public class SearchFragmentDialog extends AppCompatDialogFragment {
    /**
     * Class.toString yields "class " followed by the fully qualified name, so the tag carries that
     * prefix.
     */
    public static final String TAG = SearchFragmentDialog.class.toString();

    private View rootView;
    private String subreddit;
    private EditText searchInput;
    private CheckBox limitCheckBox;

    /**
     * Use this factory rather than the constructor: onCreateDialog reads the "sub" argument stored
     * here and has no fallback when the arguments are absent.
     */
    public static SearchFragmentDialog newInstance(String sub) {
        SearchFragmentDialog fragment = new SearchFragmentDialog();
        Bundle args = new Bundle();
        args.putString("sub", sub);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use a custom view layout
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_view_search, null);

        searchInput = (EditText) rootView.findViewById(R.id.search);
        limitCheckBox = (CheckBox) rootView.findViewById(R.id.limit);

        subreddit = getArguments().getString("sub");
        // Lower-casing with Locale.ENGLISH keeps the match independent of the device language.
        // "Frontpage" or "ALL" both match and hide the checkbox, while "Android" shows it as
        // "Limit to Android".
        if (!subreddit.toLowerCase(Locale.ENGLISH).equals("frontpage") && !subreddit.toLowerCase(Locale.ENGLISH).equals("all")) {
            limitCheckBox.setText("Limit to " + subreddit);
        } else {
            limitCheckBox.setVisibility(View.GONE);
            // Unchecking as well as hiding means performSearch's isChecked test can never send
            // "frontpage" or "all" as the restriction.
            limitCheckBox.setChecked(false);
        }

        // The positive button gets a null listener here and its real handler is attached in
        // onShow, so AlertDialog does not close the dialog on its own when the term is empty.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Search reddit")
                .setPositiveButton("Search", null)
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .setView(rootView).create();
        // Asks for the soft keyboard as soon as the dialog window takes focus, and resizes the
        // window so the buttons stay above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action submits; any other action returns false and keeps its default
                // editor handling.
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
                // getButton is called inside onShow because the button does not exist until the
                // dialog has been shown. Replacing its listener stops a tap from closing the
                // dialog, so performSearch alone decides whether to dismiss.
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
        // A term made only of spaces counts as empty and keeps the dialog open with an error on
        // the field.
        if (searchInput.getText().toString().trim().length() > 0) {
            Intent search;
            search = new Intent(getActivity(), SearchActivity.class);
            // Trims, then removes every apostrophe and hash sign: "  rock'n'roll #1 " becomes
            // "rocknroll 1".
            search.putExtra("term", searchInput.getText().toString().trim().replaceAll("'", "").
                    replaceAll("#", ""));
            // restrict holds the subreddit name when the box is checked and null otherwise,
            // including the hidden frontpage/all case.
            search.putExtra("restrict", limitCheckBox.isChecked() ? subreddit : null);
            startActivity(search);
            dismiss();
        } else {
            searchInput.setError("Enter a search term");
        }
    }
}
