/*
 * Reads a subreddit's new.json listing and returns the id of its first entry. Caching is turned
 * off, so every call asks the server.
 */
package app.api;

import android.content.Context;
import android.support.annotation.NonNull;

import app.Settings2;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPostRequest extends BaseRequest<String> {
    public NewPostRequest(@NonNull Context context, @NonNull String subreddit, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, buildNewPostUrl(context, subreddit), listener, errorListener, null);
        setShouldCache(false);
    }

    public static String buildNewPostUrl(Context context, String subreddit) {
        // Example: subreddit "android" gives "<base>r/android/new.json".
        return new StringBuffer().append(Settings2.getBaseUrl(context)).append("r/").append(subreddit).append("/new.json").toString();
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            JSONArray jsonArray = new JSONObject(new String(response.data)).getJSONObject("data").getJSONArray("children");
            // An empty listing is reported through the error listener as a VolleyError with the
            // message "No posts available", not as a null success.
            if (jsonArray.length() > 0) {
                return Response.success(jsonArray.getJSONObject(0).getJSONObject("data").getString("id"), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new VolleyError("No posts available"));
            }
        } catch (JSONException e) {
            // A reply without data.children, or a first entry without data.id, becomes a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
