/*
 * Shows a list of category names in one of two modes, chosen by whether a post was passed in.
 * Without a post, tapping a name posts a LabelHolder event on the shared client bus to filter by
 * that category. With a post, the list becomes a single-choice picker: Save stores the post
 * through PostSaver with or without the chosen category, and New hands the post to
 * SavedNewCategoryFilterFragment. The dialog dismisses itself on pause.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import action.PostSaver;

import app.ApiClientHolder;
import app.events.LabelHolder;

import model2.Thing;

public class CategoryFilterDialog extends AppCompatDialogFragment {
    /**
     * Index into the subs array of the checked row, where -1 means no row is checked and Save then
     * stores the post with no category. Example: checking the third row sets it to 2, and Save
     * passes subs[2].
     */
    int selectedIndex = -1;

    public static CategoryFilterDialog newInstance(String[] items, Thing thing) {
        CategoryFilterDialog f = new CategoryFilterDialog();
        Bundle args = new Bundle();
        args.putStringArray("subs", items);

        // The post key is only written for a non-null thing, so its presence is what selects save
        // mode in onCreateDialog.
        if (thing != null) {
            args.putSerializable("Post", thing);
        }

        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] subs = getArguments().getStringArray("subs");

        final Thing post;
        if (getArguments().containsKey("Post")) {
            post = (Thing) getArguments().getSerializable("Post");
        } else {
            post = null;
        }

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity()).setItems(subs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so subs[which] is the category label sent to
                        // subscribers.
                        ApiClientHolder.getClient().post(new LabelHolder(subs[which]));
                    }
                }).setCancelable(true)
                .setTitle("Filter saved by category");

        if (post != null) {
            // In save mode the list is single-choice, and a tap only records the index; the actual
            // save waits for the positive button.
            b.setSingleChoiceItems(subs, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedIndex = which;
                }
            });

            b.setTitle("Select a category");
            b.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (selectedIndex == -1) {
                        PostSaver.savePost(getActivity(), post);
                    } else {
                        PostSaver.savePostWithCategory(getActivity(), post, subs[selectedIndex]);
                    }
                }
            });

            b.setNegativeButton("Cancel", null);

            b.setNeutralButton("New", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The post is handed to a separate dialog, shown through the activity's
                    // fragment manager, and this picker then closes.
                    SavedNewCategoryFilterFragment.forPost(post).show(getActivity().getSupportFragmentManager(), "saved_new_category_filter_fragment");
                    dismissSafely();
                }
            });
        }

        return b.create();
    }

    @Override
    public void onPause() {
        dismissSafely();

        super.onPause();
    }

    /**
     * Swallows any exception from dismiss so that neither the New button handler nor onPause can
     * crash through it.
     */
    protected void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            // Do nothing
        }
    }
}
