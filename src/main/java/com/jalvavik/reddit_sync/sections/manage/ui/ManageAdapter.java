package com.jalvavik.reddit_sync.sections.manage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.AccountSession;
import app.recycler.ViewHolderListener;
import app.request.RequestHelper;
import app.requests.SubscribedSubredditsRequest;
import app.swipe.ItemMoveListener;
import app.ui.SubredditList;

import com.android.volley.Response;

import flair.model.FlairTable;

import java.util.Collections;

/**
 * The signed-in account's subscriptions (subreddits and "multi_" multis) in their drawer order.
 * Every sort, move or refresh is saved back to the account at once.
 */
public class ManageAdapter extends RecyclerView.Adapter<ManageViewHolder> implements ItemMoveListener {
    private final Context context;
    private final ViewHolderListener listener;
    private final SubredditList subs;

    public ManageAdapter(Context context, ViewHolderListener listener) {
        this.context = context;
        this.listener = listener;
        this.subs = new SubredditList(AccountSession.getInstance().getActiveSubs());
    }

    @Override
    public ManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ManageViewHolder.create(context);
    }

    @Override
    public void onBindViewHolder(final ManageViewHolder holder, int position) {
        holder.bind(subs.get(position));
        // Touching the grab handle starts the drag
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    listener.onViewHolderBound(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return subs.size();
    }

    /** A to Z; mode places the multis (SubredditList.modeKeep, modeBottom, modeTop). */
    public void setFlag(boolean addDefaults, int mode) {
        subs.sortWithMode(addDefaults, mode);
        save();
    }

    /** Z to A. */
    public void unsetFlag(boolean addDefaults, int mode) {
        subs.sortWithModeReversed(addDefaults, mode);
        save();
    }

    /** The most viewed first. */
    public void toggleMultis(boolean addDefaults) {
        subs.reorderByPreset(addDefaults);
        save();
    }

    public void addSubscription(String name) {
        subs.addIfAbsent(name);
        save();
    }

    /**
     * Fetches the subscriptions again; keepOrder adds the new ones at the end instead of resorting.
     * The pages are gathered first: the last one (size 0) changes the list.
     */
    public void refreshSubscriptions(final boolean addDefaults, final boolean keepOrder) {
        final SubredditList fetched = new SubredditList();
        RequestHelper.addListener(context, new SubscribedSubredditsRequest(context, null, new Response.Listener<FlairTable>() {
            @Override
            public void onResponse(FlairTable table) {
                fetched.addAllIfAbsent(table.ids);
                if (table.size != 0) {
                    return;
                }
                if (keepOrder) {
                    subs.mergeFrom(fetched, addDefaults);
                } else {
                    subs.replaceWith(fetched, addDefaults);
                }
                save();
            }
        }, null));
    }

    /** The moderated subscriptions, gathered from every page as signing in does. */
    public void refreshModeratedSubs() {
        final SubredditList moderated = new SubredditList();
        RequestHelper.addListener(context, new SubscribedSubredditsRequest(context, null, new Response.Listener<FlairTable>() {
            @Override
            public void onResponse(FlairTable table) {
                moderated.addAllIfAbsent(table.texts);
                if (table.size == 0) {
                    AccountSession.getInstance().setModSubs(moderated.toStringArray());
                    notifyDataSetChanged();
                }
            }
        }, null));
    }

    @Override
    public boolean onItemMoved(int from, int to) {
        Collections.swap(subs, from, to);
        notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onMoveFinished() {
        save();
    }

    private void save() {
        AccountSession.getInstance().saveSubscriptions(subs);
        notifyDataSetChanged();
    }
}
