/*
 * Binds a post that has a preview image into a card row. It sizes the preview frame from the
 * column width and the preview's aspect ratio, picks one type label or badge, and shows the
 * preview bitmap. bind reuses the bitmap already on screen when the preview URL is unchanged, and
 * otherwise takes a cached bitmap from imageManager. A missing bitmap is fetched by onRecycled,
 * which first submits a request to largeImageManager; when that answers for the still-current URL,
 * it submits a sized request to imageManager whose result fades in. reset clears the bitmap and
 * releases it from imageManager by preview URL.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.Settings2;
import app.UiSettings;
import app.common.AppLog;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.link.LinkClassifier;
import app.messages.MessageListView;
import app.ui.ValueChecks;
import app.util.ContextUtils;
import app.util.DeviceUtils;
import app.util.DisplayUtils;
import app.util.TransitionHelper;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.IndicatorView;
import com.jalvavik.reddit_sync.ui.views.peek.PeekingFrameLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import model2.Thing;

import org.apache.commons.lang3.ObjectUtils;

public class CardImageHolder extends AbstractCardPostHolder {
    @BindView(R.id.holder_card_image_preview)
    CustomImageView mImagePreview;

    @BindView(R.id.holder_card_indicator)
    IndicatorView mIndicator;

    @BindView(R.id.holder_card_image_indicator)
    ImageView mIndicatorImage;

    @BindView(R.id.holder_card_second_indicator)
    IndicatorView mSecondIndicator;

    @BindView(R.id.holder_card_image_label_wrapper)
    View mImageLabelWrapper;

    @BindView(R.id.holder_card_image_label_domain)
    CustomTextView mImageLabelDomain;

    @BindView(R.id.holder_card_image_label_url)
    CustomTextView mImageLabelUrl;

    @BindView(R.id.holder_card_image_preview_wrapper)
    PeekingFrameLayout mPreviewWrapper;

    /**
     * Width in pixels of one grid column, computed once in the constructor. resizePreview scales
     * the preview height to it, and onRecycled passes it as the width of the sized image request.
     */
    int columnWidth;

    /**
     * Full screen width from DeviceUtils, read once. onRecycled passes it as the height of the
     * sized image request.
     */
    int screenWidth;

    /**
     * Fixed preview height from the new_card_image_size dimension, used whenever resizePreview
     * keeps the collapsed layout.
     */
    int collapsedImageHeight;

    /**
     * Inflates holder_card_image for card view types only; any viewType that UiSettings.isCardMode
     * rejects throws IllegalArgumentException instead of returning a holder.
     */
    public static CardImageHolder create(Context context, ViewGroup parent, MessageListView postActions, int viewType) {
        if (UiSettings.isCardMode(viewType)) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_card_image, parent, false);
            return new CardImageHolder(context, postActions, view, viewType);
        } else {
            throw new IllegalArgumentException("This ViewHolder is not compatible with the current UI mode!");
        }
    }

    /**
     * Splits the available width into equal columns, removing edge padding first. Example: 1080 px
     * available, 2 columns and 8 px padding give 1080 − 8×3 = 1056, then ceil(1056 / 2) = 528.
     * With the gridPadding setting on and a single column, no padding is removed, so the column is
     * the full 1080.
     */
    private int computeColumnWidth() {
        // The total device width
        int size = DeviceUtils.getAvailableWidth();

        // The column count
        int count = UiSettings.resolveMode(context, getViewType(), context.getResources().getBoolean(R.bool.landscape));

        // If we don't include padding at the edges
        if (Settings2.getInstance().gridPadding && count <= 1) {
            // Do nothing
        } else {
            // Padding appears once before each column and once after the last, hence count + 1
            // gaps.
            size -= context.getResources().getDimensionPixelSize(R.dimen.posts_fragment_list_full_padding) * (count + 1);
        }

        // Float division followed by ceil rounds a fractional share up, so 1055 / 2 = 527.5
        // becomes 528.
        return (int) Math.ceil(size / (float) count);
    }

    /**
     * Column width, screen width and collapsed height are measured once here. The holder keeps
     * these values across every later rebind.
     */
    private CardImageHolder(Context context, MessageListView postActions, View itemView, int viewType) {
        super(context, postActions, itemView, viewType);

        // View type 6 turns on the image view's error tint; other types leave it at the view's
        // default.
        if (getViewType() == 6) {
            mImagePreview.setShowErrorTint(true);
        }

        // With previewAfterDescription set, the preview frame is moved from its layout position to
        // directly after the description, with 10 dp of top padding.
        if (Settings2.getInstance().previewAfterDescription) {
            mInnerWrapper.removeView(mPreviewWrapper);

            mPreviewWrapper.setPadding(0, DisplayUtils.dpToPx(10), 0, 0);

            // The index is looked up after the removal, so index + 1 lands right after
            // mDescription in the shortened child list.
            int index = mInnerWrapper.indexOfChild(mDescription);

            mInnerWrapper.addView(mPreviewWrapper, index + 1);
        }

        columnWidth = computeColumnWidth();

        screenWidth = DeviceUtils.getScreenWidth();

        collapsedImageHeight = context.getResources().getDimensionPixelSize(R.dimen.new_card_image_size);
    }

    /**
     * The previous and new preview URLs are compared before super.bind, so getData() is read
     * before the new item is bound. ObjectUtils.equals counts two null URLs as equal, which also
     * marks the item as recycled.
     */
    @Override
    public void bind(Thing data, int position) {
        // Does this view need to be recycled?
        boolean recycled = false;

        // Ensure we're the same link
        if (data != null && getData() != null) {
            // Same preview image
            if (ObjectUtils.equals(data.getPreviewUrl(), getData().getPreviewUrl())) {
                recycled = true;
            }
        }

        // Call super
        super.bind(data, position);

        // Resize the image
        resizePreview(getViewType());

        // Update the indicators
        updateIndicators();

        // See if the image was already loaded
        if(recycled && mImagePreview.getBitmap() != null && !mImagePreview.getBitmap().isRecycled()) {
            // Reached only when the URL is unchanged and the displayed bitmap is still usable. It
            // is shown again without a fade (last argument false) instead of being looked up in
            // the cache.
            AppLog.logInfo("Skipped!");

            // Load the already existing image
            mImagePreview.showBitmap(mImagePreview.getBitmap(), getData().isAnyVisited(), getData().shouldHideNsfw(context), false);
        } else {
            // Try to get the bitmap
            Bitmap bitmap = RedditApplication.imageManager.getBitmap(getData().getPreviewUrl());

            // Load it
            mImagePreview.showBitmap(bitmap, getData().isAnyVisited(), getData().shouldHideNsfw(context), false);

            // If it's null try to load it
            if(bitmap == null && ValueChecks.isZeroOrOne(position)) {
                // On a cache miss, bind starts a load itself only at positions for which
                // ValueChecks.isZeroOrOne holds; elsewhere it just shows the null lookup result.
                onRecycled();
            }
        }
    }

    /**
     * Returns true, meaning keep the collapsed height, when either preview dimension is 0, when
     * the NSFW preview is hidden, or when width / height is below 0.4. Example: 300×1000 gives 0.3
     * and stays collapsed; 600×1000 gives 0.6 and is scaled. The zero check also keeps
     * resizePreview from dividing by a zero width.
     */
    private boolean isExtremeAspectRatio() {
        boolean extremeAspect = true;

        if(getData().getPreviewHeight() == 0 || getData().getPreviewWidth() == 0 || getData().shouldHideNsfw(context)) {
            // Preserve default height
        } else {
            // Compute the aspect ratio
            float ratio = getData().getPreviewWidth() / (float) getData().getPreviewHeight();

            if (ratio < 0.4f) {
                // really tall aspect ratio
                // do nothing
            } else {
                extremeAspect = false;
            }
        }

        return extremeAspect;
    }

    /**
     * View types 1 and 6 always use the collapsed height. Otherwise the height keeps the preview's
     * aspect ratio at column width. Example: columnWidth 528 and a 1056×800 preview give 528 /
     * 1056 × 800 = 400 px.
     */
    private void resizePreview(int viewType) {
        // Work out how high we should be
        if(isExtremeAspectRatio() || viewType == 1 || viewType == 6) {
            // Keep default height
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPreviewWrapper.getLayoutParams();
            lp.height = collapsedImageHeight;
            mPreviewWrapper.setLayoutParams(lp);
        } else {
            // Work out how far we need to move
            int height = (int) (columnWidth / (float) (getData().getPreviewWidth()) * getData().getPreviewHeight());

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPreviewWrapper.getLayoutParams();
            lp.height = height;
            mPreviewWrapper.setLayoutParams(lp);
        }
    }

    /**
     * Loads in two stages, with the sizes captured as final locals when the request is made. The
     * first request goes to largeImageManager, and its listener overrides only onLongResult. If
     * the reported key still equals the current preview URL, a second request sized pageWidth ×
     * pageHeight is submitted to imageManager.
     */
    @Override
    public void onRecycled() {
        // If we have a bitmap no need to reload
        if(mImagePreview.getBitmap() != null) {
            return;
        }

        // Page size
        final int pageWidth = columnWidth;

        // Page height
        final int pageHeight = screenWidth;

        // Load small
        RedditApplication.largeImageManager.submitRequest(new ImageRequest("CardImageHolder", getData().getPreviewUrl(), false, new RequestListener() {
            // Results can arrive after the holder was rebound or the activity closed. Each stage
            // therefore rechecks both conditions before touching views.
            @Override
            public void onLongResult(String key, long length) {
                // Activity is gone
                if(ContextUtils.isDestroyed(context)) {
                    return;
                }

                // View was removed
                if(!isBound()) {
                    return;
                }

                // Still showing the same image
                if (key != null && key.equals(getData().getPreviewUrl())) {
                    // Try to load the bigger image now
                    final ImageRequest request = new ImageRequest("CardImageHolder", getData().getPreviewUrl(), true, pageWidth, pageHeight, false, new RequestListener() {
                                // The bitmap is shown with a fade-in (last argument true) only
                                // when three things hold. The key must still match, the bitmap
                                // must be non-null and not recycled, and it must differ from the
                                // one already displayed.
                                @Override
                                public void onBitmapLoaded(String key, Bitmap bitmap) {
                                    // View was removed
                                    if(!isBound()) {
                                        return;
                                    }

                                    // Activity is gone
                                    if(ContextUtils.isDestroyed(context)) {
                                        return;
                                    }

                                    // Load the image
                                    if (key.equals(getData().getPreviewUrl()) && bitmap != null && !bitmap.isRecycled() && !bitmap.equals(mImagePreview.getBitmap())) {
                                        mImagePreview.showBitmap(bitmap, getData().isAnyVisited(), getData().shouldHideNsfw(context), true);
                                    }
                                }
                            }
                    );

                    // Check that we've got the image and actually load it
                    RedditApplication.imageManager.submitRequest(request);
                }
            }
        }));
    }

    /**
     * All indicator views are hidden first so a reused holder drops the previous item's label.
     * After that, only the first matching branch shows anything. The textIndicators setting
     * chooses between a text label on mIndicator and a bitmap badge on mIndicatorImage.
     */
    public void updateIndicators() {
        // Hide it initially
        mIndicator.setVisibility(View.GONE);

        // Hide the second indicator
        mSecondIndicator.setVisibility(View.GONE);

        // Hide the image indicator
        mIndicatorImage.setVisibility(View.GONE);

        // Hide the new indicators
        mImageLabelWrapper.setVisibility(View.GONE);

        // Check for settings
        boolean textIndicators = Settings2.getInstance().textIndicators;

        // A hidden NSFW preview always shows the NSFW label, taking precedence over every
        // sync-type and spoiler branch.
        if (getData().shouldHideNsfw(context)) {
            if (textIndicators) {
                mIndicator.setText("NSFW");
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playNsfwBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (getData().getSyncType() == 1 && LinkClassifier.isStreamableLink(getData().getUrl())) {
            if (textIndicators) {
                mIndicator.setText("Streamable");
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playStreamableBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (getData().getSyncType() == 4) {
            if (textIndicators) {
                mIndicator.setText("Video");
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playVideoBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (getData().getSyncType() == 1 && getData().getUrl().contains("v.redd.it")) {
            if (textIndicators) {
                mIndicator.setText("v.redd.it");
                mIndicator.setVisibility(View.VISIBLE);

                // The second label shows the duration as minutes:seconds. For example, 125 gives
                // 125 / 60 = 2 and 125 % 60 = 5, printed as 02:05; 3725 prints as 62:05, since
                // minutes are not wrapped into hours.
                if (getData().getPreviewDuration() > 0) {
                    // Show
                    mSecondIndicator.setVisibility(View.VISIBLE);

                    // Duration
                    mSecondIndicator.setText(String.format("%02d:%02d", getData().getPreviewDuration() / 60, getData().getPreviewDuration() % 60));
                }
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playRedditBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (getData().getSyncType() == 1 && LinkClassifier.isZalnomexLink(getData().getUrl())) {
            if (textIndicators) {
                mIndicator.setText("Zalnomex");
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playZalnomexBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (getData().getSyncType() == 1 && LinkClassifier.isGiphyLink(getData().getUrl())) {
            if (textIndicators) {
                mIndicator.setText("Giphy");
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playGiphyBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (getData().getSyncType() == 1 && LinkClassifier.isVidMeLink(getData().getUrl())) {
            if (textIndicators) {
                mIndicator.setText("vidme");
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playVidmeBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (getData().getSyncType() == 7) {
            if (textIndicators) {
                mIndicator.setText("GIF");
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playGifBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (getData().getSyncType() == 10) {
            if (textIndicators) {
                mIndicator.setText("Album");
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playAlbumBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        } else if (getData().getSyncType() == 9) {
            // With text indicators off, type 9 shows the domain and full URL in the label wrapper
            // instead of a badge.
            if (textIndicators) {
                mIndicator.setText("Link");
                mIndicator.setVisibility(View.VISIBLE);

                // Show
                mSecondIndicator.setVisibility(View.VISIBLE);
                mSecondIndicator.setText(getData().getDomain());
            } else {
                // New label
                mImageLabelDomain.setText(getData().getDomain());

                // New label
                mImageLabelUrl.setText(getData().getUrl());

                // New label
                mImageLabelWrapper.setVisibility(View.VISIBLE);
            }
        } else if(getData().isSpoiler()) {
            if (textIndicators) {
                mIndicator.setText("Spoiler");
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicatorImage.setImageBitmap(RedditApplication.playSpoilerBitmap);
                mIndicatorImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Pair<View, String>[] getEnterSharedElements() {
        return TransitionHelper.createSharedElementPairs(context, mImagePreview);
    }

    /**
     * Only API level M shares the preview, buttons, title and description as separate elements
     * along with the card. N and later, and anything below M, share just the card view.
     */
    @Override
    public Pair<View, String>[] getExitSharedElements() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return TransitionHelper.createSharedElementPairs(context, mCardView);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return TransitionHelper.createSharedElementPairs(context, mCardView, mPreviewWrapper, mButtonsWrapper, mTitle, mDescription);
        } else {
            return TransitionHelper.createSharedElementPairs(context, mCardView);
        }
    }

    /**
     * View type 100 ignores taps. Otherwise the fade-in is cancelled before getEnterSharedElements
     * hands mImagePreview to the link-opening transition.
     */
    @OnClick
    protected void onImageClicked() {
        // Clicks are ignored for this view type
        if(getViewType() == 100) {
            return;
        }

        // Hide the emerging bitmap
        mImagePreview.cancelFadeIn();

        // Handle the click
        postActions.openLink(getEnterSharedElements(), getData());
    }

    /**
     * For view type 100, returning false leaves the long press unconsumed. Otherwise the handler
     * shows the peek dialog and returns true.
     */
    @OnLongClick
    protected boolean onImageLongClicked() {
        // Long clicks are ignored for this view type
        if(getViewType() == 100) {
            return false;
        }

        // Hide the emerging bitmap
        mImagePreview.cancelFadeIn();

        // Show the peek dialog
        ImagePeekDialogFragment.show(context, getData());

        // Consume it
        return true;
    }

    /**
     * Acts only when a bitmap is displayed. It stops the fade, clears the view, and releases the
     * bitmap for the current preview URL from imageManager.
     */
    @Override
    public void reset() {
        super.reset();

        if (mImagePreview.getBitmap() != null) {
            // Hide pending image loads
            mImagePreview.cancelFadeIn();

            // Hide image
            mImagePreview.setImageBitmap(null);

            // Release from memory
            RedditApplication.imageManager.releaseBitmap(getData().getPreviewUrl());
        }
    }
}
