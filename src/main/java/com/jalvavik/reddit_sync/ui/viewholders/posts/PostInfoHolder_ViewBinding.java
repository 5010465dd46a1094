/*
 * Fills PostInfoHolder's seventeen view fields from a row view and clears them again. The
 * constructor looks each field up by resource id with ButterKnife's required lookup, which throws
 * IllegalStateException naming the field when the id is absent or the view has another type.
 * unbind can run once: it detaches the holder before nulling every field, and a second call
 * throws.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomDividerView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class PostInfoHolder_ViewBinding implements Unbinder {
    private PostInfoHolder target;

    @UiThread
    public PostInfoHolder_ViewBinding(PostInfoHolder target, View source) {
        this.target = target;

        target.mBase = Utils.findRequiredViewAsType(source, R.id.holder_post_info_base, "field 'mBase'", LinearLayout.class);
        // mFriendButton must be an AppCompatButton because PostInfoHolder tints it with
        // setSupportBackgroundTintList; a plain button in the layout fails the type check here.
        target.mFriendButton = Utils.findRequiredViewAsType(source, R.id.friend_button, "field 'mFriendButton'", AppCompatButton.class);
        target.mUserCardView = Utils.findRequiredViewAsType(source, R.id.holder_post_user_root, "field 'mUserCardView'", CustomCardView.class);
        target.mUserCardAgeView = Utils.findRequiredViewAsType(source, R.id.holder_post_age_card, "field 'mUserCardAgeView'", CustomCardView.class);
        target.mLinkKarma = Utils.findRequiredViewAsType(source, R.id.link_karma, "field 'mLinkKarma'", CustomTextView.class);
        target.mCommentKarma = Utils.findRequiredViewAsType(source, R.id.comment_karma, "field 'mCommentKarma'", CustomTextView.class);
        target.mProfileAge = Utils.findRequiredViewAsType(source, R.id.comment_age, "field 'mProfileAge'", CustomTextView.class);
        target.mSubCardView = Utils.findRequiredViewAsType(source, R.id.holder_post_info_root, "field 'mSubCardView'", CustomCardView.class);
        // mBannerImage and mIcon must be CustomImageView, since PostInfoHolder calls showBitmap,
        // getBitmap and cancelFadeIn on them.
        target.mBannerImage = Utils.findRequiredViewAsType(source, R.id.holder_post_info_banner_image, "field 'mBannerImage'", CustomImageView.class);
        // mIconWrapper only needs CardView, because PostInfoHolder sets just its radius,
        // background colour and elevation.
        target.mIconWrapper = Utils.findRequiredViewAsType(source, R.id.holder_post_info_icon_wrapper, "field 'mIconWrapper'", CardView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.holder_post_info_icon, "field 'mIcon'", CustomImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.holder_post_info_title, "field 'mTitle'", CustomTextView.class);
        target.mDetails = Utils.findRequiredViewAsType(source, R.id.holder_post_info_details, "field 'mDetails'", CustomTextView.class);
        target.mSubscribeButton = Utils.findRequiredViewAsType(source, R.id.holder_post_info_subscribe, "field 'mSubscribeButton'", Button.class);
        target.mTrophyCardView = Utils.findRequiredViewAsType(source, R.id.holder_trophies_root, "field 'mTrophyCardView'", CustomCardView.class);
        target.mTrophyWrapper = Utils.findRequiredViewAsType(source, R.id.trophy_inner_wrapper, "field 'mTrophyWrapper'", LinearLayout.class);
        target.mDivider = Utils.findRequiredViewAsType(source, R.id.holder_post_info_divider, "field 'mDivider'", CustomDividerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target into a local lets the method clear the field first and still reach the
        // holder's views.
        PostInfoHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a second unbind throw.
        this.target = null;

        // After this, the holder no longer points at the row's views, and any PostInfoHolder
        // method that touches them would hit null fields.
        target.mBase = null;
        target.mFriendButton = null;
        target.mUserCardView = null;
        target.mUserCardAgeView = null;
        target.mLinkKarma = null;
        target.mCommentKarma = null;
        target.mProfileAge = null;
        target.mSubCardView = null;
        target.mBannerImage = null;
        target.mIconWrapper = null;
        target.mIcon = null;
        target.mTitle = null;
        target.mDetails = null;
        target.mSubscribeButton = null;
        target.mTrophyCardView = null;
        target.mTrophyWrapper = null;
        target.mDivider = null;
    }
}
