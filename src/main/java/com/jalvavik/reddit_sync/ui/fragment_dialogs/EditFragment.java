/*
 * A dialog fragment with three modes: writing or editing a comment, editing a post's self text,
 * and writing a message. A static factory stores a "mode" int and the needed Things or strings in
 * the arguments. onCreateView reads them back into fields, and onViewCreated styles the toolbar
 * and sets up the editor for that mode. The done button goes through submit() to one request per
 * mode, and the fragment is dismissed once the request is queued or, for a new message, once the
 * response reports success. A temporary account chosen over the event bus is kept in tempAccount,
 * survives state saves, and supplies the key passed with token-exchanging requests.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ApiClientHolder;
import app.api.ComposeRequest;
import app.api.EditUserTextRequest;
import app.api.SubmitCommentRequest;
import app.common.AppLog;
import app.events.ListingHolder;
import app.graphics.ColorFilterCache;
import app.request.RequestHelper;
import app.ui.ToastUtils;
import app.util.ButtonStyler;
import app.util.NightHelper;

import app.events.DraftChangedEvent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.EditorView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomEditText;

import com.squareup.otto.Subscribe;

import app.ui.ColorUtils;

import flair.model.FlairDetails;

import model2.Thing;

import org.apache.commons.lang3.ObjectUtils;

public class EditFragment extends LockOrientationDialog {

    /**
     * These values match the ints the factories store under "mode": newCommentInstance stores 0,
     * newPostInstance stores 1, and the three message factories store 2.
     */
    private final int MODE_COMMENT = 0;
    private final int MODE_POST = 1;
    private final int MODE_MESSAGE = 2;

    private int mode;

    // For the temp accounts
    private FlairDetails tempAccount;

    @BindView(R.id.fragment_edit_toolbar_buttons)
    LinearLayout mToolbarButtons;

    @BindView(R.id.fragment_edit_toolbar_buttons_discard)
    FrameLayout mDiscardButton;

    @BindView(R.id.fragment_edit_toolbar_buttons_discard_textview)
    TextView mDiscardButtonTextView;

    @BindView(R.id.fragment_edit_toolbar_buttons_done)
    FrameLayout mDoneButton;

    @BindView(R.id.fragment_edit_toolbar_buttons_done_textview)
    TextView mDoneButtonTextView;

    @BindView(R.id.fragment_edit_username)
    CustomEditText mUsernameInput;

    @BindView(R.id.fragment_edit_subject)
    CustomEditText mSubjectInput;

    @BindView(R.id.editor_view)
    EditorView mEditorView;

    // Parent
    private Thing parentPost;

    // Comment
    private Thing commentPost;

    // Post
    private Thing post;

    // Message
    private Thing message;
    /**
     * Set only by the factories that start a new message; when it is non-empty, setupMessageMode
     * prefills the username field with it and moves focus to the subject.
     */
    private String messageUser;

    // Comment
    private String cursorId;

    // Handling non-comments with the same id
    private boolean parentEqualsComment;

    /**
     * The dialog style is fixed here from the night mode state at the moment the fragment is
     * constructed.
     */
    public EditFragment() {
        super();

        if (NightHelper.isNightModeOn()) {
            setStyle(STYLE_NO_FRAME, R.style.EditFragmentStyle_Night);
        } else {
            setStyle(STYLE_NO_FRAME, R.style.EditFragmentStyle_Day);
        }
    }

    /**
     * Because "message" is set, setupMessageMode leaves the username and subject fields hidden,
     * and sendMessage replies to this message instead of composing a new one.
     */
    public static EditFragment newMessageInstance(Thing message) {
        EditFragment fragment = new EditFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        bundle.putInt("mode", 2);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static EditFragment newUserMessageInstance(String userName) {
        EditFragment fragment = new EditFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("message_user", userName);
        bundle.putInt("mode", 2);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Empty or null subject and message texts are left out of the bundle, so the containsKey
     * checks in onCreateView skip prefilling those fields.
     */
    public static EditFragment newMessageToUser(String user, String subject, String message) {
        EditFragment fragment = new EditFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("message_user", user);
        bundle.putInt("mode", 2);

        if (!TextUtils.isEmpty(subject)) {
            bundle.putString("subject", subject);
        }

        if (!TextUtils.isEmpty(message)) {
            bundle.putString("message_message", message);
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    public static EditFragment newPostInstance(Thing post) {
        EditFragment fragment = new EditFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        bundle.putInt("mode", 1);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * How postParent and postComment relate picks the comment flow: the same Thing for both edits
     * that comment, a different non-null comment takes the second branch, and a null comment
     * starts a reply to postParent.
     */
    public static EditFragment newCommentInstance(String cursorId, Thing postParent, Thing postComment) {
        EditFragment fragment = new EditFragment();

        Bundle bundle = new Bundle();
        bundle.putString("cursor_id", cursorId);
        bundle.putSerializable("post_parent", postParent);
        bundle.putSerializable("post_comment", postComment);
        bundle.putInt("mode", 0);
        fragment.setArguments(bundle);

        return fragment;
    }

    // Save the state here
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Save the user account if there is one
        if (isUsingTempAccount()) {
            // The key is only written when an account is set, so onViewCreated reads back null and
            // keeps the default account otherwise.
            savedInstanceState.putSerializable("UserAccountKey", tempAccount);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {

        // Every factory sets the arguments and "mode", so a fragment built with the bare
        // constructor has nothing to read here; optional keys are read only if present, and their
        // fields otherwise stay null.
        mode = getArguments().getInt("mode");
        if (getArguments().containsKey("post_parent")) {
            parentPost = (Thing) getArguments().getSerializable("post_parent");
        }
        if (getArguments().containsKey("post_comment")) {
            commentPost = (Thing) getArguments().getSerializable("post_comment");
        }
        if (getArguments().containsKey("cursor_id")) {
            cursorId = getArguments().getString("cursor_id");
        }
        if (getArguments().containsKey("message")) {
            message = (Thing) getArguments().getSerializable("message");
        }
        if (getArguments().containsKey("message_user")) {
            messageUser = getArguments().getString("message_user");
        }
        if (getArguments().containsKey("post")) {
            post = (Thing) getArguments().getSerializable("post");
        }

        View view = layoutInflater.inflate(R.layout.fragment_edit, null);
        // Binding must come before the prefill below, because mSubjectInput and mEditorView are
        // only set by ButterKnife.
        ButterKnife.bind(EditFragment.this, view);

        if (getArguments().containsKey("subject")) {
            mSubjectInput.setText(getArguments().getString("subject"));
        }

        if (getArguments().containsKey("message_message")) {
            mEditorView.setTextAndFocusEnd(getArguments().getString("message_message"));
        }

        // Fix for checking comments with the same id
        parentEqualsComment = ObjectUtils.equals(parentPost, commentPost);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the user account if there is one
        if (savedInstanceState != null) {
            // tempAccount is restored here rather than in onCreateView because the editor view
            // must already be bound to show the "posting as" state.
            tempAccount = (FlairDetails) savedInstanceState.getSerializable("UserAccountKey");

            if (tempAccount != null) {
                mEditorView.showPostingAs(tempAccount);
            }

        }

        if (getActivity() instanceof BaseActivity) {

            // Set the toolbar color
            mToolbarButtons.setBackgroundDrawable(new ColorDrawable(((BaseActivity) getActivity()).getColorScheme().getBackgroundColor()));

            // With background B, a light B gives black text and icons and a dark B gives white, so
            // the buttons keep contrast with the toolbar colour.
            boolean isLightBackground = !ColorUtils.isDarkColor(((BaseActivity) getActivity()).getColorScheme().getBackgroundColor());

            mDiscardButtonTextView.setTextColor(isLightBackground ? Color.BLACK : Color.WHITE);
            mDoneButtonTextView.setTextColor(isLightBackground ? Color.BLACK : Color.WHITE);

            PorterDuffColorFilter colorFilter = ColorFilterCache.getFilter(isLightBackground ? Color.BLACK : Color.WHITE);

            // Tint the compound drawables to match the text
            Drawable doneDrawable = mDoneButtonTextView.getCompoundDrawables()[0].mutate();
            // The left compound drawable was mutated first, so this filter changes only this
            // instance and not others that share the same drawable state.
            doneDrawable.setColorFilter(colorFilter);
            mDoneButtonTextView.setCompoundDrawables(doneDrawable, null, null, null);

            Drawable discardDrawable = mDiscardButtonTextView.getCompoundDrawables()[0].mutate();
            discardDrawable.setColorFilter(colorFilter);
            mDiscardButtonTextView.setCompoundDrawables(discardDrawable, null, null, null);
        }

        ButtonStyler.setButtonBackground(getActivity(), mDiscardButton);
        ButtonStyler.setButtonBackground(getActivity(), mDoneButton);

        // The keyboard is shown as soon as the dialog opens, and the window resizes so the editor
        // stays above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Only the key-up of back is consumed, so every back press goes through discard(),
                // which decides whether the dialog closes.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        discard();
                        return true;
                    }
                }

                return false;
            }
        });

        // Any mode value other than 0, 1 or 2 throws here, and submit() follows the same rule.
        if (mode == MODE_COMMENT) {
            setupCommentMode();
        } else if (mode == MODE_MESSAGE) {
            setupMessageMode();
        } else if (mode == MODE_POST) {
            loadPostText();
        } else {
            throw new RuntimeException("TODO");
        }

        mEditorView.setActivity((BaseActivity) getActivity());
        mEditorView.setParentFragment(EditFragment.this);

        // Only relevant when commenting
        if (mode == MODE_COMMENT) {

            // Logged-in mode is turned off only when both Things are non-null and equal, which is
            // the edit case; unlike parentEqualsComment, two nulls count as not equal here.
            if (parentPost == null || commentPost == null || !parentPost.equals(commentPost)) {
                mEditorView.setLoggedIn(true);
            } else {
                mEditorView.setLoggedIn(false);
            }
        }
    }

    @OnClick
    public void onDiscardButtonClicked() {
        discard();
    }

    /**
     * With a temporary account the submit is delayed until the user confirms in an alert; Cancel
     * does nothing and the editor stays open.
     */
    @OnClick
    public void onDoneButtonClicked() {

        // If there is a custom account, then the user needs to confirm that action
        if (isUsingTempAccount()) {
            new AlertDialog.Builder(getActivity()).setTitle("You are using the temporary account " + tempAccount.cssClass).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submit();
                }
            }).setNegativeButton("Cancel", null).show();
        } else {
            submit();
        }
    }

    /**
     * Messages are always sent from here with a null captcha id and answer.
     */
    private void submit() {

        if (mode == MODE_COMMENT) {
            submitComment();
        } else if (mode == MODE_MESSAGE) {
            sendMessage(null, null);
        } else if (mode == MODE_POST) {
            submitPost();
        } else {
            throw new RuntimeException("TODO");
        }
    }

    /**
     * Dismissal depends only on the boolean returned by the editor's submit, which is given
     * parentEqualsComment; that flag is computed null-safely, so it is also true when both parent
     * and comment are null.
     */
    private void discard() {

        // If there's no text, close
        if (mEditorView.submit(parentEqualsComment)) {
            dismiss();
        }
    }

    private void loadPostText() {
        // Post mode needs a non-null post, which newPostInstance supplies.
        mEditorView.setSelftextWithHint(post.getSelftextRaw());
    }

    private void setupMessageMode() {
        // With no message to reply to, the username and subject fields are shown, and focus goes
        // to subject when a username was prefilled and to username otherwise.
        if (message == null) {
            mUsernameInput.setVisibility(View.VISIBLE);
            mSubjectInput.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(messageUser)) {
                mUsernameInput.setText(messageUser);
                mSubjectInput.requestFocus();
            } else {
                mUsernameInput.requestFocus();
            }

            mEditorView.focusMessageEditor();
        } else {
            mEditorView.showRenderedPreview(message.getBodyRaw());
        }
    }

    private void sendMessage(final String captchaId, final String captchaAnswer) {
        final String text = mEditorView.getText();

        // Empty text stops the send before any field check, so the editor's error shows first.
        if (!mEditorView.hasText()) {
            mEditorView.showEmptyError();
            return;
        }

        // A reply is queued with SubmitCommentRequest and the dialog closes at once, with no
        // progress dialog and no temporary account key.
        if (message != null) {
            RequestHelper.addListener(getActivity(), new SubmitCommentRequest(getActivity(), null, null, message, text, 2, false, null));

            dismiss();
        } else {
            // Username is checked before subject, so with both empty only the username error is
            // shown and focused.
            final String username = mUsernameInput.getText().toString();
            if (TextUtils.isEmpty(username)) {
                mUsernameInput.setError("Enter a username");
                mUsernameInput.requestFocus();
                return;
            }

            final String subject = mSubjectInput.getText().toString();
            if (TextUtils.isEmpty(subject)) {
                mSubjectInput.setError("Enter a subject");
                mSubjectInput.requestFocus();
                return;
            }

            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Sending message");
            progressDialog.show();

            // The temporary account key, or null, is passed both into the request and to the token
            // exchange.
            RequestHelper.performTokenExchange(getActivity(), new ComposeRequest(getActivity(), username, subject, text, captchaId,
                    captchaAnswer, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    // A detached fragment has no activity, so the callback returns before touching
                    // dialogs or toasts.
                    if (getActivity() == null) {
                        return;
                    }

                    progressDialog.dismiss();

                    // A false response only hides the progress dialog and leaves the editor open;
                    // a true response dismisses it only if the dialog is still showing.
                    if (response) {
                        if (getDialog() == null || !getDialog().isShowing()) {
                            return;
                        }

                        ToastUtils.showToast("Message sent", getActivity());

                        dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }

                    progressDialog.dismiss();

                    String errorText = error.getMessage();

                    if (!TextUtils.isEmpty(errorText)) {
                        // That server message, compared ignoring case, is shown as "Bad captcha";
                        // any other message is toasted unchanged.
                        if (errorText.equalsIgnoreCase("care to try these again?")) {
                            errorText = "Bad captcha";
                        }
                    }

                    Toast.makeText(getActivity(), errorText, Toast.LENGTH_LONG).show();
                }
            }), getTempAccountKey());
        }
    }

    private void setupCommentMode() {
        AppLog.logInfo("Parent post: " + parentPost);
        AppLog.logInfo("Comment post: " + commentPost);

        // The branches run in order: equal non-null Things load the comment body for editing; a
        // non-null comment alone is shown as a text preview; a missing parent or one of kind 1
        // just focuses the editor; any other parent previews its self text.
        if (parentPost != null && commentPost != null && parentPost.equals(commentPost)) {
            mEditorView.setEditorText(commentPost.getBodyRaw());
        } else if (commentPost != null) {
            mEditorView.showTextPreview(commentPost.getBodyRaw());
        } else if (parentPost == null || parentPost.getKind() == 1) {
            mEditorView.focusEditor();
        } else {
            // The check is on the processed self text, but the raw self text is what gets
            // previewed.
            if (!TextUtils.isEmpty(parentPost.getSelftextProcessed())) {
                mEditorView.showPreviewText(parentPost.getSelftextRaw());
            }
        }
    }

    // Post editing
    private void submitPost() {
        final String text = mEditorView.getText();

        // Unlike comments and messages, post edits are queued without checking for empty text and
        // without a temporary account key.
        RequestHelper.addListener(getActivity(), new EditUserTextRequest(getActivity(), post.getId(), text));

        dismiss();
    }

    // Comments
    private void submitComment() {
        final String text = mEditorView.getText();

        if (mEditorView.hasText()) {

            // The three branches mirror setupCommentMode and pass 3, 1 or 0 as the request's int
            // argument; only the two non-edit branches go through a token exchange with the
            // temporary account key.
            if (parentPost != null && commentPost != null && parentPost.equals(commentPost)) {
                RequestHelper.addListener(getActivity(), new SubmitCommentRequest(getActivity(), cursorId, null, commentPost, text, 3, false, null));
            } else if (commentPost != null) {
                RequestHelper.performTokenExchange(getActivity(), new SubmitCommentRequest(getActivity(), cursorId, parentPost, commentPost, text, 1, false, getTempAccountKey()), getTempAccountKey());
            } else {
                RequestHelper.performTokenExchange(getActivity(), new SubmitCommentRequest(getActivity(), cursorId, parentPost, null, text, 0, false, getTempAccountKey()), getTempAccountKey());
            }

            dismiss();
        } else {
            mEditorView.showEmptyError();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mEditorView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus registration lasts from onStart to onStop, so draft and temporary account events are
        // received only while the dialog is started.
        ApiClientHolder.getClient().register(this);
    }

    @Override
    public void onStop() {
        ApiClientHolder.getClient().unregister(this);
        super.onStop();
    }

    private boolean isUsingTempAccount() {
        return tempAccount != null;
    }

    private String getTempAccountKey() {
        // Returns the selected account's templateId, or null for the default account.
        if (isUsingTempAccount()) {
            return tempAccount.templateId;
        }

        return null;
    }

    @Subscribe
    public void onDraftCheckedDismissed(DraftChangedEvent event) {
        dismiss();
    }

    @Subscribe
    public void onTempAccountSelected(ListingHolder holder) {
        // Replaces any earlier selection, and onSaveInstanceState will save the new account.
        tempAccount = holder.listing;
    }
}
