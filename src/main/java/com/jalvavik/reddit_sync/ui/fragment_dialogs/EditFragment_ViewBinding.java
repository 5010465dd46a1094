/*
 * Binds EditFragment's toolbar, button, input and editor views by id and wires the discard and
 * done containers to the fragment's click handlers. unbind() undoes this, clearing the fields and
 * both listeners.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.EditorView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomEditText;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  /**
   * The clickable views are kept so unbind() can remove their listeners after the fragment's
   * fields are cleared.
   */
  private View discardButtonView;

  private View doneButtonView;

  @UiThread
  public EditFragment_ViewBinding(final EditFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbarButtons = Utils.findRequiredViewAsType(source, R.id.fragment_edit_toolbar_buttons, "field 'mToolbarButtons'", LinearLayout.class);
    // The button view is looked up once, cast into the field and reused for the listener, so the
    // field and the click target are the same view.
    view = Utils.findRequiredView(source, R.id.fragment_edit_toolbar_buttons_discard, "field 'mDiscardButton' and method 'onDiscardButtonClicked'");
    target.mDiscardButton = Utils.castView(view, R.id.fragment_edit_toolbar_buttons_discard, "field 'mDiscardButton'", FrameLayout.class);
    discardButtonView = view;
    // The debouncing listener drops a repeated click that comes before the current one is handled,
    // so a fast double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscardButtonClicked();
      }
    });
    target.mDiscardButtonTextView = Utils.findRequiredViewAsType(source, R.id.fragment_edit_toolbar_buttons_discard_textview, "field 'mDiscardButtonTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_edit_toolbar_buttons_done, "field 'mDoneButton' and method 'onDoneButtonClicked'");
    target.mDoneButton = Utils.castView(view, R.id.fragment_edit_toolbar_buttons_done, "field 'mDoneButton'", FrameLayout.class);
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButtonClicked();
      }
    });
    target.mDoneButtonTextView = Utils.findRequiredViewAsType(source, R.id.fragment_edit_toolbar_buttons_done_textview, "field 'mDoneButtonTextView'", TextView.class);
    target.mUsernameInput = Utils.findRequiredViewAsType(source, R.id.fragment_edit_username, "field 'mUsernameInput'", CustomEditText.class);
    target.mSubjectInput = Utils.findRequiredViewAsType(source, R.id.fragment_edit_subject, "field 'mSubjectInput'", CustomEditText.class);
    target.mEditorView = Utils.findRequiredViewAsType(source, R.id.editor_view, "field 'mEditorView'", EditorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFragment target = this.target;
    // target is nulled next, so a second unbind() call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarButtons = null;
    target.mDiscardButton = null;
    target.mDiscardButtonTextView = null;
    target.mDoneButton = null;
    target.mDoneButtonTextView = null;
    target.mUsernameInput = null;
    target.mSubjectInput = null;
    target.mEditorView = null;

    // Removing the listeners drops their references to the fragment held by the views.
    discardButtonView.setOnClickListener(null);
    discardButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
