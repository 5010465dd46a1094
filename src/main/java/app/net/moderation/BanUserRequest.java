/*
 * Bans a user from one subreddit by POSTing to that subreddit's friend endpoint with type banned.
 * The reason, moderator note and duration are sent as given, and a JSON-style reply is requested.
 * The reply body is never examined, so any HTTP success reaches the listener as a null result.
 */
package app.net.moderation;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;

public class BanUserRequest extends BaseRequest<Void> {
    /**
     * E.g. subreddit "pics" gives <base>r/pics/api/friend.
     */
    public static String buildUrl(Context context, String subreddit) {
        return Settings2.getBaseUrl(context) + "r/" + subreddit + "/api/friend";
    }

    public BanUserRequest(Context context,
                          String username,
                          String subreddit,
                          String modNote,
                          String duration,
                          String banReason,
                          Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, buildUrl(context, subreddit), listener, errorListener, null);

        this.params = new HashMap<>();
        this.params.put("ban_message", banReason);
        this.params.put("note", modNote);
        this.params.put("duration", duration);
        this.params.put("name", username);
        // type selects the relationship being added; this request always sends banned.
        this.params.put("type", "banned");
        this.params.put("api_type", "json");
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        // Adds nothing to the base handling, so errors pass through unchanged.
        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
