/*
 * Fetches the account's saved-item categories and returns their names as a String array.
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
import app.ui.SubredditList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedCategoriesRequest extends BaseRequest<String[]> {

    public SavedCategoriesRequest(Context context, Response.Listener<String[]> listener, Response.ErrorListener errorListener) {
        super(context,
                Request.Method.GET,
                Settings2.getBaseUrl(context) + "api/saved_categories",
                listener,
                errorListener,
                null);
    }

    @Override
    public Response<String[]> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            // Decoded with the platform default charset.
            String jsonString = new String(response.data);
            // The body must be an object holding a categories array of objects with a category
            // field. Anything else throws JSONException and becomes a ParseError.
            JSONArray categories = new JSONObject(jsonString).getJSONArray("categories");

            SubredditList list = new SubredditList();
            for (int i = 0; i < categories.length(); i++) {
                // Each name is added with addIfAbsent, and the list is then converted to the
                // String array result.
                list.addIfAbsent(categories.getJSONObject(i).getString("category"));
            }

            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(list.toStringArray(), cacheEntry);
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
