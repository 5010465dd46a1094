/*
 * Shows the presenter's cursor as a swipeable pager with one post per page, mixing in ad pages
 * when ads are enabled. PostsPagerAdapter turns pager positions into fragments, using isAdSlot,
 * countAdSlotsBefore and getTotalCount to map positions to cursor rows. It also records live
 * fragments, so the page listener can warm, release, prime and show or hide ads on the current
 * page and its neighbours. Each new cursor refreshes the adapter and binds posts to the pages
 * around the current one, and every listing change from the base class ends by replacing the
 * adapter.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import flags.FlagConstants;
import flags.FlagHolder;

import app.util.AdsHelper;

import butterknife.BindView;

import animation.BooleanCallback;

import app.ApiClientHolder;
import app.Settings2;

import app.ads.GalleryAdFragment;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;
import com.jalvavik.reddit_sync.ui.fragments.posts.pager.AbstractPagerFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.pager.PagerFragmentFactory;
import com.jalvavik.reddit_sync.ui.fragments.posts.pager.PagerImageFragment;
import com.jalvavik.reddit_sync.ui.views.HackyViewPager;

import ui.PageTransformer;

import app.common.AppLog;

import model2.Thing;

import com.squareup.otto.Subscribe;

public class HorizontalPostsFragment extends BasePostsFragment {
    public static final String TAG = "HorizontalPostsFragment";

    // UI bindings
    @BindView(R.id.fragment_posts_horizontal_root)
    View mRoot;
    @BindView(R.id.fragment_posts_horizontal_viewpager)
    HackyViewPager mViewPager;
    /**
     * resetAdapter replaces this object wholesale, so code should read the field each time rather
     * than keep a reference.
     */
    private PostsPagerAdapter adapter;

    // Interval between ad slots
    static int GAP_INTERVAL = 8;
    /**
     * Flipped by onChromeToggle; new page fragments are created with whatever value it holds at
     * that moment.
     */
    boolean chromeShown = true;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the HackyViewPager index
        outState.putInt("HackyViewPager_Pos", mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setNoAnimator() {
    }

    @Override
    public void setDefaultAnimator() {
    }

    @Override
    public void setEnterExitAnimator() {
    }

    @Override
    public void setupViews() {
        // Disable the end of list glow effect
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Create the gallery adapter
        adapter = new PostsPagerAdapter();
        mViewPager.setAdapter(adapter);
        // Set the viewpager up to only load one ahead and behind
        mViewPager.setOffscreenPageLimit(1);
        // Behind animation
        mViewPager.setPageTransformer(true, new PageTransformer());
        // Our custom OnPageChangeListener
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Start values mean no previous page and page 0 current, matching a fresh adapter.
            private int previousPosition;
            private int currentPosition;

            {
                previousPosition = -1;
                currentPosition = 0;
            }

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                previousPosition = currentPosition;
                currentPosition = position;

                // More posts are requested within the last three pages. For example, with 20
                // pages, selecting 17, 18 or 19 sends a request, and it repeats on each such
                // selection.
                if (position >= adapter.getCount() - 3) {
                    presenter.requestMorePosts();
                }

                // Tells the activity whether the pager has left the first page.
                if (getActivity() instanceof BooleanCallback) {
                    ((BooleanCallback) getActivity()).onToggled(position != 0);
                }

                // getFragment returns null for pages the adapter has not instantiated, and the
                // instanceof check covers that.
                Fragment fragment = adapter.getFragment(position);
                if (fragment instanceof PagerImageFragment) ((PagerImageFragment) fragment).warmUp();
            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state) {
                // When a drag starts, the current page and any neighbours inside the range release
                // their resources.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && adapter.getCount() > 0) {
                    int competentPosition = mViewPager.getCurrentItem();
                    int leftNeighbourPosition = competentPosition - 1;
                    int rightNeighbourPosition = competentPosition + 1;

                    if (leftNeighbourPosition >= 0) {
                        pausePage(leftNeighbourPosition);
                    }

                    pausePage(competentPosition);

                    if (rightNeighbourPosition < adapter.getCount()) {
                        pausePage(rightNeighbourPosition);
                    }
                }

                // When scrolling settles, the ad page that became current shows its ad and the
                // page just left hides its ad. Positions outside the adapter's range, such as the
                // initial previous value of -1, are skipped.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPosition >= 0 && currentPosition < adapter.getCount()) {
                        Fragment fragment = adapter.getFragment(currentPosition);
                        if (fragment != null && fragment instanceof GalleryAdFragment) {
                            ((GalleryAdFragment) fragment).showAmazonAd();
                        }
                    }

                    if (previousPosition >= 0 && previousPosition < adapter.getCount()) {
                        Fragment fragment = adapter.getFragment(previousPosition);
                        if (fragment != null && fragment instanceof GalleryAdFragment) {
                            ((GalleryAdFragment) fragment).hideAmazonAd();
                        }
                    }
                }
            }

            // This method will be invoked when the current page is scrolled, either as part
            // of a programmatically initiated smooth scroll or a user initiated touch scroll.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    public void setFabVisible(boolean visible) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Outside gallery mode the activity's own ads are shown; the cast requires the context to
        // be a BaseActivity.
        if (!isGalleryMode()) {
            ((BaseActivity) getContext()).showAds();
        }
    }

    @Override
    protected void onCursorChanged(Cursor cursor) {
        super.onCursorChanged(cursor);

        // Update the view pager
        adapter.notifyDataSetChanged();

        // Preload the data in children
        if (adapter.getCount() > 0) {
            // The current page and its neighbours, which the offscreen limit of 1 keeps
            // instantiated, are bound to their posts. Pages not yet created get their post in
            // getItem instead.
            int competentPosition = mViewPager.getCurrentItem();
            int leftNeighbourPosition = competentPosition - 1;
            int rightNeighbourPosition = competentPosition + 1;

            if (leftNeighbourPosition >= 0) {
                primePage(leftNeighbourPosition);
            }

            primePage(competentPosition);

            if (rightNeighbourPosition < adapter.getCount()) {
                primePage(rightNeighbourPosition);
            }
        }

        // Set the active viewpager item
        if (savedState != null && savedState.containsKey("HackyViewPager_Pos")) {
            int position = savedState.getInt("HackyViewPager_Pos", 0);
            savedState.remove("HackyViewPager_Pos");
            mViewPager.setCurrentItem(position, true);
        }
    }

    /**
     * Only post pages are released; ad pages and missing fragments are ignored.
     */
    private void pausePage(int leftNeighbourPosition) {
        Fragment fragment = adapter.getFragment(leftNeighbourPosition);
        if (fragment != null && fragment instanceof AbstractPagerFragment) {
            ((AbstractPagerFragment) fragment).release();
        }
    }

    /**
     * The instanceof check keeps ad slots from ever reaching getPostAt.
     */
    private void primePage(int leftNeighbourPosition) {
        Fragment fragment = adapter.getFragment(leftNeighbourPosition);
        if (fragment != null && fragment instanceof AbstractPagerFragment) {
            ((AbstractPagerFragment) fragment).bindPost(getPostAt(leftNeighbourPosition));
        }
    }

    @Override
    public void reloadPosts() {
        // Each listing change runs the base flow first and then swaps in a fresh adapter, so every
        // page is rebuilt from the new data.
        super.reloadPosts();
        // Reset the adapter
        resetAdapter();
    }

    @Override
    public void updateFilter(String subreddit, String access) {
        super.updateFilter(subreddit, access);
        // Reset the adapter
        resetAdapter();
    }

    @Override
    public void updateListing(String subreddit, String access, String sort, int color, int viewMode) {
        super.updateListing(subreddit, access, sort, color, viewMode);
        // Reset the adapter
        resetAdapter();
    }

    @Override
    public void resetListing(String subreddit, String access, String sort, int color, int viewMode) {
        super.resetListing(subreddit, access, sort, color, viewMode);
        // Reset the adapter
        resetAdapter();
    }

    public boolean isChromeShown() {
        return chromeShown;
    }

    @Subscribe
    public void onChromeToggle(FlagConstants event) {
        // Each event flips the flag and posts a FlagHolder with the new value through the API
        // client.
        boolean showChrome = !isChromeShown();
        ApiClientHolder.getClient().post(new FlagHolder(showChrome));
        chromeShown = showChrome;
    }

    void resetAdapter() {
        // The activity is told the pager is back at a non-advanced state, matching the
        // onToggled(position != 0) signal for page 0.
        if (getActivity() instanceof BooleanCallback) {
            ((BooleanCallback) getActivity()).onToggled(false);
        }

        // Refresh the adapter
        adapter = new PostsPagerAdapter();
        mViewPager.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_posts_horizontal;
    }

    boolean isGalleryMode() {
        // Ad pages appear only when ads are enabled and either the gallery-ads setting is on or
        // the host is CasualGalleryActivity.
        return AdsHelper.areAdsEnabled(getActivity()) && (Settings2.getInstance().galleryAds || getActivity() instanceof CasualGalleryActivity);
    }

    boolean isAdSlot(int position) {
        // Every eighth position except 0 is an ad slot: 8, 16, 24 and so on.
        return isGalleryMode() && position != 0 && position % GAP_INTERVAL == 0;
    }

    int countAdSlotsBefore(int position) {
        // Counts ad slots at or before the position; for example, 17 gives 2 (slots 8 and 16).
        return !isGalleryMode() ? 0 : position / GAP_INTERVAL;
    }

    /**
     * Example: 9 posts give 9 + 7/7 = 10 pages with an ad at 8; 16 posts give 16 + 14/7 = 18 pages
     * with ads at 8 and 16; a single post never gets an ad.
     */
    int getTotalCount() {
        // The first GAP_INTERVAL pages are posts, then each ad page is followed by GAP_INTERVAL - 1
        // posts, so no ad page comes after the final post.
        return getCursor() == null ? 0 : getCursor().getCount() + (isGalleryMode() && getCursor().getCount() > 1 ? (getCursor().getCount() - 2) / (GAP_INTERVAL - 1) : 0);
    }

    Thing getPostAt(int position) {
        // Subtracting the ad slots maps a pager position to a cursor row: position 9 reads row 8,
        // and position 17 reads row 15.
        return Thing.fromCursorAt(getCursor(), position - countAdSlotsBefore(position));
    }

    /**
     * The view pager adapter that creates a fragment for each post
     */
    class PostsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * SparseArray containing the current fragments for the adapter
         */
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public PostsPagerAdapter() {
            // The activity's support fragment manager is used, so the page fragments are managed
            // by the activity rather than by this fragment.
            super(getActivity().getSupportFragmentManager());
        }

        private void clearFragments() {
            AppLog.logInfoTagged(TAG, "Clearing registered fragments!");
            fragments.clear();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // When the data becomes empty, the recorded fragments are dropped so stale pages are
            // not looked up.
            if (getCount() == 0) {
                clearFragments();
            }
        }

        /**
         * Return an ad fragment for ad slots, otherwise a pager fragment for the post
         */
        @Override
        public Fragment getItem(int position) {
            // The ad check comes first, so ad positions never trigger a cursor lookup.
            if (isAdSlot(position)) {
                return GalleryAdFragment.newInstance();
            }

            // The factory picks the page type for the post; the cast requires it to return an
            // AbstractPagerFragment.
            AbstractPagerFragment fragment = (AbstractPagerFragment) PagerFragmentFactory.create(getPresenter(), getPostAt(position), isChromeShown());
            fragment.setSource(getPresenter());
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records each fragment the pager creates or restores; this is the only way
            // getFragment learns about pages.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is forgotten before the base class destroys it, so getFragment returns null
            // for pages that have left the range.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return getTotalCount();
        }
    }

}
