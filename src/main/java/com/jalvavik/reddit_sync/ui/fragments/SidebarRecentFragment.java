/*
 * Shows a sidebar list of recently viewed posts, with an optional card for one post above it.
 * newInstance puts a post id and a header flag into the arguments. onViewCreated reads them,
 * themes the header areas, adds a hidden SmallCardHolder, and attaches a RecentAdapter that reads
 * the shared posts list that reloadPosts fills. Hiding a row removes its entry from RecentPosts
 * and reloads the list. postUpdated, an Otto subscriber, shows and binds the card only for the
 * post whose id matches the argument id.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.events.PostHolder;
import app.link.LinkHelper;
import app.common.AppLog;
import app.util.NightHelper;
import app.util.RecentPosts;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.SmallCardHolder;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.apache.commons.lang3.ObjectUtils;

public class SidebarRecentFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    static String idArgKey = "id";
    static String headerArgKey = "header";

    RecentAdapter adapter;
    String postId;
    /**
     * Created in onViewCreated. It stays hidden until postUpdated receives the matching post.
     */
    SmallCardHolder cardHolder;

    /**
     * reloadPosts replaces this whole list. The adapter reads the field on every call, so swapping
     * the reference is enough to feed it new data.
     */
    ArrayList<RecentPosts.RecentEntry> posts = new ArrayList<>();

    @BindView(com.jalvavik.reddit_sync.dev.R.id.sidebar_top)
    RelativeLayout mSidebarTop;
    @BindView(android.support.v7.preference.R.id.list)
    ListView mListView;

    /**
     * id selects the post whose card postUpdated may show. When header is false, the title wrapper
     * is hidden.
     */
    public static SidebarRecentFragment newInstance(String id, boolean header) {

        SidebarRecentFragment sidebarMediaFragment = new SidebarRecentFragment();

        Bundle args = new Bundle();
        args.putString(idArgKey, id);
        args.putBoolean(headerArgKey, header);
        sidebarMediaFragment.setArguments(args);

        return sidebarMediaFragment;
    }

    @Override
    public int getLayoutId() {
        return com.jalvavik.reddit_sync.dev.R.layout.fragment_recent_sidebar;
    }

    /**
     * Inflates with no parent, then binds with ButterKnife so the annotated fields are set before
     * onViewCreated uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        View rootView = inflater.inflate(getLayoutId(), null);

        // Inject ButterKnife
        ButterKnife.bind(this, rootView);

        // Return the root layout
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In night mode the background is the opaque dark grey 0xff212121, otherwise Color.DKGRAY.
        // The spacer and the title wrapper use the same pair of colours.
        mSidebarTop.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xff212121 : Color.DKGRAY));
        // The spacer id comes from the design support library's R imported above. The spacer is
        // sized to the status bar height so the content starts below the status bar.
        view.findViewById(R.id.spacer).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
        view.findViewById(R.id.spacer).setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xff212121 : Color.DKGRAY));
        // The arguments must come from newInstance; without them getArguments returns null and
        // this line throws.
        postId = getArguments().getString(idArgKey);
        AppLog.logInfo("ID: " + postId);

        // Hides the post wrapper when the layout has one; postUpdated makes it visible again.
        if (getView() != null && getView().findViewById(com.jalvavik.reddit_sync.dev.R.id.post_wrapper) != null) {
            getView().findViewById(com.jalvavik.reddit_sync.dev.R.id.post_wrapper).findViewById(com.jalvavik.reddit_sync.dev.R.id.post_wrapper).setVisibility(View.GONE);
        }

        // The card's view is added to post_wrapper_fragment and starts hidden.
        cardHolder = SmallCardHolder.create(getActivity(), null, null, View.GONE);
        ((FrameLayout)(view.findViewById(com.jalvavik.reddit_sync.dev.R.id.post_wrapper_fragment))).addView(cardHolder.itemView);
        cardHolder.itemView.setVisibility(View.GONE);

        // The header flag only controls visibility. The wrapper's background below is set in
        // either case.
        if (!getArguments().getBoolean(headerArgKey)) {
            view.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_recent_sidebar_title_wrapper).setVisibility(View.GONE);
        }
        view.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_recent_sidebar_title_wrapper).setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xff212121 : Color.DKGRAY));

        adapter = new RecentAdapter();
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);

        // Runs after the adapter is assigned, because reloadPosts calls notifyDataSetChanged on
        // it.
        reloadPosts();
    }

    /**
     * Builds each row straight from the enclosing fragment's posts list. That is why getItem
     * returns null and getItemId returns 0 and neither is used here.
     */
    class RecentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused. All listeners are set again below, so a reused row acts on
            // its new position.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), com.jalvavik.reddit_sync.dev.R.layout.fragment_recent_sidebar_row, null);
            }

            CustomTextView textView = (CustomTextView) convertView.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_recent_row_text);
            HideButton hideButton = (HideButton) convertView.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_recent_row_hide);

            // entry.title is used as the subreddit part of the URL. entry.link is the text that is
            // shown and copied.
            final String key = posts.get(position).key;
            final String subreddit = posts.get(position).title;
            final String title = posts.get(position).link;

            textView.setText(title);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinkHelper.openUrl(getActivity(), "http://reddit.com/r/" + subreddit + "/comments/" + key);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ContentUtils.copyTextWithToast(getActivity(), title, true);
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });

            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry from the store first, then reloads so the list matches the
                    // store.
                    RecentPosts.removeRecent(key);
                    reloadPosts();
                }
            });

            return convertView;
        }
    }

    /**
     * Reads the current entries from RecentPosts and tells the ListView to redraw.
     */
    void reloadPosts() {
        posts = RecentPosts.getRecent();
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void postUpdated(PostHolder holder) {
        // ObjectUtils.equals is null-safe, so two null ids count as a match. Events for any other
        // post are ignored.
        if (holder == null || holder.post == null || !ObjectUtils.equals(postId, holder.post.getId())) {
            return;
        }

        if (getView() != null && getView().findViewById(com.jalvavik.reddit_sync.dev.R.id.post_wrapper) != null) {
            getView().findViewById(com.jalvavik.reddit_sync.dev.R.id.post_wrapper).findViewById(com.jalvavik.reddit_sync.dev.R.id.post_wrapper).setVisibility(View.VISIBLE);
        }

        cardHolder.itemView.setVisibility(View.VISIBLE);
        cardHolder.bind(holder.post, 0);
    }
}
