/*
 * Base card view holder for posts. The constructor styles the card and chooses which action
 * buttons show, based on the view type, the resolved layout mode and user settings. bind then
 * fills the title, stats, description, top banner and per-post button state from the bound Thing.
 * The generated binding class routes clicks and long-clicks here, and onClick dispatches on the
 * tapped view's ID to vote animations, the menu, hiding, sharing or openPost. postActions is the
 * channel out: it receives open, hide and unhide requests, and its runtime type (ThreadView or
 * ComposeView) changes the banner, the stats suffix and the description.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.text.SpannableStringBuilder;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.ApiClientHolder;
import app.Settings2;
import app.UiSettings;
import app.common.StringUtils2;
import app.events.Divider;
import app.messages.ComposeView;
import app.messages.MessageListView;
import app.messages.ThreadView;
import app.ui.animation.ViewVisibilityAnimator;
import app.util.DisplayUtils;
import app.util.PostMenus;
import app.util.PostModerationHelper;

import action.PostSaver;
import action.TextFormatter;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ShareDialog;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ShareButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import model2.Thing;

public abstract class AbstractCardPostHolder extends PostBaseViewHolder {
    /**
     * Receives open, hide and unhide requests and may be null, which openPost and the hide branch
     * of onClick check for. Its concrete type also switches on extra behaviour in bind.
     */
    protected MessageListView postActions;

    public AbstractCardPostHolder(Context context, MessageListView postActions, View view, int viewType) {
        // The view fields are read right after super returns, so they must already be populated by
        // then.
        super(context, view, viewType);
        this.postActions = postActions;

        // The landscape resource flag, not the tablet flag, feeds both resolveMode and the phone
        // check further down.
        boolean isTablet = this.context.getResources().getBoolean(R.bool.landscape);
        // Resolved layout mode. The full-width tweak only applies when it is 1, and larger values
        // can hide every button on phones below.
        int weight = UiSettings.resolveMode(this.context, getViewType(), isTablet);

        // Tweak edge-to-edge (full-width) card appearance
        if (Settings2.getInstance().cardFullWidth && weight == 1) {
            // Only the horizontal padding is zeroed and top and bottom keep their current values.
            // The type 6 and type 100 branches instead replace all four sides.
            mBase.setPadding(0, mBase.getPaddingTop(), 0, mBase.getPaddingBottom());
            mCardView.setRadius(0);
        }

        // Clear the card's foreground
        if (viewType == 8) {
            mCardView.setForeground(null);
            mTitle.setInverted(true);
        }

        if (viewType == 6) {
            // View type 6 replaces the base padding outright with 16dp at the bottom only, which
            // overrides the full-width tweak above when both apply.
            mBase.setPadding(0, 0, 0, DisplayUtils.dpToPx(16));
            mCardView.setRadius(0);
            mCardView.setCardElevation(4.0f);
            mCardView.setForeground(null);

            mTitle.setInverted(true);
        }

        if(viewType == 100) {
            // The full-width check is repeated for type 100 because this branch resets all four
            // sides and would otherwise undo the earlier tweak. Full width with weight 1 gives
            // 0,0,0,10dp; otherwise every side gets 10dp.
            int paddingPixels = DisplayUtils.dpToPx(10);

            // Tweak edge-to-edge (full-width) card appearance
            if (Settings2.getInstance().cardFullWidth && weight == 1) {
                mBase.setPadding(0, 0, 0, paddingPixels);
            } else {
                // Uniform padding all around
                mBase.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
            }

            mTitle.setInverted(true);
        }

        // The regular card settings drive types 0, 1, 6 and 100, and the small-card settings drive
        // types 2 and 104. Type 8 hides all five buttons, and any other type keeps the layout's
        // defaults. The mod button is decided later in bind because it also depends on the post.
        if (viewType == 1 || viewType == 0 || viewType == 6 || viewType == 100) {
            mUpvote.setVisibility(Settings2.getInstance().cardButtonsUpvote ? View.VISIBLE : View.GONE);
            mDownvote.setVisibility(Settings2.getInstance().cardButtonsDownvote ? View.VISIBLE : View.GONE);
            mSave.setVisibility(Settings2.getInstance().cardButtonsSave ? View.VISIBLE : View.GONE);
            mHide.setVisibility(Settings2.getInstance().cardButtonsHide ? View.VISIBLE : View.GONE);
            mShare.setVisibility(Settings2.getInstance().cardButtonsShare ? View.VISIBLE : View.GONE);
        } else if (viewType == 2 || viewType == 104) {
            mUpvote.setVisibility(Settings2.getInstance().smallCardButtonsUpvote ? View.VISIBLE : View.GONE);
            mDownvote.setVisibility(Settings2.getInstance().smallCardButtonsDownvote ? View.VISIBLE : View.GONE);
            mSave.setVisibility(Settings2.getInstance().smallCardButtonsSave ? View.VISIBLE : View.GONE);
            mHide.setVisibility(Settings2.getInstance().smallCardButtonsHide ? View.VISIBLE : View.GONE);
            mShare.setVisibility(Settings2.getInstance().smallCardButtonsShare ? View.VISIBLE : View.GONE);
        } else if (viewType == 8) {
            mUpvote.setVisibility(View.GONE);
            mDownvote.setVisibility(View.GONE);
            mSave.setVisibility(View.GONE);
            mHide.setVisibility(View.GONE);
            mShare.setVisibility(View.GONE);
        }

        // Hide every button on phones when the resolved mode is too large for the orientation
        if ((viewType == 2 || viewType == 1 || viewType == 0) && (!this.context.getResources().getBoolean(R.bool.tablet))) {
            // && binds tighter than ||, so this reads (landscape and weight above 2) or (not
            // landscape and weight above 1). Weight 3 in landscape hides, weight 2 in portrait
            // hides, and weight 1 never hides. It runs after the per-type block, so it overrides
            // those settings and also hides mod.
            if (isTablet && weight > 2 || !isTablet && weight > 1) {
                mUpvote.setVisibility(View.GONE);
                mDownvote.setVisibility(View.GONE);
                mSave.setVisibility(View.GONE);
                mHide.setVisibility(View.GONE);
                mShare.setVisibility(View.GONE);
                mMod.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips mod, vote, save, more and hide together. onClick returns early for any disabled view,
     * so a disabled button does nothing when tapped.
     */
    public void setButtonsDisabled(boolean disabled) {
        mMod.setEnabled(!disabled);
        mUpvote.setEnabled(!disabled);
        mDownvote.setEnabled(!disabled);
        mSave.setEnabled(!disabled);
        mMore.setEnabled(!disabled);
        mHide.setEnabled(!disabled);
    }

    /**
     * The fields below are assigned by AbstractCardPostHolder_ViewBinding, which is why they are
     * package-private, and they are null after its unbind.
     */
    @BindView(R.id.holder_card_base)
    LinearLayout mBase;

    @BindView(R.id.holder_card_generic_buttons_more)
    ImageButton mMore;

    @BindView(R.id.holder_card_generic_buttons_hide)
    HideButton mHide;

    @BindView(R.id.holder_card_generic_buttons_share)
    ShareButton mShare;

    @BindView(R.id.holder_card_generic_buttons_save)
    SaveButton mSave;

    @BindView(R.id.holder_card_generic_buttons_down)
    DownvoteButton mDownvote;

    @BindView(R.id.holder_card_generic_buttons_up)
    UpvoteButton mUpvote;

    @BindView(R.id.holder_card_generic_buttons_stats)
    CustomTextView mStats;

    @BindView(R.id.holder_card_generic_buttons)
    LinearLayout mButtons;

    @BindView(R.id.holder_card_generic_buttons_expand)
    View mExpandLayer;

    @BindView(R.id.holder_card_generic_desc)
    CustomTextView mDescription;

    @BindView(R.id.holder_card_generic_buttons_mod)
    ModButton mMod;

    @BindView(R.id.holder_card_generic_title)
    CustomTextView mTitle;

    @BindView(R.id.holder_card_generic_root)
    CustomCardView mCardView;

    @BindView(R.id.holder_card_generic_wrapper)
    LinearLayout mInnerWrapper;

    @BindView(R.id.card_top_banner)
    CustomTextView mTopBanner;

    @BindView(R.id.holder_card_generic_buttons_wrapper)
    FrameLayout mButtonsWrapper;

    @Override
    @CallSuper
    public void bind(final Thing data, final int position) {
        // Runs first so that getData() and getViewType() below reflect the newly bound post.
        super.bind(data, position);

        // Banners follow a fixed priority: no-participation, then archived, locked and contest
        // mode. Only the first match shows, and no match hides the banner. Outside a ThreadView,
        // visibility is not touched here.
        if (postActions instanceof ThreadView) {
            if (((ThreadView) postActions).isNoParticipation()) {
                mTopBanner.setBackgroundColor(0xffe05d6f);

                mTopBanner.setText(
                        "You have been linked to a read-only version\n" +
                        "Please respect the community by not voting");

                mTopBanner.setVisibility(View.VISIBLE);
            } else if (((ThreadView) postActions).isArchived()) {
                mTopBanner.setBackgroundColor(0xff009470);

                mTopBanner.setText(
                        "This is an archived post.\n" +
                                "You will not be able to vote or comment");

                mTopBanner.setVisibility(View.VISIBLE);
            } else if (((ThreadView) postActions).isLocked()) {
                mTopBanner.setBackgroundColor(0xffc33b23);

                mTopBanner.setText(
                        "This is a locked post.\n" +
                                "You can vote but cannot comment");

                mTopBanner.setVisibility(View.VISIBLE);
            } else if (((ThreadView) postActions).isContestMode()) {
                mTopBanner.setBackgroundColor(0xff22567e);

                mTopBanner.setText(
                        "This thread is in contest mode\n" +
                                "Contest mode randomizes comment sorting and hides scores");

                mTopBanner.setVisibility(View.VISIBLE);
            } else {
                mTopBanner.setVisibility(View.GONE);
            }
        }

        mCardView.setTintColor(getLayoutId());

        // Pressed state is true only for view type 6, and selected state follows the post's
        // over-18 flag. Both are set explicitly on every bind.
        mCardView.setPressedState(getViewType() == 6);
        mCardView.setSelectedState(getData().isOver18());

        // Mod visibility needs the post's isMod flag, so it is set per bind rather than in the
        // constructor. Type 104 falls into the last branch and is always hidden, while type 8 is
        // left as it was.
        if(getViewType() == 1 || getViewType() == 0 || getViewType() == 6 || getViewType() == 100) {
            mMod.setVisibility(Settings2.getInstance().cardButtonsMod && getData().isMod() ? View.VISIBLE : View.GONE);
        } else if(getViewType() == 2) {
            mMod.setVisibility(Settings2.getInstance().smallCardButtonsMod && getData().isMod() ? View.VISIBLE : View.GONE);
        } else if(getViewType() != 8) {
            mMod.setVisibility(View.GONE);
        }

        // Vote and save highlights mirror the post's current state each time it is bound.
        mUpvote.setUpvoted(getData().isUpvoted());
        mDownvote.setHighlighted(getData().isDownvoted());
        mSave.setHighlighted(getData().isSaved());

        // Flair comes first, and a space is added only when the flair text is non-empty. Flair
        // "Meta" with title "Hi" gives "Meta Hi"; no flair gives just "Hi".
        SpannableStringBuilder title = TextFormatter.formatFlair(getData());
        title.append(title.length() > 0 ? " " : "").append(getData().getTitle());
        // The NSFW highlight applies only when the setting is on, no visit is recorded and the
        // post is over 18.
        mTitle.setTextWithStyle(title,
                getData().isAnyVisited(),
                getData().isStickied(),
                Settings2.getInstance().highlightNsfwTitles && !getData().isAnyVisited() && getData().isOver18());

        String domain = null;
        String subject = null;

        // The thread's new-comment suffix, e.g. " (+3)", is only passed for type 6 inside a
        // thread; elsewhere it stays null.
        if (postActions instanceof ThreadView && getViewType() == 6) {
            domain = ((ThreadView) postActions).getNewCommentSuffix();
        }

        // subject carries the composing view's subreddit into the description header and otherwise
        // stays null.
        if (postActions instanceof ComposeView) {
            subject = ((ComposeView) postActions).getSubreddit();
        }

        // The final argument to both formatters is true only for view type 6.
        mStats.setText(TextFormatter.formatScoreAndComments(context, getData(), domain, 6 == getViewType()));
        mDescription.setText(TextFormatter.formatCommentHeader(context, subject, getData(), false, 6 == getViewType()));

        // Runs after all other visibility logic, so an archived thread always ends with both vote
        // buttons hidden.
        if (postActions instanceof ThreadView && ((ThreadView) postActions).isArchived()) {
            mUpvote.setVisibility(View.GONE);
            mDownvote.setVisibility(View.GONE);
        }
    }

    @OnLongClick
    protected boolean onCardLongClicked() {
        // Returning false leaves the long-press unconsumed for view type 100, so no menu appears.
        // Every other type shows the post menu and consumes the event.
        if (getViewType() == 100) {
            return false;
        }

        showMenu();

        return true;
    }

    @OnLongClick
    public boolean onSaveLongClicked() {
        // An already saved post goes straight to PostSaver.savePost; otherwise a SavedFragment
        // dialog opens. That dialog needs context to be a BaseActivity for its fragment manager.
        if (getData().isSaved()) {
            PostSaver.savePost(context, getData());
        } else {
            SavedFragment.forPost(getData())
                    .show(((BaseActivity) context).getSupportFragmentManager(), "saved_fragment");
        }
        return true;
    }

    @OnClick
    protected void onClick(final View view) {
        // Disabled views (see setButtonsDisabled) and every click under view type 100 are ignored.
        if (!view.isEnabled()) {
            return;
        }

        if (getViewType() == 100) {
            return;
        }


        // The card root check is a separate if, outside the chain below. Its ID matches none of
        // those branches, so a card tap only opens the post.
        if (view.getId() == R.id.holder_card_generic_root) {
            openPost();
        }

        if (view.getId() == R.id.holder_card_generic_buttons_up) {
            // The integer passed to animateVote tells the actions apart: 0 for upvote, 1 for
            // downvote, 2 for save. mExpandLayer and the tapped button go along with it.
            ViewVisibilityAnimator.animateVote(context, getData(), 0, mExpandLayer, mUpvote);
        } else if (view.getId() == R.id.holder_card_generic_buttons_down) {
            ViewVisibilityAnimator.animateVote(context, getData(), 1, mExpandLayer, mDownvote);
        } else if (view.getId() == R.id.holder_card_generic_buttons_save) {
            ViewVisibilityAnimator.animateVote(context, getData(), 2, mExpandLayer, mSave);
        } else if (view.getId() == R.id.holder_card_generic_buttons_more) {
            showMenu();
        } else if (view.getId() == R.id.holder_card_generic_buttons_hide) {
            // Hiding toggles on the post's current hidden flag and is skipped when postActions is
            // null.
            if (postActions != null) {
                if (getData().isHidden()) {
                    postActions.unhidePost(getData());
                } else {
                    postActions.hidePost(getData());
                }
            }
        } else if (view.getId() == R.id.holder_card_generic_buttons_share) {
            // With no URL, the title and a permalink built from subreddit and ID are shared as
            // text. Subreddit "pics" and ID "abc12" end in /r/pics/comments/abc12/_/. Any URL
            // opens ShareDialog instead, which also needs a BaseActivity context.
            if (StringUtils2.isEmptyText(getData().getUrl())) {
                String messageTitle = getData().getTitle();
                String message = "https://www.reddit.com/r/" + getData().getSubreddit() + "/comments/" + getData().getId() + "/_/";

                ContentUtils.shareTextWithSubject(context, messageTitle, message);
            } else {
                ShareDialog.newInstance(getData())
                        .show(((BaseActivity) context).getSupportFragmentManager(), ShareDialog.TAG);
            }
        }
    }

    protected void showMenu() {
        // The guard is repeated here because showMenu is reachable from both the more button and a
        // long-click.
        if (getViewType() == 100) {
            return;
        }

        // The more button is always passed in, whichever path called this.
        PostMenus.showPostMenu(context, getViewType(), postActions, mMore, getData());
    }

    protected void openPost() {
        // Type 8 posts a Divider event on the client instead of opening anything, and types 6 and
        // 100 do nothing. Other types open comments with the exit shared elements, but only when
        // postActions is set.
        if (getViewType() == 8) {
            ApiClientHolder.getClient().post(new Divider());
        } else if (getViewType() == 6) {
            // Nothing to open
        } else if (getViewType() == 100) {
            // Nothing to open
        } else if (postActions != null) {
            postActions.openComments(getExitSharedElements(), getData());
        }
    }

    @OnClick
    public void onModMenuClicked(View view) {
        // The tapped mod view is passed to the helper together with the context and the bound
        // post.
        PostModerationHelper.showModMenu(context, view, getData());
    }
}
