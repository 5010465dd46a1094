/*
 * Fetches a subreddit's about document and returns the body as a raw JSON string, leaving parsing
 * to the listener.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.UpdateListener;
import com.android.volley.toolbox.HttpHeaderParser;

import app.Settings2;
import app.request2.BaseRequest;

public class SubredditAboutRequest extends BaseRequest<String> {

    /**
     * Example: subreddit pics gives the base URL plus r/pics/about/.json.
     */
    public static String buildAboutUrl(Context context, String subreddit) {
        return Settings2.getBaseUrl(context) + "r/" + subreddit + "/about/.json";
    }

    public SubredditAboutRequest(Context context, String subreddit,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, UpdateListener updateListener) {
        super(context,
                Request.Method.GET,
                buildAboutUrl(context, subreddit),
                listener,
                errorListener,
                updateListener);

        // Caching is turned off, so each call goes to the network rather than to a stored copy.
        setShouldCache(false);
    }

    @Override
    public Priority getPriority() {
        // Low priority lets this request wait behind normal ones in the queue.
        return Priority.LOW;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        // Decoded with the platform default charset and returned unchecked, so an invalid body
        // still yields success.
        String jsonString = new String(response.data);

        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(jsonString, cacheEntry);
    }
}
