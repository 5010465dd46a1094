/*
 * Shows the presenter's messages below one full-span spacer. Position 0 is the spacer (type 99, id
 * 99), and position n shows message n - 1. The count and items are read from the presenter on each
 * call and are not cached here, and each row's stable id is the hash of its message id.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.messages.MessagingPresenter;

import com.jalvavik.reddit_sync.ui.viewholders.MessageHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.FullSpanViewHolder;

import flair.model.Message;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected MessagingPresenter dataSource;

    public MessageAdapter(Context context, MessagingPresenter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        // Stable ids let RecyclerView match rows across refreshes; getItemId supplies them.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 99) {
            return FullSpanViewHolder.create(context);
        } else if (viewType == 14) {
            return MessageHolder.create(context, parent, dataSource);
        } else {
            // Only the two types returned by getItemViewType are expected here.
            throw new IllegalArgumentException("Unexpected viewtype: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FullSpanViewHolder) {
            ((FullSpanViewHolder) holder).markBound();
        } else if (holder instanceof MessageHolder) {
            ((MessageHolder) holder).bind(getMessage(position));
        } else {
            throw new IllegalArgumentException("Unexpected holder: " + holder.getClass().getSimpleName());
        }
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            return 99;
        } else {
            return getMessage(position).id.hashCode();
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the spacer, so an empty message list still gives 1.
        return dataSource.getMessageCount() + 1;
    }

    public Message getMessage(int position) {
        // Shifts by one for the spacer, so position 0 must never reach here. The cast expects the
        // presenter's list to hold Message objects.
        return (Message) dataSource.getMessages().get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 99;
        } else {
            return 14;
        }
    }
}
