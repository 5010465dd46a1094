/*
 * Sends a PUT to the friends endpoint for one username. The body parameter "json" holds a JSON
 * object whose "name" is that username. The user's cached about page is also removed from the
 * media request queue, so the next profile load goes to the network. The response body is never
 * read, and success carries only the parsed cache headers.
 */
package app.api;

import android.content.Context;

import app.Settings2;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Adds a user to the friends list through a PUT request.
 */
public class AddFriendRequest extends BaseRequest<Void> {
    /**
     * Builds base URL + "api/v1/me/friends/" + username; for "alice" this gives
     * "<base>api/v1/me/friends/alice", with the name appended exactly as given.
     */
    public static String buildUrl(Context context, String username) {
        StringBuffer sb = new StringBuffer();
        sb.append(Settings2.getBaseUrl(context));
        sb.append("api/v1/me/friends/");
        sb.append(username);

        return sb.toString();
    }

    public AddFriendRequest(Context context, String username) {
        super(context, Method.PUT, buildUrl(context, username), null, null, null);
        // The base constructor receives no listeners or parameters, so the params map is created
        // and filled here, after super returns.
        params = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", username);
            params.put("json", jsonObject.toString());
        } catch (Exception e) {
            // If building the JSON throws, the trace is printed and params stays empty, but the
            // request is still constructed.
            e.printStackTrace();
        }

        // Remove this username from the cache
        RedditApplication.mediaRequestQueue.getCache().remove(Settings2.getBaseUrl(context) + "u/" + username + "/about.json");
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
