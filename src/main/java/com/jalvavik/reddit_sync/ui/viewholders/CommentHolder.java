/*
 * View holder for one comment row, shown either in a thread or in search results: it binds a
 * Thing's author line, body, child-count badge, depth and selection state, and it wires the row's
 * action buttons. Most user actions go to the ThreadView callback, which also reports selection,
 * search mode, own-comment status and the post used for the author line. When the callback is
 * null, no click listeners are installed and most button handlers return early. Settings2 is read
 * in the constructor for button order, text selection and collapsing, and again in each setData
 * for action visibility and the parent button mode. The handlers read getData() at click time, so
 * they act on the comment most recently bound.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import app.Settings2;
import app.link.LinkHandler;
import app.messages.ThreadView;
import app.net.moderation.ApproveRequest;
import app.net.moderation.RemoveRequest;
import app.request.RequestHelper;
import app.state.Theme;
import app.theme.DarkThemes;
import app.theme.LightThemes;
import app.ui.ToastUtils;
import app.util.NightHelper;
import app.util.UserTagManager;

import action.PostSaver;
import action.TextFormatter;
import action.VoteUpdater;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BanActivity;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ParentCommentFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment;
import com.jalvavik.reddit_sync.ui.preferences.ThemeBackupPreference;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.CommentRow;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ParentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ProfileButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ReplyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomButtonsWrapper;
import com.jalvavik.reddit_sync.ui.views.responsive.HideIndicator;

import flair.model.FlairCodes;

import model2.Thing;

import org.apache.commons.lang3.StringUtils;

public class CommentHolder extends PostBaseViewHolder {
    @BindView(R.id.comment_actions_downvote)
    DownvoteButton mButtonDownvote;
    @BindView(R.id.comment_actions_mod)
    ModButton mButtonMod;
    @BindView(R.id.comment_actions_more)
    MoreButton mButtonMore;
    @BindView(R.id.comment_actions_parent)
    ParentButton mButtonParent;
    @BindView(R.id.comment_actions_profile)
    ProfileButton mButtonProfile;
    @BindView(R.id.comment_actions_reply)
    ReplyButton mButtonReply;
    @BindView(R.id.comment_actions_save)
    SaveButton mButtonSave;
    @BindView(R.id.comment_actions_upvote)
    UpvoteButton mButtonUpvote;

    @BindView(R.id.comment_actions)
    CustomButtonsWrapper mCommentActions;
    @BindView(R.id.comment_row_indicator)
    HideIndicator mCommentCollapsedIndicator;
    @BindView(R.id.comment_row_base)
    public CommentRow mCommentRow;
    @BindView(R.id.comment_row_content)
    ActiveTextView mCommentRowContent;
    @BindView(R.id.comment_row_info)
    ActiveTextView mCommentRowInfo;

    /**
     * Receives clicks and supplies thread state. It may be null, in which case the row and text
     * listeners are never installed and most handlers do nothing.
     */
    ThreadView callback;
    /**
     * Copied once from Settings2.commentCollapse in the constructor. When true, the bodies of
     * comments with children are hidden and the badge count is lowered by one.
     */
    boolean collapseEnabled;
    /**
     * When true, setData treats the row as selected whatever the callback reports.
     */
    boolean forceExpanded;
    /**
     * Set by whichever factory was used. When false, filtered comments show the placeholder
     * [Filtered] instead of their body.
     */
    boolean showFiltered;
    boolean textSelectionEnabled;

    /**
     * Both factories inflate holder_comment into viewGroup without attaching it. This one keeps
     * filtered bodies visible, while create hides them.
     */
    public static CommentHolder createFilterable(Context context, ViewGroup viewGroup, ThreadView callback) {
        return new CommentHolder(context, callback, LayoutInflater.from(context).inflate(R.layout.holder_comment, viewGroup, false), true);
    }

    public static CommentHolder create(Context context, ViewGroup viewGroup, ThreadView callback) {
        return new CommentHolder(context, callback, LayoutInflater.from(context).inflate(R.layout.holder_comment, viewGroup, false), false);
    }

    private CommentHolder(Context context, ThreadView callback, View rootView, boolean showFiltered) {
        super(context, rootView, 6);
        // The @BindView fields must be filled before the settings checks below use mCommentActions
        // and mCommentRowContent.
        ButterKnife.bind(this, rootView);

        this.callback = callback;
        this.showFiltered = showFiltered;

        // Alternate order: all eight buttons are detached and added back so that More comes first
        // and Downvote last. The views keep their bindings; only their position in the wrapper
        // changes.
        if (Settings2.getInstance().altCommentButtonOrder) {
            mCommentActions.removeAllViews();
            mCommentActions.addView(mButtonMore);
            mCommentActions.addView(mButtonReply);
            mCommentActions.addView(mButtonParent);
            mCommentActions.addView(mButtonProfile);
            mCommentActions.addView(mButtonMod);
            mCommentActions.addView(mButtonSave);
            mCommentActions.addView(mButtonUpvote);
            mCommentActions.addView(mButtonDownvote);
        }

        if (Settings2.getInstance().commentTextSelectable) {
            mCommentRowContent.setTextSelectable(true);
        }

        collapseEnabled = Settings2.getInstance().commentCollapse;

        // The same click and long-click handlers go to both text views and to the row itself, so
        // tapping the text or the row background both report the comment to the callback.
        if (this.callback != null) {
            ActiveTextView.OnTextClickListener clickRunnable = new ActiveTextView.OnTextClickListener() {
                @Override
                public void onTextClick() {
                    CommentHolder.this.callback.onCommentClick(getData());
                }
            };

            ActiveTextView.OnTextLongClickListener longClickRunnable = new ActiveTextView.OnTextLongClickListener() {
                @Override
                public void onTextLongClick() {
                    CommentHolder.this.callback.onCommentLongClick(getData());
                }
            };

            mCommentRowInfo.setClickListeners(clickRunnable, longClickRunnable);
            mCommentRowContent.setClickListeners(clickRunnable, longClickRunnable);
        }

        if (this.callback != null) {
            mCommentRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentHolder.this.callback.onCommentClick(getData());
                }
            });
        }

        if (this.callback != null) {
            mCommentRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentHolder.this.callback.onCommentLongClick(getData());
                    // Returning true consumes the long press, so a normal click is not fired after
                    // it as well.
                    return true;
                }
            });
        }
    }

    /**
     * Replaces the callback-based text listeners: any tap or long press on the info or body text
     * copies the comment body as plain text. The row-level listeners set in the constructor stay
     * as they are.
     */
    public void enableSelectableText() {
        textSelectionEnabled = true;
        ActiveTextView.OnTextClickListener clickRunnable = new ActiveTextView.OnTextClickListener() {
            @Override
            public void onTextClick() {
                // The processed body is run through htmlToText, so markup is stripped before the
                // text reaches the clipboard.
                ContentUtils.copyText(ContentUtils.htmlToText(getData().getBodyProcessed()).toString(), context);
            }
        };

        ActiveTextView.OnTextLongClickListener longClickRunnable = new ActiveTextView.OnTextLongClickListener() {
            @Override
            public void onTextLongClick() {
                ContentUtils.copyText(ContentUtils.htmlToText(getData().getBodyProcessed()).toString(), context);
            }
        };

        mCommentRowInfo.setClickListeners(clickRunnable, longClickRunnable);
        mCommentRowContent.setClickListeners(clickRunnable, longClickRunnable);
    }

    public void setData(Thing thing) {
        // Binding through the superclass comes first so that every later step can read the comment
        // through getData() and data.
        super.bind(thing, 0);

        mButtonMod.setVisibility(getData().isMod() ? View.VISIBLE : View.GONE);

        // Outside search, the author line is formatted against the thread's post; in search or
        // without a callback, null is passed instead.
        if (callback != null && !callback.isSearch()) {
            mCommentRowInfo.setText(TextFormatter.formatAuthorLine(context, mCommentRowInfo, callback.getPost(), getData(), false));
        } else {
            mCommentRowInfo.setText(TextFormatter.formatAuthorLine(context, mCommentRowInfo, null, getData(), false));
        }

        // The filter placeholder takes priority over search highlighting; search results highlight
        // the query inside the processed body.
        if (getData().isCommentFiltered() && !showFiltered) {
            mCommentRowContent.setContent("[Filtered]");
        } else if (callback != null && callback.isSearch()) {
            mCommentRowContent.setContentHighlighted(getData().getBodyProcessed(), callback.getSearchQuery());
        } else {
            mCommentRowContent.setContent(getData().getBodyProcessed());
        }

        int childCount = getData().getChildCount();

        // With collapsing on, a comment that has children shows only its info line; for example,
        // childCount 3 hides the body.
        if (collapseEnabled) {
            mCommentRowContent.setVisibility(childCount > 0 ? View.GONE : View.VISIBLE);
        }

        // The badge then shows one less than getChildCount: 3 children gives +2, and 1 child gives
        // no badge at all. With collapsing off, 3 children gives +3.
        if (collapseEnabled) {
            childCount = childCount - 1;
        }

        if (childCount > 0) {
            mCommentCollapsedIndicator.setText("+" + childCount);
            mCommentCollapsedIndicator.setVisibility(View.VISIBLE);
        } else {
            mCommentCollapsedIndicator.setVisibility(View.GONE);
        }

        // Selection comes from the callback, and forceExpanded can override it to true. With no
        // callback the row is collapsed unless it is forced open.
        boolean isExpanded = callback != null && callback.isSelected(getData());

        if (forceExpanded) {
            isExpanded = true;
        }

        // In search mode rows draw at level 0 whatever the comment's real depth.
        mCommentRow.setState(callback != null && callback.isSearch() ? 0 : data.getLevel(), isExpanded, data.isNewComment());

        // The actions either always show or follow isExpanded; in the second case visibility is
        // only changed when it differs from the current value.
        if (Settings2.getInstance().alwaysShowCommentActions) {
            mCommentActions.setVisibility(View.VISIBLE);
        } else {
            final int useVisible = isExpanded ? View.VISIBLE : View.GONE;
            if (mCommentActions.getVisibility() != useVisible) {
                mCommentActions.setVisibility(useVisible);
            }
        }

        // Button highlights are reset on every bind, so a reused holder does not keep the previous
        // comment's vote or save state.
        mButtonUpvote.setUpvoted(getData().isUpvoted());
        mButtonDownvote.setHighlighted(getData().isDownvoted());

        mButtonSave.setHighlighted(getData().isSaved());

        // The parent button is hidden in search, for top-level comments at level 0, and whenever
        // parentButtonMode is 0.
        if (callback != null && callback.isSearch()) {
            mButtonParent.setVisibility(View.GONE);
        } else {
            mButtonParent.setVisibility(Settings2.getInstance().parentButtonMode == 0 || getData().getLevel() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick
    public void onParentClicked() {
        // A tap shows the parent comment; a long press below jumps to the top-level comment and
        // returns true to consume the event.
        if (callback == null) return;
        callback.showParent(getData());
    }

    @OnLongClick
    public boolean onParentLongClicked() {
        if (callback == null) return false;
        callback.goToTopLevel(getData());
        return true;
    }

    @OnClick
    public void onUpvoteClicked() {
        if (callback == null) return;
        // Both vote buttons call VoteUpdater with the same arguments except the last one: 1 for
        // upvote and -1 for downvote.
        VoteUpdater.vote(context, 1, getData(), 1);
    }

    @OnClick
    public void onDownvoteClicked() {
        if (callback == null) return;
        VoteUpdater.vote(context, 1, getData(), -1);
    }

    @OnClick
    public void onProfileClicked() {
        if (callback == null) return;
        LinkHandler.openProfileLink(context, getData().getAuthor());
        // Profile, reply and save each clear the callback's selection, with false, after they act.
        callback.clearSelection(false);
    }

    @OnClick
    public void onReplyClicked() {
        if (callback == null) return;
        callback.replyToComment(getData());
        callback.clearSelection(false);
    }

    @OnClick
    public void onSaveClicked() {
        if (callback == null) return;
        callback.toggleSave(getData());
        callback.clearSelection(false);
    }

    @OnLongClick
    public boolean onSaveLongClicked() {
        // Long press on save: a comment that is already saved goes to PostSaver.savePost, and an
        // unsaved one opens SavedFragment. The context is cast to BaseActivity to get its fragment
        // manager.
        if (getData().isSaved()) {
            PostSaver.savePost(context, getData());
        } else {
            SavedFragment.forPost(getData()).show(((BaseActivity) context).getSupportFragmentManager(), "saved_fragment");
        }
        return true;
    }

    @OnClick
    public void onMoreClicked(View view) {
        if (callback == null) return;
        PopupMenu popup = new PopupMenu(context, view);
        popup.inflate(R.menu.comments_contextual);

        // The add-theme item appears only for comments in redditsyncthemes whose raw body parses
        // into a Theme. The same parse runs again when the item is picked.
        if (("redditsyncthemes".equals(getData().getSubreddit())) && !TextUtils.isEmpty(getData().getBodyRaw())) {
            Theme theme = ThemeBackupPreference.parseTheme(ContentUtils.htmlToText(getData().getBodyRaw()).toString());
            popup.getMenu().findItem(R.id.menu_add_theme).setVisible(theme != null);
        } else {
            popup.getMenu().findItem(R.id.menu_add_theme).setVisible(false);
        }

        // The view-filtered item is removed entirely, not just hidden, when the comment is not
        // filtered.
        if (!getData().isCommentFiltered()) {
            popup.getMenu().removeItem(R.id.comment_view_filtered);
        }

        // The tag item's title switches between Remove tag and Tag user, depending on whether the
        // author already has a tag.
        if (UserTagManager.getInstance().hasTag(getData().getAuthor())) {
            popup.getMenu().findItem(R.id.comment_tag_user).setTitle("Remove tag");
        } else {
            popup.getMenu().findItem(R.id.comment_tag_user).setTitle("Tag user");
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The selection is cleared before any item is handled, including unknown ids.
                // Returning true marks every menu click as handled.
                callback.clearSelection(false);

                switch (item.getItemId()) {
                    case R.id.comment_copy_text:
                        callback.copyText(getData());
                        break;
                    case R.id.comment_copy_url:
                        callback.copyLink(getData());
                        break;
                    case R.id.comment_external:
                        callback.openExternally(getData());
                        break;
                    case R.id.comment_share:
                        callback.shareComment(getData());
                        break;
                    case R.id.comment_view_filtered:
                        ParentCommentFragment.newInstance(getData()).show(((BaseActivity) context).getSupportFragmentManager(), "ParentCommentFragment");
                        break;
                    case R.id.comment_tag_user:
                        UserTagManager.showTagDialog((BaseActivity) context, data.getAuthor());
                        break;
                    case R.id.comment_select_text:
                        callback.showCopyDialog(getData());
                        break;
                    case R.id.comment_report:
                        callback.report(getData());
                        break;
                    case R.id.comment_edit:
                        callback.editComment(getData());
                        break;
                    case R.id.comment_delete:
                        callback.delete(getData());
                        break;
                    case R.id.comment_inbox_replies:
                        callback.toggleInboxReplies(getData());
                        break;
                    case R.id.menu_add_theme: {
                        // The theme is saved to the dark or the light list according to the
                        // current night mode, and then PreferencesActivity opens with a mode extra
                        // of 15.
                        Theme theme = ThemeBackupPreference.parseTheme(ContentUtils.htmlToText(getData().getBodyRaw()).toString());
                        if (NightHelper.isNightModeOn()) {
                            DarkThemes.saveTheme(context, theme);
                        } else {
                            LightThemes.saveTheme(context, theme);
                        }

                        Intent i = new Intent(context, PreferencesActivity.class);
                        i.putExtra("mode", 15);
                        context.startActivity(i);
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });

        // Delete, edit and inbox replies show only when callback.isOwnComment is true for this comment.
        if (callback.isOwnComment(getData())) {
            popup.getMenu().findItem(R.id.comment_delete).setVisible(true);
            popup.getMenu().findItem(R.id.comment_edit).setVisible(true);
            popup.getMenu().findItem(R.id.comment_inbox_replies).setVisible(true);
        }

        popup.show();
    }

    @OnClick
    public void onModClicked(View view) {
        if (callback == null) return;
        PopupMenu popup = new PopupMenu(context, view);
        popup.inflate(R.menu.comments_mod_contextual);

        // The report-reasons item is removed when the comment has no user reports.
        if (TextUtils.isEmpty(getData().getUserReports())) {
            popup.getMenu().removeItem(R.id.comment_mod_report_reasons);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Approve and remove show their toast right away, before the request is handed to
                // RequestHelper. Both pass FlairCodes.formatFlairCode(1) and the comment id.
                if (item.getItemId() == R.id.comment_mod_approve) {
                    ToastUtils.showToast(context, "Comment approved");
                    RequestHelper.addListener(context, new ApproveRequest(context, FlairCodes.formatFlairCode(1), getData().getId()));
                } else if (item.getItemId() == R.id.comment_mod_remove) {
                    ToastUtils.showToast(context, "Comment removed");
                    RequestHelper.addListener(context, new RemoveRequest(context, FlairCodes.formatFlairCode(1), getData().getId(), false));
                } else if (item.getItemId() == R.id.comment_mod_ban) {
                    // Ban opens BanActivity for the comment's author in the comment's subreddit;
                    // no request is sent from here.
                    context.startActivity(BanActivity.newIntent(context, data.getAuthor(), data.getSubreddit()));
                } else if (item.getItemId() == R.id.comment_mod_distinguish) {
                    callback.toggleDistinguish(getData());
                } else if (item.getItemId() == R.id.comment_mod_report_reasons) {
                    // User reports are stored as one comma-separated string. StringUtils.split
                    // gives one dialog row per reason and treats adjacent commas as one separator,
                    // so "spam,,rude" gives two rows.
                    String[] reports = StringUtils.split(getData().getUserReports(), ",");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setTitle("Report reasons")
                            .setItems(reports, null)
                            .setPositiveButton("Dismiss", null);
                    builder.show();
                }
                return true;
            }
        });

        // The distinguish item shows under the same isOwnComment check, titled Undistinguish when the
        // comment has a distinguished value.
        if (callback.isOwnComment(getData())) {
            // This item becomes visible here only; otherwise it keeps the visibility it was given
            // when the menu was inflated.
            popup.getMenu().findItem(R.id.comment_mod_distinguish).setVisible(true);

            if (!TextUtils.isEmpty(data.getDistinguished())) {
                popup.getMenu().findItem(R.id.comment_mod_distinguish).setTitle("Undistinguish");
            }
        }

        popup.show();
    }
}
