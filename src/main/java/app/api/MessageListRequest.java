/*
 * Fetches one page of a mailbox listing and flattens it, nested replies included, into an array of
 * Message objects. The constructor picks the mailbox path by number and adds the paging cursor. It
 * keeps the mailbox in a field so parsing can flag moderator mail. Parsing walks each top-level
 * child and recurses into its replies, adding each message before its replies so depth can serve
 * as indentation. Any JSONException fails the whole page with a ParseError.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.Settings2;
import app.common.AppLog;
import app.util.AccountAgeFormatter;
import com.jalvavik.reddit_sync.ContentUtils;
import flair.model.FlairCodes;
import flair.model.Message;
import app.request2.BaseRequest;

public class MessageListRequest extends BaseRequest<Message[]> {
    public static final String TAG = MessageListRequest.class.toString();

    /**
     * Read by parseMessage, which marks messages from mailboxes 7 and 8 as moderator mail.
     */
    final int mailbox;

    // Mailbox: 0 -> Inbox
    // Mailbox: 1 -> Unread
    // Mailbox: 2 -> Messages
    // Mailbox: 3 -> Sent
    public MessageListRequest(Context context,
                              int mailbox,
                              String after,
                              Response.Listener<Message[]> listener,
                              Response.ErrorListener errorListener) {
        super(context, Method.GET,
                buildUrl(context, mailbox, after),
                listener,
                errorListener,
                null);

        this.mailbox = mailbox;
    }

    /**
     * Maps mailbox 0 to 8 to a path under message/ and appends .json; any other number adds no
     * segment, giving message/.json. A non-null after becomes the only query parameter, e.g.
     * mailbox 1 with after "xyz" gives <base>message/unread.json?after=xyz.
     */
    private static String buildUrl(Context context, int mailbox, String after) {
        StringBuilder url = new StringBuilder();
        url.append(Settings2.getBaseUrl(context));
        url.append("message/");

        switch (mailbox) {
            case 0:
                url.append("inbox");
                break;
            case 1:
                url.append("unread");
                break;
            case 2:
                url.append("messages");
                break;
            case 3:
                url.append("sent");
                break;
            case 4:
                url.append("comments");
                break;
            case 5:
                url.append("selfreply");
                break;
            case 6:
                url.append("mentions");
                break;
            case 7:
                url.append("moderator");
                break;
            case 8:
                // Mailbox 8 is a nested path, giving message/moderator/unread.json.
                url.append("moderator/unread");
                break;
        }

        url.append(".json");

        if (after != null) {
            url.append("?after=");
            url.append(after);
        }

        return url.toString();
    }

    @Override
    public Response<Message[]> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        String json = new String(response.data);

        try {
            // The listing's after cursor is read once and copied onto every message, so a caller
            // can take it from any element to request the next page.
            String after = new JSONObject(json).getJSONObject("data").getString("after");
            JSONArray rawMessages = new JSONObject(json).getJSONObject("data").optJSONArray("children");

            // Messages
            ArrayList<Message> messages = new ArrayList<Message>();

            for (int i = 0; i < rawMessages.length(); i++) {
                JSONObject rawMessage = rawMessages.getJSONObject(i);

                // Top-level messages start at depth 0; parseMessage adds 2 for each reply level.
                int depth = 0;
                parseMessage(messages, after, depth, rawMessage);

            }

            return Response.success(messages.toArray(new Message[messages.size()]), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException je) {
            // The exception is logged first, then sent to the error listener wrapped in a
            // ParseError.
            AppLog.logException(je);
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Appends this message to messages, then its replies depth-first, each 2 deeper than its
     * parent; a message whose reply has its own reply yields depths 0, 2, 4 in that order. Missing
     * required fields throw JSONException, which aborts the whole page.
     */
    private void parseMessage(ArrayList<Message> messages, String after, int depth, JSONObject rawMessage) throws JSONException {
        Message message = new Message();

        message.type = FlairCodes.parseFlairCode(rawMessage.getString("kind"));

        // Parse basic message data
        JSONObject data = rawMessage.getJSONObject("data");
        message.id = data.getString("id");
        // created_utc is read as an int and turned into relative-time text.
        message.time = AccountAgeFormatter.getTimeAgo(data.getInt("created_utc"));
        message.author = data.getString("author");
        message.dest = data.getString("dest");
        // An explicit JSON null subreddit becomes Java null instead of the text "null".
        message.subreddit = data.isNull("subreddit") ? null : data.getString("subreddit");
        message.subject = data.getString("subject");

        // Parse body
        message.body = data.getString("body").replaceAll("&gt;", ">");
        message.formattedBody = ContentUtils.formatComment(null, message.body);

        message.isNew = data.getBoolean("new");
        message.after = after;
        // optString gives an empty string when link_title or context is missing.
        message.linkTitle = data.optString("link_title");
        message.context = data.optString("context");
        message.depth = depth;

        if (mailbox == 7 || mailbox == 8) {
            message.moderatorMail = true;
        }

        messages.add(message);

        // Parse any replies
        JSONObject replies = data.optJSONObject("replies");
        if (replies != null) {
            JSONObject repliesData = replies.optJSONObject("data");
            if (repliesData != null) {
                JSONArray rawReplies = repliesData.getJSONArray("children");
                for (int i = 0; i < rawReplies.length(); i++) {
                    parseMessage(messages, after, depth + 2, rawReplies.getJSONObject(i));
                }
            }
        }
    }
}
