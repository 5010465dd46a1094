/*
 * Creates a private multireddit for the signed-in user by POSTing a JSON model to the user's multi
 * path. The model always carries visibility, display name, weighting scheme and an empty
 * description. It holds a one-entry subreddit list only when a starting subreddit is given. The
 * reply is not read beyond its cache headers.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.AccountSession;
import app.Settings2;
import app.common.StringUtils2;
import app.request2.BaseRequest;

public class CreateMultiRequest extends BaseRequest<Void> {
    public static String buildUrl(Context context, String to) {
        return Settings2.getBaseUrl(context) + "api/multi/user/" + AccountSession.getInstance().getUsername() + "/m/" + to;
    }

    public CreateMultiRequest(Context context, String to, String newSubreddit, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, buildUrl(context, to), listener, errorListener, null);

        this.params = new HashMap<>();

        /**
         * {"visibility":"private",
         * "subreddits":[{"name":"announcements"}],
         * "display_name":"test1",
         * "weighting_scheme":"classic",
         * "description_md":""}
         */

        try {
            JSONObject model = new JSONObject();
            model.put("visibility", "private");

            // Only add a subreddit if we have one
            if (!StringUtils2.isEmptyText(newSubreddit)) {
                JSONObject subreddit = new JSONObject();
                subreddit.put("name", newSubreddit);

                JSONArray subreddits = new JSONArray();
                subreddits.put(subreddit);

                model.put("subreddits", subreddits);
            }

            // The display name is the same string used in the URL path, so the two match.
            model.put("display_name", to);
            model.put("weighting_scheme", "classic");
            model.put("description_md", "");

            // The whole model is sent as one serialized string in a single form field.
            this.params.put("model", model.toString());
        } catch (Exception e) {
            // On a JSON failure only the trace is printed and no model field is sent.
            e.printStackTrace();
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
