/*
 * Looks up a subreddit's about.json and returns the name field from its data object.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.Settings2;
import app.request2.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SubredditNameRequest extends BaseRequest<String> {

    public SubredditNameRequest(Context context, String subreddit, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The subreddit is placed into the path as given, without encoding.
        super(context,
                Request.Method.GET,
                Settings2.getBaseUrl(context) + "r/" + subreddit + "/about.json",
                listener,
                errorListener,
                null);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            // Decoded with the platform default charset.
            String jsonString = new String(response.data);
            JSONObject object = new JSONObject(jsonString);
            // A missing data object or name field throws JSONException, which the catch turns into
            // a ParseError.
            String subredditName = object.getJSONObject("data").getString("name");

            // The response's cache headers set how long Volley may reuse this result.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(subredditName, cacheEntry);
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
