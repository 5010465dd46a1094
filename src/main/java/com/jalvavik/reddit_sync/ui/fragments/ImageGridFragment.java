/*
 * Displays a set of image URLs, passed in through the fragment arguments, as a grid of square
 * cells. AlbumAdapter pads the item count up to a whole number of rows. The extra cells draw blank
 * and act like the background, so tapping one finishes the activity just as tapping outside the
 * grid does. Each real cell shows a cached bitmap at once or asks the app's image manager for it,
 * but no request is made while the grid is flinging; when a fling ends, all visible cells are
 * redrawn so the skipped images get loaded. A tap posts the cell's position through the shared API
 * client, and a long press opens a peek dialog when the host is a MultiImageActivity.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import app.ApiClientHolder;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.util.ContextUtils;
import app.util.DeviceUtils;
import app.util.ScreenUtils;
import app.values.IntHolder;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.views.GridImageView;

import model2.Thing;

public class ImageGridFragment extends BaseFragment {
    // Keys
    private static String imageUrlsKey = "image_urls";

    // Urls to display
    private String[] imageUrls;

    // Image grid
    private GridView gridView;

    // Adapter for looking up images
    private AlbumAdapter adapter;

    /**
     * The URLs go into the arguments bundle rather than a field, so they come back when the system
     * recreates the fragment; onViewCreated reads them from there.
     */
    public static ImageGridFragment newInstance(String[] imageUrls) {
        ImageGridFragment f = new ImageGridFragment();

        Bundle args = new Bundle();
        args.putStringArray(imageUrlsKey, imageUrls);
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this fragment
        return inflater.inflate(getLayoutId(), null);
    }

    /**
     * Splits the screen width into equal square cells. One padding is taken off for each outer
     * edge and one for every gap between columns, and the rest is divided by the column count with
     * integer division. For a 1080 px screen, 16 px padding and 3 columns: 1080 - 16 - 16 - 32 =
     * 1016, and 1016 / 3 = 338 px per cell.
     */
    public static int getColumnWidth() {
        int columns = RedditApplication.getAppContext().getResources().getInteger(R.integer.grid_columns);
        int pad = RedditApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.static_padding_regular);

        return (DeviceUtils.getScreenWidth() - pad - pad - pad * (columns - 1)) / columns;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Close on background
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Get the image urls
        imageUrls = getArguments().getStringArray(imageUrlsKey);

        // Get the grid
        gridView = (GridView) view.findViewById(R.id.image_grid);

        // Set the adapter
        adapter = new AlbumAdapter(getActivity(), gridView, imageUrls);
        // The adapter keeps a reference to the grid so it can read its column count and invalidate
        // it when a fling ends.
        gridView.setAdapter(adapter);

        // Account for the toolbar and status bar
        int padding = 0;

        // With translucent bars the grid is drawn under the status bar too, so the top inset is
        // the action bar plus the status bar; otherwise only the action bar is cleared.
        if (DeviceUtils.hasTranslucentBars(getActivity())) {
            padding += ScreenUtils.getActionBarSize(getActivity()) + ScreenUtils.getStatusBarHeight((Context) getActivity());
        } else {
            padding += ScreenUtils.getActionBarSize(getActivity());
        }

        // Account for nav bar
        int endPadding = 0;

        // The bottom inset is the navigation bar height only when bars are translucent, and zero
        // otherwise; the left and right padding from the layout are kept.
        if (DeviceUtils.hasTranslucentBars(getActivity())) {
            endPadding += ScreenUtils.getNavigationBarHeight(getActivity());
        }

        gridView.setPadding(gridView.getPaddingLeft(), padding, gridView.getPaddingRight(), endPadding);

        // Listen for scroll state changes
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll state is forwarded so the adapter can hold off image requests
                // during a fling and reload the skipped images after it.
                adapter.setScrollState(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Listen for clicks
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the URL count are the blank filler cells added by getCount,
                // so a tap there closes the activity like a tap on the background.
                if (position >= imageUrls.length) {
                    getActivity().finish();
                    return;
                }

                // The position is wrapped in an IntHolder and posted on the same client that
                // BaseFragment registers with in onStart; whatever that client delivers it to
                // decides what the selection does.
                ApiClientHolder.getClient().post(new IntHolder(position));
            }
        });

        // Listen for long clicks
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Filler cells behave as background here too, and returning true consumes the long
                // press so no ordinary item click follows it.
                if (position >= imageUrls.length) {
                    getActivity().finish();
                    return true;
                }

                // The peek dialog is built from the host's own URL for this position, so nothing
                // opens under any other host, though the long press is still consumed.
                if (getActivity() instanceof MultiImageActivity) {
                    ImagePeekDialogFragment.show(getActivity(), Thing.withUrlAndPreview(((MultiImageActivity) getActivity()).getUrl(position)));
                }
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_grid;
    }

    /**
     * Image grid view holder
     */
    static class ImageViewHolder {
        View topPadding;
        View bottomPadding;

        View wrapper;
        GridImageView imageView;

        /**
         * The URL this cell was last bound to. The load callback compares against it, so a
         * recycled cell never shows another position's bitmap.
         */
        String url;

        TextView text;
    }

    /**
     * Image grid adapter
     */
    public static class AlbumAdapter extends BaseAdapter {
        // Width of each image
        private final int columnWidth;

        // Scroll state for image loading
        private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        // Urls to load
        private final String[] urls;

        // Grid view obj
        private final GridView gridView;

        // Parent activity
        private final Activity activity;

        /**
         * The column width is computed once here and reused for every cell the adapter creates.
         */
        public AlbumAdapter(
                Activity activity,
                GridView gridView,
                String[] urls) {
            // Set activity
            this.activity = activity;
            this.gridView = gridView;

            // Set urls
            this.urls = urls;

            // Set width
            this.columnWidth = ImageGridFragment.getColumnWidth();
        }

        /**
         * wasFast is read before the field is overwritten. The visible views are redrawn only on
         * leaving a fling, and that redraw calls getView again, which now submits the requests it
         * skipped while flinging.
         */
        public void setScrollState(int scrollState) {
            // Check if fast
            boolean wasFast = this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;

            // Set scroll state
            this.scrollState = scrollState;

            // If it was fast, invalidate all the views
            if (wasFast) {
                gridView.invalidateViews();
            }
        }

        @Override
        public int getCount() {
            // Rounds the URL count up to the next multiple of the column count so the last row is
            // full. With 7 URLs and 3 columns the loop stops at 9, giving two filler cells; with 0
            // URLs the count stays 0.
            int count = urls.length;

            int columnCount = RedditApplication.getAppContext().getResources().getInteger(R.integer.grid_columns);

            // Round up to fill the last row
            while (count % columnCount != 0) {
                count++;
            }

            return count;
        }

        @Override
        public Object getItem(int i) {
            // Items carry no data objects; the click listeners work from the position alone.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Set or inflate view
            ImageViewHolder viewHolder;

            // A new cell is inflated only when no recycled view is passed in. Its child views are
            // looked up once and kept in the holder stored as the view's tag. The image is sized
            // to columnWidth square only at creation, since every cell shares that width.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.fragment_image_grid_item, null);
                viewHolder = new ImageViewHolder();

                viewHolder.topPadding = convertView.findViewById(R.id.top_padding);
                viewHolder.bottomPadding = convertView.findViewById(R.id.bottom_padding);

                viewHolder.wrapper = convertView.findViewById(R.id.image_view_wrapper);
                viewHolder.imageView = (GridImageView) convertView.findViewById(R.id.image_view);
                viewHolder.text = (TextView) convertView.findViewById(R.id.image_view_text);

                // Setup layout
                viewHolder.imageView.getLayoutParams().width = columnWidth;
                viewHolder.imageView.getLayoutParams().height = columnWidth;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ImageViewHolder) convertView.getTag();
            }

            // Check top padding
            if (position < gridView.getNumColumns()) {
                // Only the first row, the positions below the grid's column count, shows the top
                // spacer.
                viewHolder.topPadding.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topPadding.setVisibility(View.GONE);
            }

            // Check bottom padding
            if (position == getCount() - 1) {
                // Only the very last position shows the bottom spacer, even when that position is
                // a filler cell.
                viewHolder.bottomPadding.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomPadding.setVisibility(View.GONE);
            }

            // If out of bounds, return empty / invisible
            if (position >= urls.length) {
                // Filler cells use INVISIBLE rather than GONE so they still take up their grid
                // space, and the method returns before any URL is bound to them.
                viewHolder.wrapper.setVisibility(View.INVISIBLE);
                viewHolder.imageView.setVisibility(View.INVISIBLE);
                viewHolder.text.setVisibility(View.GONE);

                return convertView;
            }

            // Set visibility
            viewHolder.wrapper.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.VISIBLE);

            // Get url
            viewHolder.url = urls[position];

            // If it's an ad, handle it
            if ("ad".equals(viewHolder.url)) {
                // An entry equal to "ad" shows the cell's text view with no image, and no bitmap
                // is loaded for it.
                viewHolder.imageView.setImageBitmap(null);
                viewHolder.text.setVisibility(View.VISIBLE);
            } else {
                viewHolder.text.setVisibility(View.GONE);

                // Get cached bitmap
                Bitmap cachedBitmap = RedditApplication.imageManager.getBitmap(viewHolder.url);

                // The bitmap cache is checked first. On a miss the image is cleared, so a recycled
                // cell does not keep its old picture while the new one loads.
                if (cachedBitmap != null) {
                    // Set bitmap
                    viewHolder.imageView.setImageBitmap(cachedBitmap);
                } else {
                    // Set blank bitmap
                    viewHolder.imageView.setImageBitmap(null);

                    // During a fling no request is made; setScrollState redraws the grid when the
                    // fling ends, which reaches this point again and submits the request then.
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        RedditApplication.imageManager.submitRequest(new ImageRequest("ImageGridFragment", viewHolder.url, true, new RequestListener() {
                            @Override
                            public void onBitmapLoaded(final String url, final Bitmap bitmap) {
                                // If no longer active
                                if (ContextUtils.isDestroyed(activity)) {
                                    // The callback can arrive after the activity is gone, so it
                                    // stops before touching any view.
                                    return;
                                }

                                // If viewer is at the URL that the request started with, apply
                                if (url.equals(viewHolder.url)) {
                                    // The holder may have been rebound to a different URL while
                                    // this load was running; applying the bitmap only on a match
                                    // keeps recycled cells correct.
                                    viewHolder.imageView.setImageBitmap(bitmap);

                                    // On API 16 and above the newly loaded image fades in from
                                    // fully transparent to opaque.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        viewHolder.imageView.setAlpha(0F);
                                        viewHolder.imageView.animate().alpha(1F).start();
                                    }
                                }
                            }
                        }));
                    }
                }
            }


            return convertView;
        }
    }
}
