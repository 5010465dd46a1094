/*
 * Hosts a feed of posts and wires in everything that depends on the feed type: the layout manager,
 * the item decoration and, when ads are on in MainActivity, CasualActivity or SearchActivity,
 * either banner ads or a MoPubRecyclerAdapter that wraps the posts adapter and mixes native ads
 * into it. setPostsAdapter is the entry point; it stores the plain adapter, chooses how recycled
 * holders are reset or marked viewed, then builds the layout manager and decoration. The stored
 * layoutManager field backs getFirstVisiblePosition, isFullSpan and scrollToTop, so calling them
 * before a manager is set throws RuntimeException. setupAds reads the adapter field, so the posts
 * adapter must be stored first.
 */
package com.jalvavik.reddit_sync.ui.views.recycler;

import android.content.Context;
import android.location.Location;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import app.Settings2;
import app.common.AppLog;
import app.messages.ComposeView;
import app.ui.SwipeCallback;
import app.util.AdsHelper;
import app.util.LocationHelper;
import app.util.PostsHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.SearchActivity;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomLinearLayoutManager;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomStaggeredGridLayoutManager;
import com.jalvavik.reddit_sync.ui.util.recycler.HalfPaddingItemDecoration;
import com.jalvavik.reddit_sync.ui.util.recycler.LayoutManagerFactory;
import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import model2.Thing;

public class PostsRecyclerView extends RecyclerView {
    /**
     * Ad-mixing wrapper around adapter; null until setupAds runs, destroyed by releaseAdapter and
     * rebuilt by reloadAds.
     */
    private MoPubRecyclerAdapter adsAdapter;

    /**
     * Kept here because getFirstVisiblePosition and isFullSpan inspect its concrete type, handling
     * only the two custom manager classes.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The plain posts adapter, stored even when the ads wrapper is the one attached;
     * scrollToBottom counts its items, so ad rows are not part of that count.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Current decoration, kept so setupItemDecoration can remove it before adding the next one.
     */
    private HalfPaddingItemDecoration itemDecoration;

    public PostsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void reset() {
    }

    /**
     * Does nothing unless the swipeEnabled setting is on; each call with it on attaches a new
     * ItemTouchHelper.
     */
    public void attachSwipeHelper(final ComposeView listener) {
        if (Settings2.getInstance().swipeEnabled) {
            new ItemTouchHelper(new SwipeCallback(getContext(), listener)).attachToRecyclerView(this);
        }
    }

