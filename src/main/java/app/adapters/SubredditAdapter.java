/*
 * Lays out a feed for a RecyclerView: a full-span spacer at position 0, an optional post info
 * header at position 1, then one post row per cursor row. Whether the header appears is decided on
 * each call to shouldShowHeader. getHeaderCount, getItemViewType and getItemId all use that test,
 * so the row-to-cursor mapping stays consistent. Both the row type and the holder depend on the UI
 * mode read from the data source, and a mode with no branch here throws.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.Settings2;
import app.UiSettings;
import app.messages.ComposeView;
import app.posts.PostViewTypes;
import app.util.FeedFilters;

import com.jalvavik.reddit_sync.ui.viewholders.DividerHolder;
import com.jalvavik.reddit_sync.ui.viewholders.SubredditHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.FullSpanViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostInfoHolder;

public class SubredditAdapter extends RedditAdapter {
    /**
     * Set on each swapCursor from the data source's current feed, so it changes only when a new
     * cursor arrives.
     */
    private boolean showHeader;
    private ComposeView dataSource;
    /**
     * Sort position passed to each post holder when it is bound; setSortIndex does not refresh
     * rows already bound.
     */
    private int sortIndex = 0;

    public SubredditAdapter(Context context, ComposeView dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    @Override
    public void swapCursor(Cursor cursor) {
        // Computed before the superclass refreshes the list, so the header count is already
        // current during that refresh.
        showHeader = FeedFilters.isNotSpecialFeed(dataSource.getSubreddit());
        super.swapCursor(cursor);
    }

    @Override
    public final int getHeaderCount() {
        // 2 reserves the spacer and the info header, shifting cursor row 0 to position 2; 1
        // reserves only the spacer.
        return shouldShowHeader() ? 2 : 1;
    }

    final boolean shouldShowHeader() {
        // The header also needs the feed's data to be loaded.
        boolean showHeader = this.showHeader && dataSource.getSubredditData() != null;

        // Hide the header for subreddits unless the setting allows it
        if (showHeader && dataSource.getSubredditData().title.equalsIgnoreCase("t5") && !Settings2.getInstance().subredditHeaderEnabled) {
            // Reached only for data titled t5 (in any case) while the subredditHeaderEnabled
            // setting is off.
            showHeader = false;
        }

        return showHeader;
    }

    public int getMode() {
        return dataSource.getUiMode();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 99;
        } else if (position == 1 && shouldShowHeader()) {
            // Post info header
            return 100;
        } else {
            int syncType = getSyncType(position);

            // Modes 0, 1 and 6 map the sync type to a card variant, and modes 9, 4, 2 and 7 map it
            // to a compact variant. For example, mode 2 uses the compact type even though its
            // holder comes from createCardHolder.
            if (getMode() == 0 || getMode() == 1 || getMode() == 6) {
                return PostViewTypes.toCardMode(syncType);
            } else if (getMode() == 9 || getMode() == 4 || getMode() == 2 || getMode() == 7) {
                return PostViewTypes.toCompactMode(syncType);
            } else {
                throw new PostViewTypes.UnsupportedTypeException();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 99) {
            return FullSpanViewHolder.create(getContext());
        } else if (viewType == 100) {
            return PostInfoHolder.create(getContext(), parent, getMode());
        } else {
            // Modes 0, 1, 6 and 100 pass isCardMode. Mode 2 is tested apart from the other compact
            // modes because it gets its own holder.
            if (UiSettings.isCardMode(getMode())) {
                return PostViewTypes.createFullCardHolder(getContext(), parent, dataSource, viewType, getMode());
            } else if (getMode() == 9 || getMode() == 4 || getMode() == 7) {
                return PostViewTypes.createCompactHolder(getContext(), parent, dataSource, viewType, getMode());
            } else if (getMode() == 2) {
                return PostViewTypes.createCardHolder(getContext(), parent, dataSource, viewType);
            } else {
                throw new UiSettings.UnsupportedUiModeException();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The spacer check stands apart from the chains below.
        if (holder instanceof FullSpanViewHolder) {
            ((FullSpanViewHolder) holder).markBound();
        }

        if (holder instanceof SubredditHolder) {
            ((SubredditHolder) holder).setData(getItem(position));
        }

        // The info header gets the feed's data rather than a cursor row; post and divider holders
        // get the cursor item at this position.
        if (holder instanceof PostInfoHolder) {
            ((PostInfoHolder) holder).comparePosition(dataSource.getSubredditData());
        } else if (holder instanceof PostBaseViewHolder) {
            ((PostBaseViewHolder) holder).bind(getItem(position), sortIndex);
        } else if (holder instanceof DividerHolder) {
            ((DividerHolder) holder).bind(getItem(position));
        }
    }

    public void setSortIndex(int position) {
        this.sortIndex = position;
    }

    @Override
    public long getItemId(int position) {
        // Id 100 for the info header matches its view type and stays stable; every other row uses
        // the base id.
        if (position == 1 && shouldShowHeader()) {
            return 100;
        } else {
            return super.getItemId(position);
        }
    }
}
