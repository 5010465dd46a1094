/*
 * Loads the user's message list page by page through MessageListRequest and reacts to taps on
 * messages. loadMore starts a fetch only when no request is in flight and the end has not been
 * reached; the response appends unseen messages to mMessages, which the view reads through
 * getMessages and getMessageCount. reset cancels any pending request, clears the end flag and
 * empties the list, and onStart, retry and setMode each call it before loading the first page
 * again. Taps mark a message read and then open a thread, an edit dialog or a profile.
 */
package app.messages;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.AccountSession;
import app.Settings2;
import app.api.MessageListRequest;
import app.api.ReadMessageRequest;
import app.callback.CommentListener;
import app.common.AppLog;
import org.apache.commons.lang3.ArrayUtils;
import app.link.LinkHandler;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.util.FragmentUtil;

import action.BlockUserDialog;

import flair.model.Message;

import model2.Thing;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseDrawerActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;

import java.util.ArrayList;

public class MessagingPresenterImpl implements MessagingPresenter
{
    protected CommentListener view;
    protected Context mContext;
    /**
     * The request in flight, or null; loadMore starts a new fetch only while this is null, and a
     * successful response or cancelRequest sets it back to null.
     */
    protected MessageListRequest mRequest;
    /**
     * Survives recreation through saveState and the constructor under the key messages;
     * onMessagesLoaded appends to it and reset clears it.
     */
    protected ArrayList<Message> mMessages;
    protected int mode;
    /**
     * Set when a page comes back empty or adds nothing new; loadMore then does nothing until reset
     * clears it.
     */
    protected boolean endReached;

    public MessagingPresenterImpl(Context context, Bundle savedInstanceState, CommentListener view)
    {
        this.mContext = context;
        this.view = view;

        // A saved bundle without the messages key, as saveState leaves it when the list was empty,
        // starts from an empty list.
        if (savedInstanceState != null && savedInstanceState.containsKey("messages"))
        {
            mMessages = (ArrayList<Message>) savedInstanceState.getSerializable("messages");
        }
        else
        {
            mMessages = new ArrayList<>();
        }
    }

    @Override
    public void saveState(Bundle outState)
    {
        // An empty list is not written, so the constructor starts fresh in that case.
        if (mMessages != null && mMessages.size() > 0)
        {
            outState.putSerializable("messages", mMessages);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState)
    {
        // Reads the mode that createArguments or setMode stored under mode; a bundle without that
        // key yields 0.
        this.mode = savedInstanceState.getInt("mode");
    }

    public static Bundle createArguments(int mode)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        return bundle;
    }

