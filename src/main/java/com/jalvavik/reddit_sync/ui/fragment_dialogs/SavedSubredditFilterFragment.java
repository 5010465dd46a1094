/*
 * Lets the user type a subreddit name, with autocomplete, to filter saved items. Suggestions come
 * from the account's active subreddits, the SubredditNames list and, when there are any, visited
 * entries. They are merged into one SubredditList and sorted before being given to the field's
 * adapter. Pressing Filter posts a KeyHolder carrying the name through
 * ApiClientHolder.getClient(), and an empty entry shows a toast instead. The dialog closes after
 * either outcome and on pause.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import app.AccountSession;
import app.ApiClientHolder;
import app.events.KeyHolder;
import app.reddit.defaults.SubredditNames;
import app.ui.SubredditList;
import app.ui.ToastUtils;
import app.util.VisitedUrls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;

public class SavedSubredditFilterFragment extends AppCompatDialogFragment {

  @BindView(R.id.fragment_saved_subreddit)
  AutoCompleteTextView subredditInput;

  public static SavedSubredditFilterFragment newInstance() {
    return new SavedSubredditFilterFragment();
  }

  @Override()
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View customView = View.inflate(getActivity(), R.layout.fragment_saved_subreddit_filter, null);
    ButterKnife.bind(this, customView);

    SubredditList allSubs = new SubredditList();
    allSubs.addAllIfAbsent(AccountSession.getInstance().getActiveSubs());
    allSubs.addAllIfAbsent(SubredditNames.subreddits);

    // VisitedUrls is read only when hasVisited reports something, so an empty history adds nothing
    // to the list.
    if (VisitedUrls.hasVisited()) {
      allSubs.addAllIfAbsent(VisitedUrls.getVisited());
    }

    allSubs.sortWithMode(false, SubredditList.modeKeep);
    // simple_dropdown_item_1line shows each suggestion from the string array as a single line of
    // text.
    subredditInput.setAdapter(new ArrayAdapter<String>(getActivity(),
        android.R.layout.simple_dropdown_item_1line, allSubs.toStringArray()));

    AlertDialog dialog =
        new AlertDialog.Builder(getActivity()).setView(customView).setCancelable(true)
            .setTitle("Filter saved by subreddit")
            .setPositiveButton("Filter", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed, so input of only spaces leads only to the toast and nothing
                // is posted.
                final String subreddit = subredditInput.getText().toString().trim();

                if (TextUtils.isEmpty(subreddit)) {
                  ToastUtils.showToast(getActivity(), "No subreddit entered!");
                } else {
                  ApiClientHolder.getClient().post(new KeyHolder(subreddit));
                }

                dismissSafely();
              }
            }).setNegativeButton("Cancel", null).create();
    // Shows the keyboard at once and resizes the window so the dropdown and buttons stay visible
    // above it.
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
   * Any exception from dismiss is swallowed, so the call after Filter followed by the one in
   * onPause does nothing extra.
   */
  protected void dismissSafely() {
    try {
      dismiss();
    } catch (Exception e) {
    }
  }
}