    /**
     * Walks only the children currently laid out and calls onRecycled on each post holder; other
     * holder types are skipped.
     */
    public void refreshVisibleHolders() {
        for (int i = 0; i < getChildCount(); i++) {
            RecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof PostBaseViewHolder) {
                ((PostBaseViewHolder) holder).onRecycled();
            }
        }
    }

    /**
     * Stops any fling or smooth scroll, logging instead of rethrowing if RecyclerView throws.
     */
    public void stopScrollSafely() {
        try {
            stopScroll();
        } catch (Exception r) {
            AppLog.logException(r);
        }
    }

    /**
     * Same guarded stopScroll as stopScrollSafely.
     */
    public void cancelScroll() {
        try {
            stopScroll();
        } catch (Exception r) {
            AppLog.logException(r);
        }
    }

    /**
     * Destroys the ads wrapper if one exists, then detaches whatever adapter is set; a failure
     * from setAdapter(null) is logged and swallowed.
     */
    public void releaseAdapter() {
        if (adsAdapter != null) {
            adsAdapter.destroy();
        }
        try {
            setAdapter(null);
        } catch (Exception r) {
            AppLog.logException(r);
        }
    }

    /**
     * Maps the feed type to a native ad layout: types 0 and 1 share the card layout, with the top
     * or bottom variant chosen by adsAtTop; 2, 7, 4 and 9 each have their own; any other type
     * falls back to the small-cards layout, so type 5 gets the same layout as type 2.
     */
    protected int getAdLayoutRes(int newsFeedType) {
        if (newsFeedType == 0 || newsFeedType == 1) {
            if (Settings2.getInstance().adsAtTop) {
                return R.layout.ad_native_layout_card_top;
            } else {
                return R.layout.ad_native_layout_card_bottom;
            }
        } else if (newsFeedType == 2) {
            return R.layout.ad_native_layout_small_cards;
        } else if (newsFeedType == 7) {
            return R.layout.ad_native_layout_smaller_cards;
        } else if (newsFeedType == 4) {
            return R.layout.ad_native_layout_compact;
        } else if (newsFeedType == 9) {
            return R.layout.ad_native_layout_list;
        } else {
            return R.layout.ad_native_layout_small_cards;
        }
    }

    /**
     * Stores the adapter first, then decides what is actually attached; ads are considered only
     * when AdsHelper reports them enabled and the context is one of the three listed activities.
     */
    public void setPostsAdapter(RecyclerView.Adapter adapter, int newsFeedType) {
        this.adapter = adapter;
        if (AdsHelper.areAdsEnabled(getContext()) && (getContext() instanceof MainActivity || getContext() instanceof CasualActivity || getContext() instanceof SearchActivity)) {
            // With inline ads off the activity shows banner ads and the posts adapter is attached
            // directly; with them on, setupAds attaches the ads wrapper instead.
            if (!Settings2.getInstance().mopubAdsInline) {
                ((BaseActivity) getContext()).setupBannerAds();
                super.setAdapter(adapter);
            } else {
                // Set up ads
                setupAds(newsFeedType);
            }
        } else {
            super.setAdapter(adapter);
        }

        // Disables the overscroll effect at both ends of the list.
        setOverScrollMode(OVER_SCROLL_NEVER);

        // Two recycling strategies: without markViewedOnRecycle, holders are reset as they enter a
        // custom pool and up to 10 off-screen views are cached; with it, a listener marks posts
        // viewed and the view cache is 0, so every holder scrolling off goes straight to the pool
        // and through the listener.
        if (!Settings2.getInstance().markViewedOnRecycle) {
            // Resets each BaseHolder as it enters the pool so a reused holder starts clean.
            RecyclerView.RecycledViewPool postRecyclerPool = new RecyclerView.RecycledViewPool() {
                @Override
                public void putRecycledView(RecyclerView.ViewHolder holder) {
                    if (holder instanceof BaseHolder) {
                        ((BaseHolder) holder).reset();
                    }
                    super.putRecycledView(holder);
                }
            };
            // Per-view-type pool limits: 15 spare holders each for types 1, 2, 3 and 11, only 1
            // for type 16; types not listed keep RecyclerView's default of 5.
            postRecyclerPool.setMaxRecycledViews(1, 15);
            postRecyclerPool.setMaxRecycledViews(2, 15);
            postRecyclerPool.setMaxRecycledViews(3, 15);
            postRecyclerPool.setMaxRecycledViews(11, 15);
            postRecyclerPool.setMaxRecycledViews(16, 1);
            setRecycledViewPool(postRecyclerPool);
            setItemViewCacheSize(10);
        } else {
            setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(ViewHolder holder) {
                    AppLog.logInfo("Marking as viewed attempting: " + String.valueOf(holder.getClass()));
                    if (holder instanceof PostBaseViewHolder) {
                        int firstVisiblePosition = getFirstVisiblePosition();
                        Thing data = ((PostBaseViewHolder) holder).getData();
                        // A post is marked only if unvisited and its position is above the first
                        // visible one, meaning it scrolled off the top; e.g. with first visible
                        // 12, a holder at 9 is marked and one at 20 is not.
                        if (data != null && !data.isAnyVisited() && holder.getPosition() < firstVisiblePosition) {
                            PostsHelper.markViewed(getContext(), data);
                            AppLog.logInfo("Marking as viewed: " + data.getTitle());
                        }
                    }

                    // Every BaseHolder is reset whether or not it was marked.
                    if (holder instanceof BaseHolder) {
                        ((BaseHolder) holder).reset();
                    }
                }
            });
            setItemViewCacheSize(0);
        }

        // Layout manager and decoration are rebuilt on every call, after the adapter is in place.
        setupLayoutManager(newsFeedType);

        setupItemDecoration(newsFeedType);
    }

    /**
     * Wraps the stored posts adapter in a MoPubRecyclerAdapter, registers four renderers (static,
     * Flurry, Facebook, Google Play Services) that all bind the same view ids in the layout from
     * getAdLayoutRes, requests ads and attaches the wrapper. The context is cast to BaseActivity,
     * so any other context throws ClassCastException.
     */
    public void setupAds(int newsFeedType) {
        PostsRecyclerView.this.adsAdapter = new MoPubRecyclerAdapter((BaseActivity) getContext(), adapter);

        ViewBinder standardAdViewBinder;
        // Only feed types 0 and 1 map a main image view; the other layouts bind title, text, icon,
        // button and privacy icon alone.
        if (newsFeedType == 0 || newsFeedType == 1) {
            standardAdViewBinder = new ViewBinder.Builder(getAdLayoutRes(newsFeedType))
                    .titleId(R.id.ad_native_title)
                    .textId(R.id.ad_native_description)
                    .iconImageId(R.id.ad_native_icon)
                    .mainImageId(R.id.ad_native_image)
                    .callToActionId(R.id.ad_native_button)
                    .privacyInformationIconImageId(R.id.ad_native_privacy)
                    .build();
        } else {
            standardAdViewBinder = new ViewBinder.Builder(getAdLayoutRes(newsFeedType))
                    .titleId(R.id.ad_native_title)
                    .textId(R.id.ad_native_description)
                    .iconImageId(R.id.ad_native_icon)
                    .callToActionId(R.id.ad_native_button)
                    .privacyInformationIconImageId(R.id.ad_native_privacy)
                    .build();
        }
        MoPubStaticNativeAdRenderer staticRenderer = new MoPubStaticNativeAdRenderer(standardAdViewBinder);
        adsAdapter.registerAdRenderer(staticRenderer);

        // Flurry setup
        ViewBinder baseFlurryBinder;
        if (newsFeedType == 0 || newsFeedType == 1) {
            baseFlurryBinder = new ViewBinder.Builder(getAdLayoutRes(newsFeedType))
                    .titleId(R.id.ad_native_title)
                    .textId(R.id.ad_native_description)
                    .iconImageId(R.id.ad_native_icon)
                    .mainImageId(R.id.ad_native_image)
                    .callToActionId(R.id.ad_native_button)
                    .privacyInformationIconImageId(R.id.ad_native_privacy)
                    .build();
        } else {
            baseFlurryBinder = new ViewBinder.Builder(getAdLayoutRes(newsFeedType))
                    .titleId(R.id.ad_native_title)
                    .textId(R.id.ad_native_description)
                    .iconImageId(R.id.ad_native_icon)
                    .callToActionId(R.id.ad_native_button)
                    .privacyInformationIconImageId(R.id.ad_native_privacy)
                    .build();
        }

        // Flurry's renderer takes a FlurryViewBinder built around the base ViewBinder rather than
        // the ViewBinder itself.
        FlurryViewBinder flurryViewBinder = new FlurryViewBinder.Builder(baseFlurryBinder)
                .build();
        FlurryNativeAdRenderer flurryAdRenderer = new FlurryNativeAdRenderer(flurryViewBinder);
        adsAdapter.registerAdRenderer(flurryAdRenderer);

        // Facebook setup
        ViewBinder baseFacebookBinder;
        if (newsFeedType == 0 || newsFeedType == 1) {
            baseFacebookBinder = new ViewBinder.Builder(getAdLayoutRes(newsFeedType))
                    .titleId(R.id.ad_native_title)
                    .textId(R.id.ad_native_description)
                    .iconImageId(R.id.ad_native_icon)
                    .mainImageId(R.id.ad_native_image)
                    .callToActionId(R.id.ad_native_button)
                    .privacyInformationIconImageId(R.id.ad_native_privacy)
                    .build();
        } else {
            baseFacebookBinder = new ViewBinder.Builder(getAdLayoutRes(newsFeedType))
                    .titleId(R.id.ad_native_title)
                    .textId(R.id.ad_native_description)
                    .iconImageId(R.id.ad_native_icon)
                    .callToActionId(R.id.ad_native_button)
                    .privacyInformationIconImageId(R.id.ad_native_privacy)
                    .build();
        }

        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(baseFacebookBinder);
        adsAdapter.registerAdRenderer(facebookAdRenderer);

        // Google Play Services setup
        ViewBinder baseGooglePlayServicesBinder;
        if (newsFeedType == 0 || newsFeedType == 1) {
            baseGooglePlayServicesBinder = new ViewBinder.Builder(getAdLayoutRes(newsFeedType))
                    .titleId(R.id.ad_native_title)
                    .textId(R.id.ad_native_description)
                    .iconImageId(R.id.ad_native_icon)
                    .mainImageId(R.id.ad_native_image)
                    .callToActionId(R.id.ad_native_button)
                    .privacyInformationIconImageId(R.id.ad_native_privacy)
                    .build();
        } else {
            baseGooglePlayServicesBinder = new ViewBinder.Builder(getAdLayoutRes(newsFeedType))
                    .titleId(R.id.ad_native_title)
                    .textId(R.id.ad_native_description)
                    .iconImageId(R.id.ad_native_icon)
                    .callToActionId(R.id.ad_native_button)
                    .privacyInformationIconImageId(R.id.ad_native_privacy)
                    .build();
        }

        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(baseGooglePlayServicesBinder);
        adsAdapter.registerAdRenderer(googlePlayServicesAdRenderer);

        // Location is optional; with none available the ads are requested without request
        // parameters.
        Location location = LocationHelper.getLocation();

        if (location != null) {
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .location(location)
                    .build();

            adsAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID", requestParameters);
        } else {
            adsAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID");
        }

        // The wrapper becomes the attached adapter while the adapter field still holds the plain
        // posts adapter.
        super.setAdapter(PostsRecyclerView.this.adsAdapter);
    }

    /**
     * Does nothing unless ads were set up before; otherwise destroys the old wrapper and builds,
     * loads and attaches a fresh one for the given feed type.
     */
    public void reloadAds(int newsFeedType) {
        if (PostsRecyclerView.this.adsAdapter != null) {
            PostsRecyclerView.this.adsAdapter.destroy();

            // Rebuild the ads
            setupAds(newsFeedType);
        }
    }

    /**
     * The result is kept in the field so the position queries below can check its type.
     */
    public void setupLayoutManager(int newsFeedType) {
        layoutManager = LayoutManagerFactory.createLayoutManager(getContext(), newsFeedType);
        setLayoutManager(layoutManager);
    }

    /**
     * Removing the previous decoration first means repeated calls leave exactly one
     * HalfPaddingItemDecoration on the view.
     */
    public void setupItemDecoration(int newsFeedType) {
        if (itemDecoration != null) {
            // Remove the previous decorator
            removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }

        // Add in a new decoration
        itemDecoration = new HalfPaddingItemDecoration(getContext(), newsFeedType);
        addItemDecoration(itemDecoration);
    }

    /**
     * Returns the custom manager's isAtEnd; any other manager, including none, throws.
     */
    public boolean isFullSpan() {
        if (layoutManager instanceof CustomStaggeredGridLayoutManager) {
            return ((CustomStaggeredGridLayoutManager) layoutManager).isAtEnd();
        } else if (layoutManager instanceof CustomLinearLayoutManager) {
            return ((CustomLinearLayoutManager) layoutManager).isAtEnd();
        } else {
            throw new RuntimeException("Unsupported manager");
        }
    }

    /**
     * Same dispatch as isFullSpan, so it also throws when no supported manager is set.
     */
    public int getFirstVisiblePosition() {
        if (layoutManager instanceof CustomStaggeredGridLayoutManager) {
            return ((CustomStaggeredGridLayoutManager) layoutManager).getFirstVisiblePosition();
        } else if (layoutManager instanceof CustomLinearLayoutManager) {
            return ((CustomLinearLayoutManager) layoutManager).getFirstVisiblePosition();
        } else {
            throw new RuntimeException("Unsupported manager");
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * More than 10 rows down it jumps instantly; otherwise it animates, e.g. first visible 25
     * jumps while 6 smooth-scrolls.
     */
    public void scrollToTop() {
        if (getFirstVisiblePosition() > 10) {
            // Jump directly there
            getLayoutManager().scrollToPosition(0);
        } else {
            // Smooth scroll there
            smoothScrollToPosition(0);
        }
    }

    /**
     * Targets the last item of the plain posts adapter; with an empty adapter the position is -1.
     */
    public void scrollToBottom() {
        // Jump directly there
        getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
    }
}
