/*
 * Shows an album as a swipeable pager of image pages. loadAlbum takes the list from intent arrays,
 * or classifies the content URL and loads it from tumblr, eroshare or imgur, retrying as a single
 * imgur image when an album is not found. Each success passes through restoreCachedAlbum, which
 * fills the parallel url, description and source arrays and the start page and may insert ad
 * pages, and then setupPager. The adapter appends a grid page when source URLs exist. Bus
 * subscribers handle grid picks, background alpha and info-sheet state, and onStop writes the
 * current page into cached album responses.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.Settings2;
import app.ThemeColors;
import app.ads.GalleryAdFragment;
import app.common.AppLog;
import app.common.StringUtils2;
import app.events.FlaggedIndex;
import app.events.WindowAlphaEvent;
import app.imgur.model.ImgurAlbum;
import app.imgur.url.ImgurUrls;
import app.link.LinkClassifier;
import app.link.LinkHandler;
import app.media.remote.EroshareAlbumRequest;
import app.media.remote.TumblrPostRequest;
import app.util.AdsHelper;
import app.values.IntHolder;
import app.ui.AlbumSaver;
import app.ui.ToastUtils;

import butterknife.BindView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;
import com.jalvavik.reddit_sync.ui.fragments.ImageGridFragment;
import com.jalvavik.reddit_sync.ui.fragments.ImageViewerFragment;
import com.jalvavik.reddit_sync.ui.views.HackyViewPager;

import com.squareup.otto.Subscribe;

import flair.model.FlairArrays;

import imgur.ImgurAlbumRequest;
import imgur.ImgurImageRequest;
import imgur.ImgurLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class MultiImageActivity extends AbstractImageActivity {
    /**
     * Hidden by setupPager once album data exists; on a load failure the activity finishes
     * instead.
     */
    @BindView(R.id.fragment_multi_image_progress)
    ProgressBar mAlbumProgressBar;
    @BindView(R.id.fragment_multi_image_pager)
    public HackyViewPager mViewPager;
    /**
     * Replaced on each setupPager; menu handlers check it for null because it stays unset until
     * album data has arrived.
     */
    private ImagePagerAdapter pagerAdapter;
    /**
     * Whether image pages show their info sheet; given to each newly created ImageViewerFragment
     * and pushed to existing ones by bottomSheetChanged.
     */
    private boolean infoVisible;
    private boolean scrolling;
    /**
     * Page the pager opens on, taken from the loaded album in restoreCachedAlbum; it stays 0 for
     * albums given as intent arrays.
     */
    private int pageIndex;
    /**
     * Parallel arrays indexed by pager position, where the value "ad" marks an inserted ad page.
     * sourceUrls stays null for intent-array albums, which removes the trailing grid page.
     */
    private String[] urls, descriptions, sourceUrls;
    /**
     * Live page fragments keyed by pager position: getItem adds them, destroyItem removes them,
     * and listeners use them to reach ad and image pages.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Set when setupPager runs while paused, so onResume builds the pager then.
     */
    private boolean pagerPending;

    @Override
    protected void setupDelegate() {
        // The layout must be set before super.setupDelegate, because binding looks up the pager,
        // progress bar and root view in it.
        setContentView(R.layout.activity_multiple_image);

        // Call parent to bind views
        super.setupDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call the parent method
        super.onCreate(savedInstanceState);
        AppLog.logInfoTagged("MultiImageActivity", "onCreated called");

        // Should we use the translucent background hack?
        if (Settings2.getInstance().transparentBackground) {
            mRootView.setBackgroundDrawable(backgroundDrawable);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        overridePendingTransition(R.anim.video_enter, R.anim.video_exit);

        // Load the gallery
        AppLog.logInfoTagged("MultiImageActivity", "Loading gallery");
        loadAlbum();
    }

    /**
     * Intent arrays are applied first and set up the pager at once. URL handling then continues in
     * this order: tumblr posts, any URL containing "eroshare.com", imgur multi-image URLs built
     * locally, and everything else through ImgurLoader. A later successful load replaces what the
     * arrays set up.
     */
    private void loadAlbum() {
        if (getIntent().hasExtra("urls_content")) {
            urls = getIntent().getStringArrayExtra("urls_content");
            descriptions = getIntent().getStringArrayExtra("descriptions");
            setupPager();
        }

        if (StringUtils2.isEmptyText(getUrlContent())) {
            return;
        }

        if (LinkClassifier.isTumblrPost(getUrlContent())) {
            // Try loading tumblr service
            RedditApplication.backgroundRequestQueue.add(new TumblrPostRequest(getUrlContent(), new Response.Listener<FlairArrays>() {
                @Override
                public void onResponse(FlairArrays arrays) {
                    onAlbumLoaded(arrays);
                }

                public void onAlbumLoaded(FlairArrays arrays) {
                    // Activity has been backed out of
                    if (getActivity() == null) {
                        return;
                    }

                    // A null result counts as a failure: showLoadError toasts and closes the
                    // screen.
                    if (arrays == null) {
                        showLoadError();
                    } else {
                        restoreCachedAlbum(arrays);
                        setupPager();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError vError) {
                    // Activity has been backed out of
                    if (getActivity() == null) {
                        return;
                    }

                    // A tumblr failure is not shown as an error: the URL is handed to the general
                    // link handler and this screen closes.
                    LinkHandler.openLink(getActivity(), getUrlContent());
                    finish();
                }
            }));
        } else if (getUrlContent().contains("eroshare.com")) {
            RedditApplication.backgroundRequestQueue.add(new EroshareAlbumRequest(getUrlContent(), new Response.Listener<FlairArrays>() {
                @Override
                public void onResponse(FlairArrays arrays) {
                    onAlbumLoaded(arrays);
                }

                public void onAlbumLoaded(FlairArrays arrays) {
                    // Activity has been backed out of
                    if (getActivity() == null) {
                        return;
                    }

                    if (arrays == null) {
                        showLoadError();
                    } else {
                        restoreCachedAlbum(arrays);
                        setupPager();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError vError) {
                    // Activity has been backed out of
                    if (getActivity() == null) {
                        return;
                    }

                    // Only an AlbumNotFoundError leads to a second try of the same URL as a single
                    // imgur image, whose result takes the same restore-and-build path; any other
                    // error, or a failed retry, ends in showLoadError.
                    if (vError instanceof ImgurAlbumRequest.AlbumNotFoundError) {
                        RedditApplication.backgroundRequestQueue.add(new ImgurImageRequest(getUrlContent(), new Response.Listener<FlairArrays>() {
                            @Override
                            public void onResponse(FlairArrays arrays) {
                                onAlbumLoaded(arrays);
                            }

                            public void onAlbumLoaded(FlairArrays arrays) {
                                // Activity has been backed out of
                                if (getActivity() == null) {
                                    return;
                                }

                                if (arrays == null) {
                                    showLoadError();
                                } else {
                                    restoreCachedAlbum(arrays);
                                    setupPager();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError vError) {
                                // Activity has been backed out of
                                if (getActivity() == null)
                                    return;

                                showLoadError();
                            }
                        }));
                    } else {
                        showLoadError();
                    }
                }
            }));
        } else if (ImgurUrls.isMultiImageUrl(getUrlContent())) {
            // Multi-image URLs carry their image ids in the URL itself, so the album is built here
            // without a request. Each slot gets the full image URL in ids and the thumbnail URL in
            // texts, which becomes the grid page's source list.
            String[] images = ImgurUrls.extractIds(getUrlContent());
            FlairArrays multi = new FlairArrays(images.length);
            ImgurAlbum imgurAlbum = new ImgurAlbum(images);

            for (int i = 0; i < imgurAlbum.getSize(); i++) {
                multi.ids[i] = imgurAlbum.getImage(i).getImageUrl();
                multi.texts[i] = imgurAlbum.getImage(i).getThumbnailUrl();
            }

            restoreCachedAlbum(multi);
            setupPager();
        } else {
            // Any other URL goes through ImgurLoader with the same handling as the eroshare
            // branch: null means error, and AlbumNotFoundError retries it as a single image.
            ImgurLoader.load(getUrlContent(), new Response.Listener<FlairArrays>() {
                @Override
                public void onResponse(FlairArrays arrays) {
                    onAlbumLoaded(arrays);
                }

                public void onAlbumLoaded(FlairArrays arrays) {
                    // Activity has been backed out of
                    if (getActivity() == null) {
                        return;
                    }

                    if (arrays == null) {
                        showLoadError();
                    } else {
                        restoreCachedAlbum(arrays);
                        setupPager();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError vError) {
                    // Activity has been backed out of
                    if (getActivity() == null) {
                        return;
                    }

                    if (vError instanceof ImgurAlbumRequest.AlbumNotFoundError) {
                        RedditApplication.backgroundRequestQueue.add(new ImgurImageRequest(getUrlContent(), new Response.Listener<FlairArrays>() {
                            @Override
                            public void onResponse(FlairArrays arrays) {
                                onAlbumLoaded(arrays);
                            }

                            public void onAlbumLoaded(FlairArrays arrays) {
                                // Activity has been backed out of
                                if (getActivity() == null) {
                                    return;
                                }

                                if (arrays == null) {
                                    showLoadError();
                                } else {
                                    restoreCachedAlbum(arrays);
                                    setupPager();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError vError) {
                                // Activity has been backed out of
                                if (getActivity() == null)
                                    return;

                                showLoadError();
                            }
                        }));
                    } else {
                        showLoadError();
                    }
                }
            });
        }
    }

    /**
     * Every unrecoverable load failure ends here, so a failed album closes instead of leaving an
     * empty viewer open.
     */
    private void showLoadError() {
        ToastUtils.showToast("Error loading album", getContext());
        finish();
    }

    // Apply the loaded album and its cached position, inserting ad slots when ads are enabled
    private void restoreCachedAlbum(FlairArrays arrays) {
        AppLog.logInfoTagged("MultiImageActivity", "Using cached position: " + arrays.size);
        // The album's size field is used as the start page index, which setupPager later passes to
        // setCurrentItem.
        pageIndex = arrays.size;
        urls = arrays.ids;
        descriptions = arrays.names;
        sourceUrls = arrays.texts;

        // Ads are inserted only for albums of more than three images, before original items 3 and
        // 6, so at most two. For 8 images the pages become img0, img1, img2, ad, img3, img4, img5,
        // ad, img6, img7: ten pages with ads at 3 and 7.
        if (urls.length > 3 && AdsHelper.areAdsEnabled(getActivity())) {
            ArrayList<String> adjustedUrls = new ArrayList<>();
            ArrayList<String> adjustedNames = new ArrayList<>();
            ArrayList<String> adjustedTexts = new ArrayList<>();
            ArrayList<String> sourceTexts = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                if (i % 3 == 0 && i > 0 && i <= 6) {
                    adjustedUrls.add("ad");
                    adjustedNames.add("ad");
                    adjustedTexts.add("ad");
                    sourceTexts.add("ad");
                }
                adjustedUrls.add(urls[i]);
                adjustedTexts.add(descriptions[i]);
                sourceTexts.add(sourceUrls[i]);
            }

            // The lists are copied back into fresh arrays so urls, descriptions and sourceUrls
            // stay the same length with "ad" at matching indexes.
            urls = new String[adjustedUrls.size()];
            descriptions = new String[adjustedTexts.size()];
            sourceUrls = new String[sourceTexts.size()];
            adjustedUrls.toArray(urls);
            adjustedTexts.toArray(descriptions);
            sourceTexts.toArray(sourceUrls);
        }
    }

    /**
     * Creates a fragment tag to use with the pager adapter
     *
     * @param index the desired fragment index
     * @return the fragment tag to use
     */
    private String fragmentTagAt(int index) {
        // This builds a pager-style tag for the index; the numeric part is used as it stands.
        return "android:switcher:2131296599:" + index;
    }

    /**
     * setupPager can be called from network callbacks, so it bails out if the activity is
     * finishing or paused; when paused, the pager is built once the activity resumes.
     */
    private void setupPager() {
        // Avoid an NPE by ensuring our fragment manager exists
        if (getSupportFragmentManager() == null) {
            // Network callbacks can arrive at any time, so the pager is built only when the
            // fragment manager exists and the activity is not finishing.
            return;
        }

        // Ensure we're still in a working state
        if (isFinishing()) {
            return;
        }

        // Disable if we're paused
        if (isPaused()) {
            // While paused, building is deferred: the flag makes onResume call this method again.
            pagerPending = true;
            return;
        }
        pagerPending = false;

        // Avoid an NPE by ensuring our fragment manager exists
        if (getSupportFragmentManager() == null) {
            return;
        }

        // The menu is rebuilt so grid and download visibility match the newly loaded arrays.
        invalidateOptionsMenu();

        // Hide the progress bar
        mAlbumProgressBar.setVisibility(View.GONE);

        // Only one page on each side stays alive; pages further away are destroyed and leave
        // fragments through destroyItem.
        mViewPager.setOffscreenPageLimit(1);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The listener keeps its own current and previous page; previousPosition starts at -1,
            // so a settle before any page change has no page to stop.
            private int currentPosition = 0, previousPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Besides recording the move, the activity's position is updated and the menu
                // rebuilt, since the menu depends on whether the page is an image or the grid.
                previousPosition = currentPosition;
                currentPosition = position;
                setCurrentPosition(position);
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only once the pager settles does it show the ad on the page it landed on and
                // hide the one on the page it left.
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Bounds checks skip the grid page, whose index equals urls.length and has no
                    // urls entry; with 5 urls the grid is page 5 and is skipped.
                    if (currentPosition >= 0 && currentPosition < urls.length && urls[currentPosition].equals("ad")) {
                        Fragment f = fragments.get(currentPosition);

                        // The fragment may already be destroyed and missing from fragments, or be
                        // another type, so both cases are checked.
                        if (f != null && f instanceof GalleryAdFragment) {
                            ((GalleryAdFragment) f).showAmazonAd();
                        }
                    }

                    if (previousPosition >= 0 && previousPosition < urls.length && urls[previousPosition].equals("ad")) {
                        Fragment f = fragments.get(previousPosition);
                        if (f != null && f instanceof GalleryAdFragment) {
                            ((GalleryAdFragment) f).hideAmazonAd();
                        }
                    }
                }
            }
        });
        mViewPager.setCurrentItem(pageIndex);
    }

    private boolean hasUrls() {
        // False for null or empty arrays; menu code checks it before indexing urls.
        return !(urls == null || urls.length <= 0);
    }

    /**
     * Builds pages from the activity's arrays when the pager asks for them, so those arrays must
     * be filled before the adapter is set.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void restoreState(Parcelable parcel, ClassLoader class_loader) {
            super.restoreState(parcel, class_loader);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no page state from this adapter into the activity's saved
            // state.
            return null;
        }

        @Override
        public int getCount() {
            // One grid page is appended when source URLs exist and there is more than one url: 10
            // urls with sourceUrls give 11 pages, page 10 being the grid. A single image or an
            // intent-array album has exactly urls.length pages.
            return sourceUrls != null && urls.length > 1 ? urls.length + 1 : urls.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment f;

            // Positions below urls.length are image or ad pages; the one position past them is the
            // grid page, which gets the whole sourceUrls list.
            if (position < urls.length) {
                if (urls[position].equals("ad")) {
                    f = GalleryAdFragment.newInstance();
                } else {
                    // The count passed is urls.length, which includes any inserted ad pages, and
                    // infoVisible makes new pages open with the current sheet state.
                    f = ImageViewerFragment.newInstance(urls.length, position, getSubreddit(), urls[position], getUrlTitle(), descriptions[position], getCommentsUrl(), infoVisible);
                }
            } else {
                f = ImageGridFragment.newInstance(sourceUrls);
            }

            // Keep a reference to the fragment
            fragments.put(position, f);

            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the entry keeps fragments limited to pages the pager still holds.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Fetches the url at the given position in the album
     *
     * @param position the position in the album
     * @return the image url
     */
    public String getUrl(int position) {
        // Position indexes the possibly ad-adjusted array, so it must be below urls.length; the
        // grid page's index is out of range.
        return urls[position];
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_grid) {
            if (mViewPager != null && pagerAdapter != null) {
                // getCount() is one past the last page; ViewPager clamps it to the last page,
                // which is the grid page when one exists.
                mViewPager.setCurrentItem(pagerAdapter.getCount(), false);
            }

            return true;
        } else if (item.getItemId() == R.id.menu_download) {
            if (mViewPager != null && pagerAdapter != null) {
                // Download first asks for confirmation, and saving then goes through the
                // permission check.
                new AlertDialog.Builder(getActivity()).setTitle("Download gallery?").setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPermissionAndSave();
                    }
                }).setNegativeButton("Cancel", null).create().show();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Both items start hidden and are turned on by position: on an image page of a multi-image
        // album with source URLs only the grid item shows; on the grid page (position at or past
        // urls.length) only download shows, with a close icon. Otherwise, for example for a single
        // image, neither shows.
        menu.findItem(R.id.menu_download).setVisible(false);
        menu.findItem(R.id.menu_grid).setVisible(false);

        if (hasUrls() && getCurrentPosition() < urls.length && urls.length > 1 && sourceUrls != null) {
            // Image screen
            menu.findItem(R.id.menu_grid).setVisible(true);

            // Remove the close button
            toolbar.setNavigationIcon(new ColorDrawable(Color.TRANSPARENT));
        } else if (hasUrls() && getCurrentPosition() >= urls.length) {
            // Album grid
            menu.findItem(R.id.menu_grid).setVisible(false);
            menu.findItem(R.id.menu_download).setVisible(true);

            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        }

        ThemeColors.tintMenu(menu, Color.WHITE);
        return true;
    }

    // Jumps to the image picked in the album grid
    @Subscribe
    public void onGridItemSelected(final IntHolder event) {
        // event.value is used directly as a pager position, jumping without smooth scrolling.
        mViewPager.setCurrentItem(event.value, false);
    }

    /**
     * Sets the background/status bar alpha value
     *
     * @param event the event containing the desired alpha
     */
    @Subscribe
    public void onWindowAlphaChanged(final WindowAlphaEvent event) {
        AppLog.logInfo("Alpha changed: " + event.alpha);

        // Only a changed alpha is applied to the shared background drawable, which is visible only
        // when the transparent background setting placed it on the root view.
        if (event.alpha != backgroundDrawable.getAlpha()) {
            backgroundDrawable.setAlpha(event.alpha);
        }
    }

    public void checkPermissionAndSave() {
        // Saves at once when write storage is granted; otherwise requests it with code 100, and
        // onRequestPermissionsResult saves if the user grants it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveAlbum();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty permissions array, as for an interrupted request, is ignored; only code 100 is
        // handled, and only its first result decides.
        if (permissions.length > 0) {
            switch (requestCode) {
                case 100: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast(getActivity(), "Permission granted!");
                        saveAlbum();
                    } else {
                        ToastUtils.showToast(getActivity(), "Permission not granted!");
                    }
                }
            }
        }
    }

    /**
     * Passes the album URLs off to the album saver to be saved/downloaded
     */
    public void saveAlbum() {
        // The album id is extracted from the content URL, and AlbumSaver is given the subreddit,
        // that id and the current url array; no reference to the saver is kept here.
        String albumId = ImgurUrls.extractId(getUrlContent());
        new AlbumSaver(getSubreddit(), albumId, urls);
    }

    @Subscribe
    public void bottomSheetChanged(FlaggedIndex event) {
        // Only events for the page now shown change the state; every live image fragment is then
        // updated so neighbouring pages match when swiped to.
        if (getCurrentPosition() == event.index) {
            infoVisible = event.selected;

            for (int i = 0; i < fragments.size(); i++) {
                // Pass the new info state to each image fragment
                AppLog.logInfo("Updating: " + i);
                Fragment f = fragments.valueAt(i);

                if (f instanceof ImageViewerFragment) {
                    ((ImageViewerFragment) f).setSheetExpanded(infoVisible);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pagerPending) {
            setupPager();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("Config change: " + newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppLog.logInfoTagged("MultiImageActivity", "Views: " + mViewPager.getChildCount());

        // Nothing to persist or remove if no pages were ever created.
        if (fragments.size() <= 0) {
            return;
        }

        // Avoid updating cache when there isn't any content
        if (!StringUtils2.isEmptyText(getUrlContent())) {
            // Update the cache position for the imgur album
            if (getUrlContent().contains("imgur")) {
                // For imgur URLs the cached album response is parsed as JSON and its position key
                // replaced with the current page, then written back under the same cache key. Any
                // exception, such as a missing cache entry or data that is not JSON, is printed
                // and skipped.
                try {
                    // Get the current position in the gallery for the bundle
                    int position = mViewPager.getCurrentItem();

                    // Fetch the cache entry and add the position to it
                    Cache.Entry entry = RedditApplication.backgroundRequestQueue.getCache().get(ImgurAlbumRequest.buildUrl(getUrlContent()));

                    // Create a jsonobject from the cache entry data
                    String jsonString = new String(entry.data);
                    JSONObject jsonResponse = new JSONObject(jsonString);

                    // Update the position
                    if (jsonResponse.has("position")) {
                        jsonResponse.remove("position");
                    }
                    jsonResponse.put("position", position);

                    // Set the new data and add the entry back to the cache
                    entry.data = jsonResponse.toString().getBytes();
                    RedditApplication.backgroundRequestQueue.getCache().put(ImgurAlbumRequest.buildUrl(getUrlContent()), entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Update the cache position for the eroshare album
            if (getUrlContent().contains("eroshare")) {
                // The same position update for eroshare URLs, keyed by
                // EroshareAlbumRequest.buildUrl; a URL matching both checks updates both entries.
                try {
                    // Get the current position in the gallery for the bundle
                    int position = mViewPager.getCurrentItem();

                    // Fetch the cache entry and add the position to it
                    Cache.Entry entry = RedditApplication.backgroundRequestQueue.getCache().get(EroshareAlbumRequest.buildUrl(getUrlContent()));

                    // Create a jsonobject from the cache entry data
                    String jsonString = new String(entry.data);
                    JSONObject jsonResponse = new JSONObject(jsonString);

                    // Update the position
                    if (jsonResponse.has("position")) {
                        jsonResponse.remove("position");
                    }
                    jsonResponse.put("position", position);

                    // Set the new data and add the entry back to the cache
                    entry.data = jsonResponse.toString().getBytes();
                    RedditApplication.backgroundRequestQueue.getCache().put(EroshareAlbumRequest.buildUrl(getUrlContent()), entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Walks fragments from the highest index down, using each index as a key, removing each
        // entry from the map and adding its fragment to the transaction.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            AppLog.logInfoTagged("MultiImageActivity", "Removing: " + f);
            fragments.remove(i);
            if (f != null) {
                t.remove(f);
            }
        }
    }

    protected int getNavigationMode() {
        return 2;
    }
}
