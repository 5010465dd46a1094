/*
 * Asks for a category name and saves a post under it. forPost puts the post into the arguments,
 * and onCreateDialog builds an AlertDialog around a text field. The Save button calls PostSaver
 * with a category, or without one when only whitespace was typed. The dialog dismisses itself
 * after saving and whenever the fragment pauses.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;

import action.PostSaver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;

import model2.Thing;

public class SavedNewCategoryFilterFragment extends AppCompatDialogFragment {

  @BindView(R.id.fragment_new_category)
  AutoCompleteTextView categoryInput;

  /**
   * The only place that sets the "Post" argument that onCreateDialog reads, so the fragment has to
   * be created through this method.
   */
  public static SavedNewCategoryFilterFragment forPost(Thing post) {
    SavedNewCategoryFilterFragment fragment = new SavedNewCategoryFilterFragment();

    Bundle args = new Bundle();
    args.putSerializable("Post", post);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Thing post = (Thing) getArguments().getSerializable("Post");

    View customView = View.inflate(getActivity(), R.layout.fragment_new_category_filter, null);
    ButterKnife.bind(this, customView);

    // Return complete dialog
    AlertDialog dialog =
        new AlertDialog.Builder(getActivity()).setView(customView).setCancelable(true)
            .setTitle("Enter a new category name")
            .setPositiveButton("Save", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed, so input of only spaces counts as empty and the post is
                // saved with no category, while " work " is saved under "work".
                final String category = categoryInput.getText().toString().trim();

                if (TextUtils.isEmpty(category)) {
                  PostSaver.savePost(getActivity(), post);
                } else {
                  PostSaver.savePostWithCategory(getActivity(), post, category);
                }

                dismissSafely();
              }
            }).setNegativeButton("Cancel", null).create();
    // Opens the keyboard together with the dialog and resizes the window around it, so the field
    // is ready for typing without a tap. Cancel has no listener and simply closes the dialog.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    return dialog;
  }

  @Override
  public void onPause() {
    dismissSafely();
    super.onPause();
  }

  /**
   * Any exception from dismiss is swallowed, so the call after Save followed by the one in onPause
   * does nothing extra.
   */
  protected void dismissSafely() {
    try {
      dismiss();
    } catch (Exception e) {
    }
  }
}
