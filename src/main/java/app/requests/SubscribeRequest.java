/*
 * Subscribes to or unsubscribes from a subreddit with a form POST that carries the action and the
 * subreddit's fullname, and logs the choice as an analytics event. Once the reply arrives, the
 * cached about page for that subreddit is removed from the media queue's cache, so the next read
 * of it is not served from that entry.
 */
package app.requests;

import android.content.Context;

import app.util.EventTracker;

import app.api.SubredditAboutRequest;

import app.Settings2;

import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;

import java.util.HashMap;

public class SubscribeRequest extends BaseRequest<Void> {

    private final String subreddit;

    public SubscribeRequest(Context context, int action, String subreddit, String fullname, Response.Listener<Void> listener,
            Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, Settings2.getActionBaseUrl(context) + "api/subscribe", listener, errorListener, null);

        this.subreddit = subreddit;

        params = new HashMap<>();

        // Action 0 means subscribe and 1 means unsubscribe; any other value sends no action
        // parameter and logs no event, though sr is still set.
        if (action == 0) {
            params.put("action", "sub");
            EventTracker.trackEvent("RedditStats", "Subscribe", subreddit);
        } else if (action == 1) {
            params.put("action", "unsub");
            EventTracker.trackEvent("RedditStats", "Unsubscribe", subreddit);
        }

        params.put("sr", fullname);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        // The key comes from SubredditAboutRequest's URL builder for the same subreddit name
        // passed to the constructor.
        RedditApplication.mediaRequestQueue.getCache().remove(SubredditAboutRequest.buildAboutUrl(context, subreddit));

        // The response body is not read; success carries no value.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
