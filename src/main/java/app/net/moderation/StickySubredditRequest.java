/*
 * Sets or clears the subreddit sticky state of one item by POSTing its kind_id name with a state
 * flag. Unlike the spoiler and NSFW requests, one endpoint serves both directions. No listeners
 * are attached.
 */
package app.net.moderation;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;

public class StickySubredditRequest extends BaseRequest<Void> {
    public StickySubredditRequest(Context context,
                          String kind,
                          String id,
                          boolean mark) {
        super(context, Method.POST, buildUrl(context), null, null, null);

        this.params = new HashMap<>();
        this.params.put("id", kind + "_" + id);
        // State is sent as the text "true" or "false", e.g. mark=false gives state=false.
        this.params.put("state", Boolean.toString(mark));
    }

    /**
     * Static because the constructor calls it in its super(...) arguments.
     */
    public static String buildUrl(Context context) {
        return Settings2.getBaseUrl(context) + "api/set_subreddit_sticky";
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
