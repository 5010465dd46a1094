/*
 * Dialog that asks for a title and an image URL and inserts a Markdown link built from them into
 * an editor view. newInstance stores the URL in the arguments, onCreateDialog inflates and binds
 * the two fields and prefills the URL, and the Insert button builds the link and hands it to the
 * editor set through setEditorView.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.EditorView;

public class InsertImageDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = "InsertImageDialogFragment";

    @BindView(R.id.dialog_insert_image_title)
    EditText mTitle;

    @BindView(R.id.dialog_insert_image_url)
    EditText mUrl;

    /**
     * Set only through setEditorView and not kept in the arguments, so a recreated dialog has none
     * and Insert then inserts nothing.
     */
    private EditorView editorView;
    
    public static InsertImageDialogFragment newInstance(String url) {
        InsertImageDialogFragment result = new InsertImageDialogFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        result.setArguments(args);

        return result;
    }

    public void setEditorView(EditorView editorView) {
        this.editorView = editorView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_insert_image, null);
        ButterKnife.bind(this, view);

        // Relies on the arguments set by newInstance; the URL field starts with that value, and
        // the user may change it.
        mUrl.setText(getArguments().getString("url"));

        return new AlertDialog.Builder(getActivity())
                .setTitle("Insert image")
                .setPositiveButton("Insert", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = mTitle.getText().toString();
                        String url = mUrl.getText().toString();

                        String replacement;
                        if (TextUtils.isEmpty(title)) {
                            replacement = "[" + url + "](" + url + ")";
                        } else {
                            replacement = "[" + title + "](" + url + ")";
                        }

                        if (editorView != null) {
                            editorView.insertText(replacement);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setView(view)
                .create();
    }
}
