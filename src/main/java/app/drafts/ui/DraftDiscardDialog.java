/*
 * Confirmation dialog that lets the user discard text, cancel, or keep the text as a draft. The
 * text and an editing flag travel in the fragment arguments set by newInstance, so onCreateDialog
 * can read them back even after the fragment is recreated. Discard and save each post a
 * DraftChangedEvent through the client from ApiClientHolder, while cancel only closes the dialog.
 */
package app.drafts.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import app.ApiClientHolder;
import app.drafts.DraftStore;
import app.events.DraftChangedEvent;

public class DraftDiscardDialog extends AppCompatDialogFragment {

    public final static String TAG = "a";

    /**
     * Create the dialog through this method, because onCreateDialog reads getArguments() without a
     * null check.
     */
    public static DraftDiscardDialog newInstance(String draftText, boolean editing) {
        DraftDiscardDialog dialog = new DraftDiscardDialog();
        Bundle args = new Bundle();
        args.putString("draft_text", draftText);
        args.putBoolean("editing", editing);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String draftText =  getArguments().getString("draft_text");
        final boolean editing =  getArguments().getBoolean("editing");

        return new AlertDialog.Builder(getActivity())
                .setTitle(editing ? "Discard unsaved changes?" : "Discard?")
                .setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discard leaves DraftStore untouched and only posts the event, so
                        // listeners decide what to throw away.
                        ApiClientHolder.getClient().post(new DraftChangedEvent());
                    }
                })
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Save draft", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves before the event is posted, so any listener that reloads drafts
                        // already finds the new one.
                        DraftStore.saveDraft(getActivity(), draftText);
                        ApiClientHolder.getClient().post(new DraftChangedEvent());
                    }
                }).setCancelable(true).create();
    }
}
