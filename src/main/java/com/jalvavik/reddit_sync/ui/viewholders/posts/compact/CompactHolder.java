/*
 * Shows a post as a list row, compact row or smaller card, picked by mode. Each has an optional
 * thumbnail, a flair-prefixed title, a header line and a fold-out bar of vote, save, hide, profile
 * and menu buttons. The constructor applies per-mode styling and settings once. bind recomputes
 * title padding around the thumbnail, reuses or fetches the thumbnail through the shared image
 * manager and tints the button bar by vote state. onRecycled downloads a missing thumbnail; reset
 * folds the bar and cancels that download. Most tap handlers do nothing for view types 101, 102
 * and 103.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.compact;

import android.text.SpannableStringBuilder;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import action.PostSaver;
import action.TextFormatter;

import app.ui.animation.ViewVisibilityAnimator;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import app.ui.ValueChecks;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ExpandButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.TypeButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.peek.PeekingFrameLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomButtonsWrapper;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import app.common.AppLog;
import app.common.StringUtils2;

import app.image.ImageRequest;
import app.image.RequestListener;

import app.link.LinkHandler;

import app.messages.ComposeView;
import app.messages.MessageListView;

import model2.Thing;

import org.apache.commons.lang3.ObjectUtils;

import app.Settings2;

import app.util.ButtonStyler;
import app.util.ContextUtils;
import app.util.DisplayUtils;
import app.util.PostModerationHelper;
import app.util.PostMenus;

public class CompactHolder extends PostBaseViewHolder {

    @BindView(R.id.compact_base)
    FrameLayout mBase;

    @BindView(R.id.holder_list_description)
    CustomTextView mDescription;

    @BindView(R.id.holder_list_title)
    CustomTextView mTitle;

    @BindView(R.id.holder_list_text_wrapper)
    LinearLayout mTitleWrapper;

    @BindView(R.id.holder_list_more_wrapper)
    LinearLayout mMoreWrapper;

    @BindView(R.id.holder_list_preview)
    CustomImageView mThumbnail;

    @BindView(R.id.holder_list_preview_wrapper)
    PeekingFrameLayout mThumbnailWrapper;

    @BindView(R.id.holder_list_root)
    CustomCardView mCardView;

    @BindView(R.id.holder_list_type)
    TypeButton mType;

    @BindView(R.id.holder_list_expand)
    ExpandButton mExpand;

    @BindView(R.id.holder_list_mod)
    ModButton mMod;

    @BindView(R.id.holder_list_upvote)
    UpvoteButton mUpvote;

    @BindView(R.id.holder_list_downupvote)
    DownvoteButton mDownvote;

    @BindView(R.id.holder_list_save)
    SaveButton mSave;

    @BindView(R.id.holder_list_hide)
    HideButton mHide;

    @BindView(R.id.holder_list_more)
    MoreButton mMore;

    @BindView(R.id.holder_list_expanded_wrapper)
    CustomButtonsWrapper mExpandedWrapper;

    protected MessageListView callback;

    /**
     * Modes 9 and 103 use the list layout, 4 and 102 the compact layout, and 7 and 101 the
     * smaller-card layout; any other mode throws with the mode in its message.
     */
    public static CompactHolder create(Context context, ViewGroup parent, MessageListView callback, int mode) {
        View v;

        switch (mode) {
            case 9:
            case 103:
                v = LayoutInflater.from(context).inflate(R.layout.holder_list, parent, false);
                break;
            case 4:
            case 102:
                v = LayoutInflater.from(context).inflate(R.layout.holder_compact, parent, false);
                break;
            case 7:
            case 101:
                v = LayoutInflater.from(context).inflate(R.layout.holder_smaller_cards, parent, false);
                break;
            default:
                throw new RuntimeException("Unsupported mode: " + mode);
        }

        return new CompactHolder(context, callback, v, mode);
    }

    private CompactHolder(Context context, MessageListView callback, View view, int mode) {
        super(context, view, mode);

        this.callback = callback;

        // View setup
        ButtonStyler.setButtonBackground(context, mMore);

        // Modes 4, 9, 102 and 103 drop the card's corner radius and elevation.
        switch (mode) {
            case 4:
            case 9:
            case 102:
            case 103:
                mCardView.setRadius(0.0f);
                mCardView.setCardElevation(0.0f);
                break;
        }

        // Modes 102 and 103 get only a 5 dp bottom inset and mode 101 gets 10 dp on all four
        // sides; other modes keep the layout's padding.
        switch (mode) {
            case 102:
            case 103:
                int replyInset = DisplayUtils.dpToPx(5);
                mBase.setPadding(0, 0, 0, replyInset);
                break;
            case 101:
                int standardInset = DisplayUtils.dpToPx(10);
                mBase.setPadding(standardInset, standardInset, standardInset, standardInset);
                break;
        }

        // Hiding the type button here also makes getTypeInset return 0, which narrows the title's
        // right padding in bind.
        if (!Settings2.getInstance().showTypeButton) {
            mType.setVisibility(View.GONE);
        }

        // Gravity is moved to the right only here and never set back, so the thumbnail stays on
        // the side chosen at creation, while bind rereads the same setting for paddings.
        if (Settings2.getInstance().thumbnailAlign) {
            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) mThumbnailWrapper.getLayoutParams();
            fp.gravity = Gravity.RIGHT;
            mThumbnailWrapper.requestLayout();
        }

        // The hide button starts gone in the layouts and shows when the setting is on.
        if (Settings2.getInstance().showHideButton) {
            mHide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(Thing post, int position) {
        // If the thumbnail is the same, attempt to retain the old one
        boolean sameThumbnail = post != null && getData() != null && ObjectUtils.equals(post.getDisplayThumbnail(context), getData().getDisplayThumbnail(context));

        // sameThumbnail is computed first because getData() still returns the previous post until
        // super.bind replaces it.
        super.bind(post, position);

        // Styles a CardView
        mCardView.setTintColor(getLayoutId());

        // View type 6 draws the card pressed, and the selected state follows isOver18.
        mCardView.setPressedState(getViewType() == 6);
        mCardView.setSelectedState(getData().isOver18());

        // Show mod button if the user is a mod
        mMod.setVisibility(getData().isMod() ? View.VISIBLE : View.GONE);

        // Bind the type
        mType.setPost(getData());

        // Set the thumbnail
        if (!StringUtils2.isEmptyText(getData().getDisplayThumbnail(context)) && Settings2.getInstance().showThumbnails) {
            mThumbnailWrapper.setVisibility(View.VISIBLE);

            if (Settings2.getInstance().thumbnailAlign) {
                // For a right-aligned thumbnail the title keeps its left padding and reserves 108
                // dp plus the type inset on the right, e.g. 146 dp in view type 9 with the type
                // button shown. The button bar moves 70 dp in from the right to clear the
                // thumbnail.
                mTitleWrapper.setPadding(mTitleWrapper.getPaddingLeft(), mTitleWrapper.getPaddingTop(),
                        DisplayUtils.dpToPx(108 + getTypeInset()), mTitleWrapper.getPaddingBottom());

                FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) mMoreWrapper.getLayoutParams();
                fp.rightMargin = DisplayUtils.dpToPx(70);

                mMoreWrapper.requestLayout();
            } else {
                // For a left-aligned thumbnail the title starts 78 dp from the left and keeps 38
                // dp on the right, or 76 dp with the type inset.
                mTitleWrapper.setPadding(DisplayUtils.dpToPx(78), mTitleWrapper.getPaddingTop(),
                        DisplayUtils.dpToPx(38 + getTypeInset()), mTitleWrapper.getPaddingBottom());
            }

            // Reuses the drawn bitmap only when the address is unchanged and the bitmap is not
            // recycled, since drawing a recycled bitmap throws.
            if (sameThumbnail && mThumbnail.getBitmap() != null && !mThumbnail.getBitmap().isRecycled()) {
                AppLog.logInfo("Skipped!");
                mThumbnail.showBitmap(mThumbnail.getBitmap(), getData().isAnyVisited(), false, false);
            } else {
                Bitmap bitmap = RedditApplication.imageManager.getBitmap(getData().getDisplayThumbnail(context));
                mThumbnail.showBitmap(bitmap, getData().isAnyVisited(), false, false);
                // On a cache miss the view shows null for now; the download starts here only when
                // ValueChecks.isZeroOrOne(position) holds.
                if (bitmap == null && ValueChecks.isZeroOrOne(position)) {
                    onRecycled();
                }
            }
        } else {
            // This branch also runs when showThumbnails is off, even if the post has a thumbnail.
            mThumbnailWrapper.setVisibility(View.GONE);

            if (Settings2.getInstance().thumbnailAlign) {
                mTitleWrapper.setPadding(mTitleWrapper.getPaddingLeft(), mTitleWrapper.getPaddingTop(),
                        DisplayUtils.dpToPx(38 + getTypeInset()), mTitleWrapper.getPaddingBottom());

                FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) mMoreWrapper.getLayoutParams();
                // The margin is reset to 0 because a reused holder may still carry the 70 dp it
                // was given while showing a thumbnail.
                fp.rightMargin = 0;

                mMoreWrapper.requestLayout();
            } else {
                // With no thumbnail the title starts only 8 dp in from the left.
                mTitleWrapper.setPadding(DisplayUtils.dpToPx(8), mTitleWrapper.getPaddingTop(),
                        DisplayUtils.dpToPx(38 + getTypeInset()), mTitleWrapper.getPaddingBottom());
            }
        }

        mTitleWrapper.requestLayout();

        // Bind the title and info
        String subject = (callback instanceof ComposeView) ? ((ComposeView) callback).getSubreddit() : null;

        // Flair comes first and is followed by a space only when it is not empty, so posts without
        // flair start directly with the title.
        SpannableStringBuilder title = TextFormatter.formatFlair(getData());
        title.append(title.length() > 0 ? " " : "").append(getData().getTitle());
        // The last style flag is true only when showFlair is on, the post is unvisited and
        // isOver18 holds.
        mTitle.setTextWithStyle(title, getData().isAnyVisited(), getData().isStickied(),
                Settings2.getInstance().showFlair && !getData().isAnyVisited() && getData().isOver18());
        // subject is the ComposeView's subreddit when the callback is a ComposeView, and null for
        // any other callback.
        mDescription.setText(TextFormatter.formatCommentHeader(context, subject, post, true, false));

        // Zero-sized UNSPECIFIED specs measure each text view at its natural size right away,
        // before the layout pass that requestLayout schedules.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        mTitle.measure(widthSpec, heightSpec);
        mTitle.requestLayout();

        mDescription.measure(widthSpec, heightSpec);
        mDescription.requestLayout();

        // Bind the voting and saving options
        mUpvote.setUpvoted(getData().isUpvoted());
        mDownvote.setHighlighted(getData().isDownvoted());
        mSave.setHighlighted(getData().isSaved());

        // A downvote takes precedence when both flags are set. Both colours are semi-transparent
        // with alpha 0x66, and 0 clears the background for unvoted posts.
        if (getData().isDownvoted()) {
            mMoreWrapper.setBackgroundColor(0x669494ff);
        } else if (getData().isUpvoted()) {
            mMoreWrapper.setBackgroundColor(0x66ff8b60);
        } else {
            mMoreWrapper.setBackgroundColor(0);
        }
    }

    /**
     * Returns 38 only in view type 9 with the type button visible, else 0. Callers add it to a
     * base before dpToPx, so 38 becomes 76 dp of right padding.
     */
    private int getTypeInset() {
        return getViewType() == 9 && mType.getVisibility() == View.VISIBLE ? 38 : 0;
    }

    @Override
    public void reset() {
        super.reset();

        // Folds the button bar so a reused holder starts collapsed.
        mExpandedWrapper.setVisibility(View.GONE);
        mExpand.setExpanded(false);

        // With no bitmap shown there is nothing to clear or cancel.
        if (mThumbnail.getBitmap() == null) {
            return;
        }

        mThumbnail.cancelFadeIn();
        mThumbnail.setImageBitmap(null);
        // Cancels using the address of the post still held by getData().
        RedditApplication.imageManager.cancelRequest(getData().getDisplayThumbnail(context));
    }

    @OnClick
    protected void onRowClicked() {
        // View types 101, 102 and 103 ignore row taps.
        if (getViewType() == 101 || getViewType() == 102 || getViewType() == 103) {
            return;
        }
        callback.openComments(getExitSharedElements(), getData());
    }

    @OnClick
    protected void onThumbnailClicked() {
        if (getViewType() == 101 || getViewType() == 102 || getViewType() == 103) {
            return;
        }

        mThumbnail.cancelFadeIn();
        callback.openLink(getEnterSharedElements(), getData());
    }

    @OnLongClick
    protected boolean onImageLongClicked() {
        // Only view type 100 blocks this long press, unlike the other handlers, which check 101 to
        // 103; returning false leaves the press unconsumed.
        if (getViewType() == 100) {
            return false;
        }

        mThumbnail.cancelFadeIn();
        ImagePeekDialogFragment.show(context, getData());
        return true;
    }

    @OnClick
    protected void onTypeClicked() {
        if (getViewType() == 101 || getViewType() == 102 || getViewType() == 103) {
            return;
        }

        mThumbnail.cancelFadeIn();
        // Without a callback the tap does nothing further.
        if (callback != null) {
            callback.openLink(getEnterSharedElements(), getData());
        }
    }

    @OnLongClick
    protected boolean onTypeLongClicked() {
        if (getViewType() == 101 || getViewType() == 102 || getViewType() == 103) {
            return false;
        }

        mThumbnail.cancelFadeIn();
        if (callback != null) {
            ImagePeekDialogFragment.show(context, getData());
            return true;
        }
        // Returning false when there is no callback leaves the press unconsumed.
        return false;
    }

    @OnClick
    protected void onMoreClicked() {
        if (getViewType() == 101 || getViewType() == 102 || getViewType() == 103) {
            return;
        }

        // Toggles the bar and keeps the expand button's state in step with its visibility.
        if (mExpandedWrapper.getVisibility() == View.GONE) {
            mExpandedWrapper.setVisibility(View.VISIBLE);
            mExpand.setExpanded(true);
        } else {
            mExpandedWrapper.setVisibility(View.GONE);
            mExpand.setExpanded(false);
        }
    }

    @OnLongClick
    protected boolean onPostLongClicked() {
        // For view types 101 to 103 the long press is consumed with no action, whereas
        // onTypeLongClicked returns false in that case.
        if (getViewType() == 101 || getViewType() == 102 || getViewType() == 103) {
            return true;
        }

        if (mExpandedWrapper.getVisibility() == View.GONE) {
            mExpandedWrapper.setVisibility(View.VISIBLE);
            mExpand.setExpanded(true);
        } else {
            mExpandedWrapper.setVisibility(View.GONE);
            mExpand.setExpanded(false);
        }
        return true;
    }

    /**
     * This handler has no view-type check. It toggles the bar through onMoreClicked, which itself
     * does nothing for view types 101 to 103, and then saves the post or asks how to save it.
     */
    @OnLongClick
    public boolean onSaveLongClicked() {
        // Toggle the expanded layout
        onMoreClicked();

        // A saved post goes straight to PostSaver; an unsaved one opens SavedFragment.
        if (getData().isSaved()) {
            PostSaver.savePost(context, getData());
        } else {
            // The cast requires context to be a BaseActivity, otherwise it throws
            // ClassCastException.
            SavedFragment.forPost(getData()).show(((BaseActivity) context).getSupportFragmentManager(), "saved_fragment");
        }
        return true;
    }

    @OnClick
    protected void onExpandedButtonPressed(View v) {
        if (getViewType() == 101 || getViewType() == 102 || getViewType() == 103) {
            return;
        }

        // The more button opens the post menu without toggling the bar; every other button toggles
        // the bar before its action.
        if (v.getId() == R.id.holder_list_more) {
            PostMenus.showPostMenu(context, getViewType(), callback, mMore, getData());
            return;
        }

        // Toggle the expanded layout
        onMoreClicked();

        // Hide works as a toggle: a hidden post is unhidden through the callback, and any other
        // post is hidden.
        if (v.getId() == R.id.holder_list_hide) {
            if (getData().isHidden()) {
                callback.unhidePost(getData());
            } else {
                callback.hidePost(getData());
            }
        } else if (v.getId() == R.id.holder_list_upvote) {
            // Upvote, downvote and save all go through ViewVisibilityAnimator.vote, with codes 0,
            // 1 and 2.
            ViewVisibilityAnimator.vote(context, getData(), 0);
        } else if (v.getId() == R.id.holder_list_downupvote) {
            ViewVisibilityAnimator.vote(context, getData(), 1);
        } else if (v.getId() == R.id.holder_list_save) {
            ViewVisibilityAnimator.vote(context, getData(), 2);
        } else if (v.getId() == R.id.holder_list_profile) {
            LinkHandler.openProfileLink(context, getData().getAuthor());
        } else if (v.getId() == R.id.holder_list_more) {
            PostMenus.showPostMenu(context, getViewType(), callback, mMore, getData());
        }
    }

    @Override
    public void onRecycled() {
        // A bitmap already on screen means nothing needs loading.
        if (mThumbnail.getBitmap() != null) {
            return;
        }

        RedditApplication.imageManager.submitRequest(new ImageRequest("CompactHolder", getData().getDisplayThumbnail(context), true, new RequestListener() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                // The download finishes later, when the screen may be destroyed or the holder
                // unbound, so both are checked before any view is touched.
                if (ContextUtils.isDestroyed(context)) {
                    return;
                }

                if (!isBound()) {
                    return;
                }

                // Draws only if the address still matches the bound post and the bitmap is usable
                // and not the one already shown. The last argument is true here, unlike the calls
                // in bind.
                if (url.equals(getData().getDisplayThumbnail(context))
                        && bitmap != null
                        && !bitmap.isRecycled()
                        && !bitmap.equals(mThumbnail.getBitmap())) {
                    mThumbnail.showBitmap(bitmap, getData().isAnyVisited(), false, true);
                }
            }
        }));
    }

    @OnClick
    public void onModMenuClicked(View v) {
        // There is no view-type check here; the mod menu is anchored to the tapped view.
        PostModerationHelper.showModMenu(context, v, getData());
    }

    @Nullable
    @Override
    public Pair<View, String>[] getExitSharedElements() {
        // No exit shared elements are offered.
        return null;
    }
}