    @Override
    public void onStart()
    {
        reset();

        loadMore(true);
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void setMode(Bundle arguments, int mode)
    {
        // Writing the mode into the arguments keeps it for later restoreState calls; the old list
        // is then dropped and the first page of the new mode is loaded.
        arguments.remove("mode");
        arguments.putInt("mode", mode);

        this.mode = mode;

        reset();

        loadMore(true);
    }

    public void onError(VolleyError error)
    {
        view.onError(error);
    }

    @Override
    public void retry()
    {
        onStart();
    }

    @Override
    public void loadMore(boolean refresh)
    {
        if (endReached)
        {
            return;
        }

        // The loading indicator is turned on even when a request is already in flight, in which
        // case no new fetch starts.
        view.setLoading(true);

        if (refresh)
        {
            refreshView();
        }

        if (mRequest == null)
        {
            fetchMessages(refresh);
        }
    }

    /**
     * Builds the request from mode and the last message's after value, so with 25 messages loaded
     * the next page starts after item 24; an empty list passes null and asks for the first page.
     */
    public void fetchMessages(boolean refresh)
    {
        // Continue after the last loaded message
        String id = mMessages.size() > 0 ? mMessages.get(Math.max(mMessages.size() - 1, 0)).after : null;

        mRequest = new MessageListRequest(mContext, mode, id, new Response.Listener<Message[]>()
        {
            @Override
            public void onResponse(Message[] response)
            {
                onMessagesLoaded(response);
            }

            public void onMessagesLoaded(Message[] messages)
            {
                // Returns before touching the view when the context has been cleared.
                if (mContext == null)
                {
                    return;
                }

                view.setLoading(false);

                // An empty page shows the "no messages" text, marks the end of the list and clears
                // mRequest.
                if (ArrayUtils.isEmpty(messages))
                {
                    view.showStatusMessage(R.string.no_messages);
                    endReached = true;
                    mRequest = null;
                }
                else
                {
                    int initialSize = mMessages.size();

                    //TODO this is inefficient :(
                    for (int i = 0; i < messages.length; i++)
                    {
                        // contains relies on Message equality and scans the whole list for each
                        // incoming item.
                        if (!mMessages.contains(messages[i]))
                        {
                            mMessages.add(messages[i]);
                        }
                    }

                    // A page that added no new message, for example 25 items all already in the
                    // list, is treated as the end of the list.
                    if (mMessages.size() == initialSize)
                    {
                        endReached = true;
                        AppLog.logInfo("End of messaging.");
                    }

                    refreshView();

                    view.onDataChanged();

                    // Clearing mRequest lets the next loadMore start a fetch.
                    mRequest = null;
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Errors are passed on to the view through onError.
                onError(error);
            }
        });

        RequestHelper.addListener(mContext, mRequest);
    }

    @Override
    public ArrayList<Message> getMessages()
    {
        return mMessages;
    }

    /**
     * Only asks the view to set its enter and exit animation; changes to the data are reported
     * separately through onDataChanged.
     */
    public void refreshView()
    {
        view.setEnterExitAnimator();
    }

    @Override
    public int getMessageCount()
    {
        return mMessages.size();
    }

    /**
     * Cancelling a Volley request stops its listener from being called, so a late page cannot land
     * in a list that was just cleared.
     */
    public void cancelRequest()
    {
        if (mRequest != null)
        {
            AppLog.logInfoTagged("MessagingPresenterImpl", "Cancelling messages request");
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public void reset()
    {
        AppLog.logInfoTagged("MessagingPresenterImpl", "Resetting messaging presenter");

        endReached = false;

        // The request is cancelled before the list is cleared, and with endReached false again
        // loadMore can fetch from the first page.
        cancelRequest();

        refreshView();

        mMessages.clear();

        view.onDataChanged();
    }

    @Override
    public void onItemClick(Message message)
    {
        markAsRead(message);

        // Type 1 opens the conversation and type 4 opens the edit dialog; other types are only
        // marked read.
        if (message.type == 1)
        {
            openConversation(message);
        }
        else if (message.type == 4)
        {
            editMessage(message);
        }
    }

    @Override
    public void compose()
    {
        // mContext must be an AppCompatActivity, since its fragment manager shows the dialog.
        EditFragment.newUserMessageInstance(null).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "EditFragment");
    }

    @Override
    public void editMessage(Message message)
    {
        markAsRead(message);

        // Type 4 opens a message editor and type 1 a comment editor, each from a Thing built with
        // that same type.
        if (message.type == 4)
        {
            EditFragment.newMessageInstance(Thing.fromSource(message, 4)).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "EditFragment");
        }
        else if (message.type == 1)
        {
            EditFragment.newCommentInstance(null, null, Thing.fromSource(message, 1)).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "EditFragment");
        }
    }

    @Override
    public void openConversation(Message message)
    {
        markAsRead(message);

        // Only a drawer activity with a comments pane shows the thread in that pane; any
        // other context opens the link.
        if (mContext instanceof BaseDrawerActivity && ((BaseDrawerActivity) mContext).hasCommentsPane())
        {
            // The thread id, comment id and subreddit are all parsed out of message.context.
            String id = LinkHandler.getCommentsId(message.context);
            String commentId = LinkHandler.getCommentsCommentId(message.context);
            String subreddit = LinkHandler.getSubredditPath(message.context);

            CommentsFragment commentsFragment = CommentsFragment.newInstance(id, commentId, subreddit, Settings2.getInstance().defaultCommentSort, false, false);

            FragmentUtil.replaceFragment((AppCompatActivity) mContext, commentsFragment, R.id.comments_wrapper);
        }
        else
        {
            LinkHelper.openUrl(mContext, message.context);
        }
    }

    @Override
    public void markAsRead(Message message)
    {
        // Only new messages send a read request; the flag is cleared locally at once, so
        // onItemClick followed by openConversation sends a single request.
        if (message.isNew)
        {
            RequestHelper.addListener(mContext, new ReadMessageRequest(mContext, message.type, message.id));

            message.isNew = false;

            view.onDataChanged();
        }
    }


    @Override
    public void openProfile(Message message)
    {
        if (message == null)
        {
            return;
        }

        // When the current user wrote the message, the recipient's profile opens instead of the
        // user's own.
        if (AccountSession.getInstance().getUsername().equalsIgnoreCase(message.author))
        {
            LinkHandler.openProfileLink(mContext, message.dest);
        }
        else
        {
            LinkHandler.openProfileLink(mContext, message.author);
        }
    }

    @Override
    public void openSubreddit(Message message)
    {
        if (message == null)
        {
            return;
        }

        // Shows the block dialog for the message author.
        BlockUserDialog.show(mContext, message.author);
    }
}
