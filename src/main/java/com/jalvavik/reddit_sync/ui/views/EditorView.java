/*
 * Builds a Markdown text editor with a toolbar whose formatting buttons insert markup into a
 * GifCustomEditText at its current selection. The host must call setActivity before any dialog
 * fragment is shown or the activity permission path is used. It may call setParentFragment so
 * permission requests go through a fragment, and it calls setLoggedIn to start the asynchronous
 * account lookup that drives the account button. Which toolbar buttons show is read from Settings2
 * flags, which the settings dialog edits, persists and then applies through
 * updateButtonVisibility. While attached to a window the view is registered with the shared API
 * client so its @Subscribe handler receives keyboard image events, and the host forwards
 * permission results to onRequestPermissionsResult to finish the image upload flow.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ApiClientHolder;
import app.Settings2;
import app.UiSettings;
import app.drafts.DraftStore;
import app.drafts.ui.DraftDiscardDialog;
import app.common.AppLog;
import app.events.ListingHolder;
import app.events.UriTitle;
import app.ui.ToastUtils;

import flair.model.FlairDetails;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.sections.drafts.model.Draft;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.InsertImageDialogFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.UploadImageDialogFragment;
import com.jalvavik.reddit_sync.ui.views.buttons.FormattingButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.GifCustomEditText;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class EditorView extends RelativeLayout {

    /**
     * Host activity supplied through setActivity; it is null until then, so fragment dialogs and
     * the activity permission path need it set first.
     */
    private BaseActivity activity;
    /**
     * Gates the account lookup in updateButtonVisibility; it starts false, so the lookup first
     * runs when setLoggedIn(true) is called.
     */
    private boolean loggedIn;

    @BindView(R.id.user_display)
    CustomTextView mUserDisplay;

    @BindView(R.id.editor)
    GifCustomEditText editor;

    @BindView(R.id.editor_max_length)
    TextView mMaxLength;

    @BindView(R.id.edit_horizontal_scroll)
    HorizontalScrollView mHorScroll;

    @BindView(R.id.editor_formatting_info)
    FormattingButton buttonInfo;

    @BindView(R.id.editor_formatting_preview)
    FormattingButton buttonPreview;

    @BindView(R.id.editor_formatting_promo)
    FormattingButton buttonPromo;

    @BindView(R.id.editor_formatting_emoji)
    FormattingButton buttonEmoji;

    @BindView(R.id.editor_formatting_image)
    FormattingButton buttonImage;

    @BindView(R.id.editor_formatting_link)
    FormattingButton buttonLink;

    @BindView(R.id.editor_formatting_bold)
    FormattingButton buttonBold;

    @BindView(R.id.editor_formatting_italic)
    FormattingButton buttonItalic;

    @BindView(R.id.editor_formatting_strikethrough)
    FormattingButton buttonStrikethrough;

    @BindView(R.id.editor_formatting_superscript)
    FormattingButton buttonSuperscript;

    @BindView(R.id.editor_formatting_speech)
    FormattingButton buttonSpeech;

    @BindView(R.id.editor_formatting_bullet)
    FormattingButton buttonBullet;

    @BindView(R.id.editor_formatting_numbered)
    FormattingButton buttonNumbered;

    @BindView(R.id.editor_formatting_draft)
    FormattingButton buttonDraft;

    @BindView(R.id.editor_formatting_user)
    FormattingButton buttonUser;

    @BindView(R.id.editor_formatting_settings)
    FormattingButton buttonSettings;

    /**
     * Optional preview views that a layout may omit; the preview setters near the end dereference
     * them, so those setters are only callable when the layout includes both.
     */
    @Nullable
    @BindView(R.id.editor_preview)
    CustomTextView editorPreview;

    @Nullable
    @BindView(R.id.editor_preview_wrapper)
    ScrollView editorPreviewWrapper;

    /**
     * When set, permission requests are issued through this fragment rather than the activity, so
     * the result arrives in that fragment's callback.
     */
    private Fragment parentFragment;

    /**
     * Both constructors run initView, so the layout is inflated and bound as soon as the view is
     * created, whether from code or from XML.
     */
    public EditorView(Context context) {
        super(context);
        initView();
    }

    /**
     * Constructor
     */
    public EditorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }


    /**
     * Init
     */
    protected void initView() {
        // getLayoutId is overridable and runs here inside the constructor, before any subclass
        // fields are initialized, so an override must return a constant without relying on its own
        // state.
        inflate(getContext(), getLayoutId(), this);

        // Binding must follow inflation, because the @BindView lookups search the children just
        // inflated into this view.
        ButterKnife.bind(this);

        // The fading edge hints that the toolbar scrolls sideways when its buttons overflow the
        // width.
        mHorScroll.setHorizontalFadingEdgeEnabled(true);
        mHorScroll.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Replaces the text selection toolbar with the style menu, whose items reuse the toolbar
        // handlers.
        editor.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                try {
                    // The style menu supplies its own cut, copy and paste items, so the platform
                    // entries with the system ids are removed and each action appears once; an
                    // inflation failure is logged and the mode still starts.
                    actionMode.getMenuInflater().inflate(R.menu.style_menu, menu);
                    menu.removeItem(android.R.id.cut);
                    menu.removeItem(android.R.id.copy);
                    menu.removeItem(android.R.id.paste);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false tells the framework the menu needs no refresh after creation.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                // The three clipboard items re-dispatch to the editor with the platform ids, so
                // the default clipboard behaviour runs; the rest call the same handlers as the
                // toolbar buttons.
                if (menuItem.getItemId() == R.id.style_cut) {
                    editor.onTextContextMenuItem(android.R.id.cut);
                } else if (menuItem.getItemId() == R.id.style_copy) {
                    editor.onTextContextMenuItem(android.R.id.copy);
                } else if (menuItem.getItemId() == R.id.style_paste) {
                    editor.onTextContextMenuItem(android.R.id.paste);
                } else if (menuItem.getItemId() == R.id.style_bold) {
                    onBoldClicked();
                } else if (menuItem.getItemId() == R.id.style_italic) {
                    onItalicClicked();
                } else if (menuItem.getItemId() == R.id.style_strikethrough) {
                    onStrikethroughClicked();
                } else if (menuItem.getItemId() == R.id.style_quote) {
                    onSpeechClicked();
                } else if (menuItem.getItemId() == R.id.style_link) {
                    onLinkClicked();
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });

        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows only above 9000 characters, as length out of 10000; for
                // example 9500 characters show "9500 / 10000", while exactly 9000 keeps it hidden.
                if (editor.length() > 9000) {
                    mMaxLength.setVisibility(VISIBLE);
                    mMaxLength.setText(editor.getText().length() + " / 10000");
                } else {
                    mMaxLength.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs with loggedIn still false, so only the plain button flags apply here; the account
        // lookup waits for setLoggedIn.
        updateButtonVisibility();
    }

    private BaseActivity getBaseActivity() {
        return activity;
    }

    private FragmentManager getActivityFragmentManager() {
        // Fails if setActivity has not been called, since activity starts null.
        return getBaseActivity().getSupportFragmentManager();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with unregister on detach, so uploadImageKeyboardImage receives events only while
        // the view is attached.
        ApiClientHolder.getClient().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ApiClientHolder.getClient().unregister(this);
    }

    /**
     * Layout ID
     */
    protected int getLayoutId() {
        // Default layout; subclasses may return another, which must contain every bound view not
        // marked @Nullable.
        return R.layout.view_editor;
    }

    @OnClick
    public void onPreviewClicked() {
        // Formats the raw Markdown with ContentUtils, then turns the resulting HTML into
        // displayable text for a plain dialog; the editor text is not changed.
        String comment = ContentUtils.formatComment(null, editor.getText().toString());
        new AlertDialog.Builder(getContext())
                .setTitle("Preview")
                .setMessage(ContentUtils.htmlToText(comment)).show();
    }

    @OnClick
    public void onEmojiClicked(View view) {
        // Every item is added with id 0, so the click handler below tells them apart by their
        // order value, which runs from 0 to 18 and must stay in step with the branches there.
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add(0, 0, 0, "( \u0361\u00b0 \u035c\u0296 \u0361\u00b0)");
        menu.getMenu().add(0, 0, 1, "ಠ_ಠ");
        menu.getMenu().add(0, 0, 2, "(╯°□°）╯︵ ┻━┻)");
        menu.getMenu().add(0, 0, 3, "┬──┬ ノ( ゜-゜ノ)");
        menu.getMenu().add(0, 0, 4, "¯\\_(ツ)_/¯");
        menu.getMenu().add(0, 0, 5, "༼ つ ◕_◕ ༽つ");
        menu.getMenu().add(0, 0, 6, "ᕕ( ᐛ )ᕗ ");
        menu.getMenu().add(0, 0, 7, "(☞ﾟヮﾟ)☞");
        menu.getMenu().add(0, 0, 8, "ヾ(⌐■_■)ノ♪");
        menu.getMenu().add(0, 0, 9, "(ノಠ益ಠ)ノ彡┻━┻");
        menu.getMenu().add(0, 0, 10, "ლ(ಠ益ಠლ)");
        menu.getMenu().add(0, 0, 11, "(\ud83d\udc41 \u035c\u0296\ud83d\udc41)");
        menu.getMenu().add(0, 0, 12, "(\u0e07\u30c4)\u0e27");
        menu.getMenu().add(0, 0, 13, "ʘ‿ʘ");
        menu.getMenu().add(0, 0, 14, "ʕ•ᴥ•ʔ");
        menu.getMenu().add(0, 0, 15, "(•_•)");
        menu.getMenu().add(0, 0, 16, "( •_•)>⌐■-■");
        menu.getMenu().add(0, 0, 17, "(⌐■_■)");
        menu.getMenu().add(0, 0, 18, "[\u0332\u0305$\u0332\u0305(\u0332\u0305 \u0361\u00b0 \u035c\u0296 \u0361\u00b0\u0332\u0305)\u0332\u0305$\u0332\u0305]");

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Each branch inserts the text for its item at the selection start; a selection is
                // kept, not replaced.
                if (menuItem.getOrder() == 0) {
                    editor.getText().insert(editor.getSelectionStart(), "( \u0361\u00b0 \u035c\u0296 \u0361\u00b0) ");
                } else if (menuItem.getOrder() == 1) {
                    editor.getText().insert(editor.getSelectionStart(), "ಠ_ಠ ");
                } else if (menuItem.getOrder() == 2) {
                    editor.getText().insert(editor.getSelectionStart(), "(╯°□°）╯︵ ┻━┻) ");
                } else if (menuItem.getOrder() == 3) {
                    editor.getText().insert(editor.getSelectionStart(), "┬──┬ ノ( ゜-゜ノ)");
                } else if (menuItem.getOrder() == 4) {
                    editor.getText().insert(editor.getSelectionStart(), "¯\\\\\\_(ツ)\\_/¯ ");
                } else if (menuItem.getOrder() == 5) {
                    editor.getText().insert(editor.getSelectionStart(), "༼ つ ◕_◕ ༽つ");
                } else if (menuItem.getOrder() == 6) {
                    editor.getText().insert(editor.getSelectionStart(), "ᕕ( ᐛ )ᕗ");
                } else if (menuItem.getOrder() == 7) {
                    editor.getText().insert(editor.getSelectionStart(), "(☞ﾟヮﾟ)☞");
                } else if (menuItem.getOrder() == 8) {
                    editor.getText().insert(editor.getSelectionStart(), "ヾ(⌐■_■)ノ♪");
                } else if (menuItem.getOrder() == 9) {
                    editor.getText().insert(editor.getSelectionStart(), "(ノಠ益ಠ)ノ彡┻━┻");
                } else if (menuItem.getOrder() == 10) {
                    editor.getText().insert(editor.getSelectionStart(), "ლ(ಠ益ಠლ)");
                } else if (menuItem.getOrder() == 11) {
                    editor.getText().insert(editor.getSelectionStart(), "(\ud83d\udc41 \u035c\u0296\ud83d\udc41)");
                } else if (menuItem.getOrder() == 12) {
                    editor.getText().insert(editor.getSelectionStart(), "(\u0e07\u30c4)\u0e27");
                } else if (menuItem.getOrder() == 13) {
                    editor.getText().insert(editor.getSelectionStart(), "ʘ‿ʘ");
                } else if (menuItem.getOrder() == 14) {
                    editor.getText().insert(editor.getSelectionStart(), "ʕ•ᴥ•ʔ");
                } else if (menuItem.getOrder() == 15) {
                    editor.getText().insert(editor.getSelectionStart(), "(•_•)");
                } else if (menuItem.getOrder() == 16) {
                    editor.getText().insert(editor.getSelectionStart(), "( •_•)>⌐■-■");
                } else if (menuItem.getOrder() == 17) {
                    editor.getText().insert(editor.getSelectionStart(), "(⌐■_■)");
                } else if (menuItem.getOrder() == 18) {
                    editor.getText().insert(editor.getSelectionStart(), "[\u0332\u0305$\u0332\u0305(\u0332\u0305 \u0361\u00b0 \u035c\u0296 \u0361\u00b0\u0332\u0305)\u0332\u0305$\u0332\u0305]");
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        menu.show();
    }

    @OnClick
    public void onDraftClicked() {
        // hasDrafts is checked first; an empty result from loadDrafts after that counts as a load
        // failure and ends with a toast.
        if (DraftStore.hasDrafts()) {
            final List<Draft> drafts = DraftStore.loadDrafts();
            if (drafts.size() == 0) {
                ToastUtils.showToast(getContext(), "Error loading drafts");
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View v = inflate(getContext(), R.layout.fragment_drafts, null);
            builder.setView(v);
            builder.setTitle("Select draft");
            // The dialog is created before the adapter so that row listeners can capture it and
            // dismiss it.
            final AlertDialog dialog = builder.create();

            ListView listView = (ListView) v.findViewById(R.id.fragment_drafts_list);
            // The adapter reads the captured drafts list directly, so removing from that list and
            // calling notifyDataSetChanged redraws the rows.
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return drafts.size();
                }

                @Override
                public Object getItem(int position) {
                    // No item object is exposed; rows read drafts by position, and getItemId
                    // returns the draft's id.
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return drafts.get(position).id;
                }

                @Override
                public View getView(final int i, View view, ViewGroup viewGroup) {
                    // Rows are recycled, so listeners are set again on every call to bind them to
                    // the current position.
                    if (view == null) {
                        view = inflate(getContext(), R.layout.fragment_drafts_row, null);
                    }

                    CustomTextView textView = (CustomTextView) view.findViewById(R.id.fragment_drafts_list_textview);
                    textView.setText(drafts.get(i).body);
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picking a draft inserts its body at the caret instead of replacing
                            // the editor text, then closes the picker.
                            editor.getText().insert(editor.getSelectionStart(), drafts.get(i).body);
                            dialog.dismiss();
                        }
                    });

                    HideButton hideButton = (HideButton) view.findViewById(R.id.fragment_drafts_list_hide);
                    hideButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(getContext())
                                    .setTitle("Remove draft?")
                                    .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // The draft leaves both the shown list and the store;
                                            // when it was the last one the picker closes,
                                            // otherwise the rows are redrawn.
                                            DraftStore.removeDraft(drafts.remove(i));
                                            if (drafts.size() == 0) {
                                                dialog.dismiss();
                                            } else {
                                                notifyDataSetChanged();
                                            }
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();
                        }
                    });

                    return view;
                }
            });

            dialog.show();
        } else {
            ToastUtils.showToast(getContext(), "There are no drafts available!");
        }
    }

    @OnClick
    public void onImageClicked() {
        // The upload dialog opens straight away only when storage write permission is held;
        // otherwise a request with code 100 is issued, and onRequestPermissionsResult opens the
        // dialog after a grant.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showUploadImageDialog();
        } else {
            if (parentFragment != null) {
                // Going through the fragment routes the result to that fragment's callback, which
                // must forward it here; without a fragment the activity receives it.
                parentFragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                ActivityCompat.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        }
    }

    @OnClick
    public void onLinkClicked() {
        // Builds a two-field dialog for the link text and the URL.
        View view = View.inflate(getContext(), R.layout.links_view, null);
        final EditText title = (EditText) view.findViewById(R.id.links_view_title);
        final EditText url = (EditText) view.findViewById(R.id.links_view_url);

        // A non-empty selection prefills the title; min and max handle a selection made backwards,
        // where start lies past end.
        if (editor.getSelectionStart() != editor.getSelectionEnd()) {
            title.setText(editor.getText().toString().substring(Math.min(editor.getSelectionStart(), editor.getSelectionEnd()), Math.max(editor.getSelectionStart(), editor.getSelectionEnd())));
        }

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Insert link")
                .setPositiveButton("Insert", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String fixedUrl = URLUtil.guessUrl(url.getText().toString());
                // With a selection, the selected range is replaced: the text before and after it
                // is kept and the link goes between them. For example, text "see here" with "here"
                // selected from 4 to 8, title "here" and URL u gives "see [here](u)", with the
                // caret at 13, just after the closing parenthesis.
                if (editor.getSelectionStart() != editor.getSelectionEnd()) {
                    String currentText = editor.getText().toString();
                    String start = currentText.substring(0, Math.min(editor.getSelectionStart(), editor.getSelectionEnd()));
                    String end = currentText.substring(Math.max(editor.getSelectionStart(), editor.getSelectionEnd()));

                    StringBuilder builder = new StringBuilder(start);
                    builder.append("[" + title.getText().toString() + "](" + url.getText().toString() + ")");
                    int cursorPos = builder.length();
                    builder.append(end);

                    // setText replaces the whole buffer, so the caret is put back explicitly at
                    // the end of the inserted link.
                    editor.setText(builder);
                    editor.setSelection(cursorPos);
                } else {
                    // Without a selection the link is inserted at the caret, using the URL as
                    // normalized by URLUtil.guessUrl, which can add a scheme to a bare host.
                    editor.getText().insert(editor.getSelectionStart(), "[" + title.getText().toString() + "](" + fixedUrl + ")");
                }
            }
        })
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .setView(view)
                .create();
        // Asks for the keyboard to show with the dialog and for the window to resize around it, so
        // both fields stay reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    @OnClick
    public void onBoldClicked() {
        // The opening marker goes in at the selection start and the closing one at the selection
        // end as it stands after the first insert. With a bare caret at 5, the caret moves past
        // each insert, to 7 and then 9, so stepping back 2 puts it at 7, between the markers,
        // ready for typing.
        editor.getText().insert(editor.getSelectionStart(), "**");
        editor.getText().insert(editor.getSelectionEnd(), "**");
        if (editor.getSelectionStart() == editor.getSelectionEnd()) {
            editor.setSelection(editor.getSelectionStart() - 2);
        }
    }

    @OnClick
    public void onItalicClicked() {
        // Same scheme as bold with single asterisks, so a bare caret steps back by 1.
        editor.getText().insert(editor.getSelectionStart(), "*");
        editor.getText().insert(editor.getSelectionEnd(), "*");
        if (editor.getSelectionStart() == editor.getSelectionEnd()) {
            editor.setSelection(editor.getSelectionStart() - 1);
        }
    }

    @OnClick
    public void onStrikethroughClicked() {
        // Same scheme as bold with double tildes, stepping back by 2.
        editor.getText().insert(editor.getSelectionStart(), "~~");
        editor.getText().insert(editor.getSelectionEnd(), "~~");
        if (editor.getSelectionStart() == editor.getSelectionEnd()) {
            editor.setSelection(editor.getSelectionStart() - 2);
        }
    }

    @OnClick
    public void onSuperscriptClicked() {
        // This and the following prefix buttons only add a marker at the selection start, with no
        // closing marker and no caret adjustment.
        editor.getText().insert(editor.getSelectionStart(), "^");
    }

    @OnClick
    public void onSpeechClicked() {
        editor.getText().insert(editor.getSelectionStart(), "> ");
    }

    @OnClick
    public void onBulletClicked() {
        editor.getText().insert(editor.getSelectionStart(), "* ");
    }

    @OnClick
    public void onNumberedClicked() {
        editor.getText().insert(editor.getSelectionStart(), "1. ");
    }

    @OnClick
    public void onPromoClicked() {
        // Inserts a fixed promotional link followed by a blank line, so the user's text that
        // follows starts a new paragraph.
        editor.getText().insert(editor.getSelectionStart(), "Play store link: [Sync for reddit](https://play.google.com/store/apps/details?id=com.example.reddit_sync)\n\n");
    }

    @OnClick
    public void onInfoClicked() {
        StringBuilder builder = new StringBuilder();
        // Each detail line is indented four spaces, which Markdown renders as a code block, while
        // the bold heading stays outside it.
        builder.append("**Device information**").append("\n").append("\n");
        builder.append("    Sync version: 16.1").append("    \n");
        builder.append("    Sync flavor: dev").append("    \n").append("    \n");
        // Values are read live from UiSettings, Settings2 and android.os.Build when the button is
        // clicked.
        builder.append("    View type: " + UiSettings.getModeName(UiSettings.getInstance().getMode())).append("    \n");
        builder.append("    Player type: " + (Settings2.getInstance().useLegacyVideoPlayer ? "Legacy" : "ExoPlayer")).append("    \n");
        builder.append("    Push enabled: " + Settings2.getInstance().pushEnabled).append("    \n").append("    \n");
        builder.append("    Device: " + android.os.Build.DEVICE).append("    \n");
        builder.append("    Model: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL).append("    \n");
        builder.append("    Android: " + Build.VERSION.RELEASE).append("\n").append("\n");

        // The whole report goes in at the caret as a single edit.
        editor.getText().insert(editor.getSelectionStart(), builder.toString());
    }

    @OnClick
    public void onSettingsClicked() {
        // The labels, the checked array and the index branches below must stay in the same order:
        // position 0 is the account button and 14 the info button, so a new button has to be added
        // at the same position in all three and in updateButtonVisibility.
        String[] items = {"Account button", "Preview button", "Emoji button", "Draft button", "Image button",
                "Link button", "Bold button", "Italic button", "Strikethrough button", "Superscript button",
                "Speech button", "Bullet button", "Number button", "Promo button", "Info button"};

        boolean[] checked = {
                Settings2.getInstance().showUserButton,
                Settings2.getInstance().showPreviewButton,
                Settings2.getInstance().showEmojiButton,
                Settings2.getInstance().showDraftButton,
                Settings2.getInstance().showImageButton,
                Settings2.getInstance().showLinkButton,
                Settings2.getInstance().showBoldButton,
                Settings2.getInstance().showItalicButton,
                Settings2.getInstance().showStrikethroughButton,
                Settings2.getInstance().showSuperscriptButton,
                Settings2.getInstance().showSpeechButton,
                Settings2.getInstance().showBulletButton,
                Settings2.getInstance().showNumberedButton,
                Settings2.getInstance().showPromoButton,
                Settings2.getInstance().showInfoButton
        };

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Visible buttons")
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index, boolean bool) {
                        // Each toggle updates the in-memory flag and persists it under its
                        // preference key at once; the dialog has no confirm button, so visibility
                        // is refreshed after every tap.
                        if (index == 0) {
                            Settings2.getInstance().showUserButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_user", bool);
                        } else if (index == 1) {
                            Settings2.getInstance().showPreviewButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_preview", bool);
                        } else if (index == 2) {
                            Settings2.getInstance().showEmojiButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_emoji", bool);
                        } else if (index == 3) {
                            Settings2.getInstance().showDraftButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_draft", bool);
                        } else if (index == 4) {
                            Settings2.getInstance().showImageButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_image", bool);
                        } else if (index == 5) {
                            Settings2.getInstance().showLinkButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_link", bool);
                        } else if (index == 6) {
                            Settings2.getInstance().showBoldButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_bold", bool);
                        } else if (index == 7) {
                            Settings2.getInstance().showItalicButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_italic", bool);
                        } else if (index == 8) {
                            Settings2.getInstance().showStrikethroughButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_strikethrough", bool);
                        } else if (index == 9) {
                            Settings2.getInstance().showSuperscriptButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_superscript", bool);
                        } else if (index == 10) {
                            Settings2.getInstance().showSpeechButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_speech", bool);
                        } else if (index == 11) {
                            Settings2.getInstance().showBulletButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_bullet", bool);
                        } else if (index == 12) {
                            Settings2.getInstance().showNumberedButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_numbered", bool);
                        } else if (index == 13) {
                            Settings2.getInstance().showPromoButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_promo", bool);
                        } else if (index == 14) {
                            Settings2.getInstance().showInfoButton = bool;
                            Settings2.getInstance().putBoolean("formatting_button_info", bool);
                        }
                        updateButtonVisibility();
                    }
                })
                .create();
        dialog.show();
    }

    public void showUploadImageDialog() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the dialog opens; a failure here is ignored and the
            // dialog is still shown.
            inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
        } catch (Exception ignored) {

        }
        // A null uri and title open the upload dialog with nothing preselected, unlike
        // uploadImageKeyboardImage, which passes both from the event; setEditorView hands the
        // dialog this view.
        UploadImageDialogFragment uploadImageDialogFragment = UploadImageDialogFragment.newInstance(null, null);
        uploadImageDialogFragment.setEditorView(EditorView.this);
        uploadImageDialogFragment.show(getActivityFragmentManager(), UploadImageDialogFragment.TAG);
    }

    public void showInsertImageDialog(String uri) {
        // Shows the insert dialog for an already known image URI, handing it this view the same
        // way the upload dialog gets it.
        InsertImageDialogFragment insertImageDialogFragment = InsertImageDialogFragment.newInstance(uri);
        insertImageDialogFragment.setEditorView(EditorView.this);
        insertImageDialogFragment.show(getActivityFragmentManager(), UploadImageDialogFragment.TAG);
    }

    /**
     * Receives UriTitle events posted on the shared client while the view is attached, and opens
     * the upload dialog prefilled with that image's uri and title.
     */
    @Subscribe
    public void uploadImageKeyboardImage(UriTitle uriTitle) {
        UploadImageDialogFragment uploadImageDialogFragment = UploadImageDialogFragment.newInstance(uriTitle.uri, uriTitle.title);
        uploadImageDialogFragment.setEditorView(EditorView.this);
        uploadImageDialogFragment.show(getActivityFragmentManager(), UploadImageDialogFragment.TAG);
    }

    /**
     * Public entry for inserting text at the selection start; a selection is kept, not replaced.
     */
    public void insertText(String string) {
        editor.getText().insert(editor.getSelectionStart(), string);
    }

    public void updateButtonVisibility() {
        // Update account button
        if (loggedIn) {
            // Only the name and refresh token columns are loaded; the loop below carries them in
            // the cssClass and templateId fields of FlairDetails.
            String[] projection = new String[]{"account_name", "account_refresh_token"};
            // The CursorLoader is driven by hand through registerListener and startLoading,
            // outside any LoaderManager, and the listener unregisters itself so it handles a
            // single result.
            final CursorLoader accountsLoader = new CursorLoader(getContext(), RedditProvider.accountsUri, projection, null, null, null);
            accountsLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                    // Make sure we aren't detached
                    if (getContext() == null) {
                        return;
                    }
                    // Get results and unregister the loader
                    accountsLoader.unregisterListener(this);
                    // Every row becomes one FlairDetails in cursor order, and the cursor is closed
                    // once all rows are copied.
                    final List<FlairDetails> list = new ArrayList<>();
                    for (int i = 0; i < data.getCount(); i++) {
                        data.moveToPosition(i);
                        FlairDetails flairDetails = new FlairDetails();
                        flairDetails.cssClass = data.getString(data.getColumnIndex("account_name"));
                        flairDetails.templateId = data.getString(data.getColumnIndex("account_refresh_token"));
                        list.add(flairDetails);
                    }
                    data.close();
                    // The account button shows only when its setting is on and more than two rows
                    // came back; the click listener is attached under the same row count test.
                    buttonUser.setVisibility(Settings2.getInstance().showUserButton && list.size() > 2 ? VISIBLE : GONE);
                    if (list.size() > 2) {
                        buttonUser.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Populate array
                                String[] items = new String[list.size() - 1];
                                // The picker skips row 0, so item k maps to row k + 1; for example
                                // four rows give three items, and tapping item 0 selects row 1.
                                for (int i = 1; i < list.size(); i++) {
                                    items[i - 1] = list.get(i).cssClass;
                                }
                                AlertDialog dialog = new AlertDialog.Builder(getContext())
                                        .setTitle("Select account")
                                        .setItems(items, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int index) {
                                                // The chosen account is shown in the banner and
                                                // posted on the shared client as a ListingHolder.
                                                showPostingAs(list.get(index + 1));
                                                ApiClientHolder.getClient().post(new ListingHolder(list.get(index + 1)));
                                            }
                                        })
                                        .create();
                                dialog.show();
                            }
                        });
                    }
                }
            });
            accountsLoader.startLoading();
        }

        // These buttons are set synchronously from their flags whether or not the user is logged
        // in; only the account button waits on the loader.
        buttonPreview.setVisibility(Settings2.getInstance().showPreviewButton ? VISIBLE : GONE);
        buttonEmoji.setVisibility(Settings2.getInstance().showEmojiButton ? VISIBLE : GONE);
        buttonDraft.setVisibility(Settings2.getInstance().showDraftButton ? VISIBLE : GONE);
        buttonImage.setVisibility(Settings2.getInstance().showImageButton ? VISIBLE : GONE);
        buttonLink.setVisibility(Settings2.getInstance().showLinkButton ? VISIBLE : GONE);
        buttonBold.setVisibility(Settings2.getInstance().showBoldButton ? VISIBLE : GONE);
        buttonItalic.setVisibility(Settings2.getInstance().showItalicButton ? VISIBLE : GONE);
        buttonStrikethrough.setVisibility(Settings2.getInstance().showStrikethroughButton ? VISIBLE : GONE);
        buttonSuperscript.setVisibility(Settings2.getInstance().showSuperscriptButton ? VISIBLE : GONE);
        buttonSpeech.setVisibility(Settings2.getInstance().showSpeechButton ? VISIBLE : GONE);
        buttonBullet.setVisibility(Settings2.getInstance().showBulletButton ? VISIBLE : GONE);
        buttonNumbered.setVisibility(Settings2.getInstance().showNumberedButton ? VISIBLE : GONE);
        buttonPromo.setVisibility(Settings2.getInstance().showPromoButton ? VISIBLE : GONE);
        buttonInfo.setVisibility(Settings2.getInstance().showInfoButton ? VISIBLE : GONE);
    }

    public void showPostingAs(FlairDetails flairDetails) {
        // Reveals the banner with the chosen account name; no code in this view hides it again.
        mUserDisplay.setVisibility(VISIBLE);
        mUserDisplay.setText("Temporarily posting as " + flairDetails.cssClass);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100, the code onImageClicked uses, is handled, and only the first
        // grant result is read, since one permission is requested.
        if (permissions.length > 0 && requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(getContext(), "Permission granted!");
                showUploadImageDialog();
            } else {
                ToastUtils.showToast(getContext(), "Permission not granted!");
            }
        }
    }

    public boolean submit(boolean isEdit) {
        // The text is trimmed, so input made only of whitespace counts as empty.
        String text = editor.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // Non-empty text opens DraftDiscardDialog with the text and the edit flag, and false
            // tells the caller not to proceed on its own; true means there was nothing to keep.
            DraftDiscardDialog.newInstance(text, isEdit).show(getActivityFragmentManager(), DraftDiscardDialog.TAG);
            return false;
        }
        return true;
    }

    public void setParentFragment(Fragment fragment) {
        this.parentFragment = fragment;
    }

    public void setActivity(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        updateButtonVisibility();
    }

    public void setTextAndFocusEnd(String text) {
        // After setText the caret is moved to the end, so typing continues after the loaded text.
        editor.setText(text);
        editor.setSelection(editor.getText().length());
        editor.requestFocus();
    }

    public String getText() {
        // Returns the trimmed text; hasText relies on this, so leading and trailing whitespace
        // never counts as content.
        return editor.getText().toString().trim();
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    /**
     * Sets the text only when the editor is empty, so text already typed is kept.
     */
    public void setSelftextIfEmpty(String text) {
        if (TextUtils.isEmpty(editor.getText())) {
            editor.setText(text);
        }
        // Focus and the selftext hint are applied even when the existing text was kept.
        editor.requestFocus();
        editor.setHint("Enter selftext (optional)");
    }

    public void setEditorText(String text) {
        // Behaves exactly like setTextAndFocusEnd.
        setTextAndFocusEnd(text);
    }

    public void showTextPreview(String text) {
        // Needs the optional preview views in the layout; it reveals the wrapper and fills it,
        // leaves the editor text untouched and returns focus to the editor.
        editorPreviewWrapper.setVisibility(VISIBLE);
        editorPreview.setText(text);
        editor.requestFocus();
    }

    public void setSelftextWithHint(String selftext) {
        // Unlike setSelftextIfEmpty, this overwrites any text already typed.
        editor.setText(selftext);
        editor.requestFocus();
        editor.setHint("Enter selftext (optional)");
    }

    public void showPreviewText(String text) {
        // Identical to showTextPreview.
        editorPreviewWrapper.setVisibility(VISIBLE);
        editorPreview.setText(text);
        editor.requestFocus();
    }

    public void focusEditor() {
        editor.requestFocus();
    }

    public void focusMessageEditor() {
        editor.requestFocus();
        editor.setHint("Message");
    }

    public void showRenderedPreview(String renderedPreview) {
        editorPreviewWrapper.setVisibility(VISIBLE);
        // The HTML is converted to styled text before display, unlike showTextPreview, which shows
        // the string as given.
        editorPreview.setTextWithStyle(ContentUtils.htmlToText(renderedPreview), false, false, false);
        editor.requestFocus();
        editor.setHint("Message");
    }

    public void showEmptyError() {
        // setError shows the message on the field itself, and focusing the field brings the user
        // to it.
        editor.setError("We need something here");
        editor.requestFocus();
    }

}
