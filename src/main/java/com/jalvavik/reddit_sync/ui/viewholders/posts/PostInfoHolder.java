/*
 * Binds a header card that shows either a user profile or a subreddit, chosen by the type tag of
 * the SavedListState given to comparePosition. The constructor squares or flattens the cards from
 * the rounded-card setting, the resolved span mode and the UiSettings mode. User binding fills
 * karma, account age, trophy rows and a friend toggle; subreddit binding fills banner colour and
 * image, icon, title and subscriber count. Images are taken from RedditApplication.imageManager's
 * cache or requested asynchronously, with callbacks that re-read the stored state, and reset
 * clears them.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.AccountSession;
import app.Settings2;
import app.ThemeColors;
import app.UiSettings;
import app.api.AddFriendRequest;
import app.api.UnfriendRequest;
import app.common.AppLog;
import org.apache.commons.lang3.ArrayUtils;
import app.common.StringUtils2;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.request.RequestHelper;
import app.state.SavedListState;
import app.ui.ToastUtils;
import app.util.ContextUtils;
import app.util.DeviceUtils;
import app.util.DisplayUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomDividerView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import flair.model.FlairPair;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class PostInfoHolder extends BaseHolder {

    /**
     * Raw span count from create; UiSettings.resolveMode turns it, together with the landscape
     * flag, into the mode used for layout.
     */
    int spanCount;

    @BindView(R.id.holder_post_info_base)
    LinearLayout mBase;

    @BindView(R.id.holder_post_user_root)
    CustomCardView mUserCardView;

    @BindView(R.id.holder_post_age_card)
    CustomCardView mUserCardAgeView;

    // Base info
    @BindView(R.id.holder_post_info_root)
    CustomCardView mSubCardView;

    @BindView(R.id.holder_post_info_banner_image)
    CustomImageView mBannerImage;

    @BindView(R.id.holder_post_info_icon_wrapper)
    CardView mIconWrapper;

    @BindView(R.id.holder_post_info_icon)
    CustomImageView mIcon;

    @BindView(R.id.holder_post_info_title)
    CustomTextView mTitle;

    @BindView(R.id.holder_post_info_details)
    CustomTextView mDetails;

    // User info
    @BindView(R.id.link_karma)
    CustomTextView mLinkKarma;

    @BindView(R.id.comment_karma)
    CustomTextView mCommentKarma;

    @BindView(R.id.comment_age)
    CustomTextView mProfileAge;

    @BindView(R.id.holder_post_info_subscribe)
    Button mSubscribeButton;

    @BindView(R.id.friend_button)
    AppCompatButton mFriendButton;

    @BindView(R.id.holder_trophies_root)
    CustomCardView mTrophyCardView;

    @BindView(R.id.holder_post_info_divider)
    CustomDividerView mDivider;

    @BindView(R.id.trophy_inner_wrapper)
    LinearLayout mTrophyWrapper;

    /**
     * Inflates without attaching to parent, since RecyclerView attaches item views itself.
     */
    public static PostInfoHolder create(Context context, ViewGroup parent, int spanCount) {
        // Inflate
        View view = LayoutInflater.from(context).inflate(R.layout.holder_post_info, parent, false);
        return new PostInfoHolder(context, view, spanCount);
    }

    /**
     * One column's pixel width: screen width minus one list padding for each of the columns + 1
     * gaps, divided by the resolved column count and rounded up. With 1080 px, 16 px padding and 2
     * columns: ceil((1080 - 48) / 2) = 516.
     */
    private int getItemWidth() {
        int totalWidth = DeviceUtils.getScreenWidth();
        int spanCount = UiSettings.resolveMode(context, this.spanCount, context.getResources().getBoolean(R.bool.landscape));
        return (int) Math.ceil(((float) (totalWidth - (context.getResources().getDimensionPixelSize(R.dimen.posts_fragment_list_full_padding) * (spanCount + 1))) / (float) spanCount));
    }

    public PostInfoHolder(Context context, View view, int spanCount) {
        super(context, view);
        this.spanCount = spanCount;
        ButterKnife.bind(this, view);

        // With rounded cards on, the cards lose their corners and mBase its side padding only when
        // the resolved mode is 1 and the raw span count is 0, 1 or 2.
        if (Settings2.getInstance().roundedCards) {
            boolean landscape = this.context.getResources().getBoolean(R.bool.landscape);
            if (UiSettings.resolveMode(this.context, spanCount, landscape) == 1) {
                if (spanCount == 2 || spanCount == 1 || spanCount == 0) {
                    mBase.setPadding(0, mBase.getPaddingTop(), 0, mBase.getPaddingBottom());
                    mSubCardView.setRadius(0f);

                    mTrophyCardView.setRadius(0f);
                    mUserCardAgeView.setRadius(0f);
                    mUserCardView.setRadius(0f);
                }
            }
        }

        // The icon wrapper gets a 10 dp radius, no fill and no elevation in every case.
        mIconWrapper.setRadius(DisplayUtils.dpToPx(10));
        mIconWrapper.setCardBackgroundColor(Color.TRANSPARENT);
        mIconWrapper.setCardElevation(0);

        // Modes 4 and 9 flatten the user, age and subreddit cards and show the divider; running
        // after the block above, the all-zero padding here overrides the top and bottom padding
        // kept there.
        if (UiSettings.obtainInstance(context).getMode() == 4 || UiSettings.obtainInstance(context).getMode() == 9) {
            mBase.setPadding(0, 0, 0, 0);

            mUserCardView.setCardElevation(0);
            mUserCardView.setRadius(0f);

            mUserCardAgeView.setCardElevation(0);
            mUserCardAgeView.setRadius(0f);

            mSubCardView.setCardElevation(0);
            mSubCardView.setRadius(0f);

            mDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last bound state. The friend listener and the image callbacks read this field when they
     * fire, so they act on the most recent bind, not on the one that created them.
     */
    SavedListState info;

    /**
     * info is stored before dispatch because every bind helper reads it; info and info.title must
     * be non-null. The tag is matched case-insensitively: t2 binds the user card, t5 the subreddit
     * card, and any other tag leaves the views as the last bind set them.
     */
    public void comparePosition(SavedListState info) {
        super.markBound();

        this.info = info;

        if (info.title.equalsIgnoreCase("t2")) {
            bindUserInfo();
        } else if (info.title.equalsIgnoreCase("t5")) {
            bindSubreddit();
        }
    }

    private void bindUserInfo() {
        bindFriendButton();

        mUserCardView.setVisibility(View.VISIBLE);
        mUserCardAgeView.setVisibility(View.VISIBLE);

        mSubCardView.setVisibility(View.GONE);

        mProfileAge.setText(info.filter.joinedDate + "\n" + info.filter.accountAge);

        // Grouping follows the default locale, e.g. 1234567 becomes 1,234,567 in English.
        mLinkKarma.setText(new DecimalFormat("#,###").format(info.filter.linkKarma));
        mCommentKarma.setText(new DecimalFormat("#,###").format(info.filter.commentKarma));

        // A null or empty trophy array hides the trophy card.
        if (!ArrayUtils.isEmpty(info.entries)) {
            // Rows are added only while the wrapper is empty, so rebinding this holder never
            // duplicates them; rows already present are left as they are.
            if (mTrophyWrapper.getChildCount() == 0) {
                mTrophyCardView.setVisibility(View.VISIBLE);

                for (FlairPair flair : info.entries) {
                    // flair.key becomes the trophy name and flair.value the image address to load.
                    View view = View.inflate(context, R.layout.profile_header_trophies_element, null);

                    ((CustomTextView) view.findViewById(R.id.trophy_name)).setText(flair.key);
                    final ImageView image = ((ImageView) view.findViewById(R.id.trophy_image));
                    RedditApplication.imageManager.submitRequest(new ImageRequest("PostInfoHolder", flair.value, true, 1000, 1000, true, new RequestListener() {

                        @Override
                        public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                            // Image loads can finish after the screen is gone; a destroyed context
                            // makes the callback return without touching the view.
                            if (ContextUtils.isDestroyed(context)) {
                                return;
                            }
                            image.setImageBitmap(bitmap);
                        }
                    }));
                    mTrophyWrapper.addView(view);
                }
            }
        } else {
            mTrophyCardView.setVisibility(View.GONE);
        }
    }

    private void bindSubreddit() {
        mUserCardView.setVisibility(View.GONE);
        mUserCardAgeView.setVisibility(View.GONE);
        mTrophyCardView.setVisibility(View.GONE);

        mSubCardView.setVisibility(View.VISIBLE);

        // An empty key colour falls back to the theme surface colour; Color.parseColor accepts
        // forms such as #RRGGBB and throws IllegalArgumentException on text it cannot parse.
        if (!StringUtils2.isEmptyText(info.filter.keyColor)) {
            int bannerColor = Color.parseColor(info.filter.keyColor);
            mBannerImage.setBackground(new ColorDrawable(bannerColor));
        } else {
            mBannerImage.setBackground(new ColorDrawable(ThemeColors.getSurfaceColor(context)));
        }

        // An empty value or the literal text null, in any case, means there is no banner.
        if (!StringUtils2.isEmptyText(info.filter.bannerImg) && !StringUtils.equalsIgnoreCase("null", info.filter.bannerImg)) {
            Bitmap bitmap = RedditApplication.imageManager.getBitmap(info.filter.bannerImg);
            // Setting the cache result even when it is null clears a banner left from an earlier
            // bind.
            mBannerImage.setImageBitmap(bitmap);

            // If we don't have a drawable here, set one
            if (bitmap == null) {
                // The load is sized to one column's width by the full screen height.
                RedditApplication.imageManager.submitRequest(new ImageRequest("PostInfoHolder", info.filter.bannerImg, true, getItemWidth(), DeviceUtils.getScreenHeight(), false, new RequestListener() {

                    @Override
                    public void onBitmapLoaded(String imageUrl, final Bitmap bitmap) {
                        if (ContextUtils.isDestroyed(context)) {
                            return;
                        }
                        // The holder may be rebound while the load runs, so the bitmap is shown
                        // only if its URL still equals the current banner URL.
                        if (imageUrl.equals(info.filter.bannerImg)) {
                            mBannerImage.showBitmap(bitmap, false, false, true);
                        }
                    }
                }));
            }
        }

        if (!StringUtils2.isEmptyText(info.filter.iconImg) && !StringUtils.equalsIgnoreCase("null", info.filter.iconImg)) {
            Bitmap bitmap = RedditApplication.imageManager.getBitmap(info.filter.iconImg);
            mIcon.setImageBitmap(bitmap);

            // Same cache-then-load path as the banner, but this request carries no size.
            if (bitmap == null) {
                RedditApplication.imageManager.submitRequest(new ImageRequest("PostInfoHolder", info.filter.iconImg, true, new RequestListener() {

                    @Override
                    public void onBitmapLoaded(String imageUrl, final Bitmap bitmap) {
                        if (ContextUtils.isDestroyed(context)) {
                            return;
                        }
                        if (imageUrl.equals(info.filter.iconImg)) {
                            mIcon.showBitmap(bitmap, false, false, true);
                        }
                    }
                }));
            }
        }

        mTitle.setText("/r/" + info.filter.displayName);
        // %,d groups digits by locale, e.g. 25000 gives 25,000 subscribers.
        mDetails.setText(String.format("%,d", info.filter.subscribers) + " subscribers");
    }

    /**
     * The click handler flips isFriend and calls this method again so the label and tint follow;
     * each call that sets a listener replaces the previous one rather than adding another.
     */
    private void bindFriendButton() {
        // Hide the button on the current user's own profile
        if (info != null && info.filter != null && AccountSession.getInstance().getUsername().equals(info.filter.name)) {
            mFriendButton.setVisibility(View.GONE);
        } else {
            mFriendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!AccountSession.getInstance().isLoggedIn()) {
                        ToastUtils.showToast(context, R.string.common_generic_error_logged_out);
                        return;
                    }
                    // Submit the request
                    if (info.filter.isFriend) {
                        // The flag flips as soon as the request is handed to RequestHelper,
                        // without waiting for its result.
                        RequestHelper.addListener(context, new UnfriendRequest(context, info.filter.name));
                        info.filter.isFriend = false;
                    } else {
                        RequestHelper.addListener(context, new AddFriendRequest(context, info.filter.name));
                        info.filter.isFriend = true;
                    }
                    bindFriendButton();
                }
            });

            // The label names what a tap does: - friends while isFriend is set, + friends
            // otherwise, each with its own fixed tint.
            if (info.filter != null) {
                AppLog.logInfo("Is friend: " + info.filter.isFriend);
                if (info.filter.isFriend) {
                    mFriendButton.setText("- friends");
                    mFriendButton.setSupportBackgroundTintList(ColorStateList.valueOf(0xffcf6165));
                } else {
                    mFriendButton.setText("+ friends");
                    mFriendButton.setSupportBackgroundTintList(ColorStateList.valueOf(0xff7bb850));
                }
            }
        }
    }

    /**
     * After the base reset, each image is cleared only if it holds a bitmap and the bound state
     * has a non-empty URL for it; cancelFadeIn stops a running fade first.
     */
    @Override
    public void reset() {
        super.reset();
        if (mBannerImage.getBitmap() != null && info != null) {
            if (info.filter != null) {
                if (!StringUtils2.isEmptyText(info.filter.bannerImg)) {
                    mBannerImage.cancelFadeIn();
                    mBannerImage.setImageBitmap(null);
                }
            }
        }
        if (mIcon.getBitmap() != null && info != null) {
            if (info.filter != null) {
                if (!StringUtils2.isEmptyText(info.filter.iconImg)) {
                    mIcon.cancelFadeIn();
                    mIcon.setImageBitmap(null);
                }
            }
        }
    }
}
