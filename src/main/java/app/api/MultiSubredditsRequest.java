/*
 * Fetches a user's multireddit description and collects the name of each listed subreddit into an
 * array, in the order returned.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.Settings2;
import app.request2.BaseRequest;

/**
 * Lists the subreddits of a user's multireddit, in server order.
 */
public class MultiSubredditsRequest extends BaseRequest<String[]> {

	public MultiSubredditsRequest(Context context, String username, String multiName, Response.Listener<String[]> listener, Response.ErrorListener errorListener) {
		// With username "u" and multiName "m", the path after the base URL is
		// "api/multi/user/u/m/m".
		super(context, Request.Method.GET, Settings2.getBaseUrl(context) + "api/multi/user/" + username + "/m/" + multiName, listener, errorListener, null);
	}

	@Override
	public Response<String[]> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);

		try {
			// Expects {"data": {"subreddits": [{"name": ...}]}}. The bytes are decoded with the
			// platform's default charset.
			JSONArray subreddits = new JSONObject(new String(response.data)).getJSONObject("data").getJSONArray("subreddits");
			// Sized from the JSON array, so an empty list gives an empty array, not an error.
			String[] names = new String[subreddits.length()];
			for (int i = 0; i < subreddits.length(); i++) {
				names[i] = subreddits.getJSONObject(i).getString("name");
			}
			return Response.success(names, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			// Malformed JSON or a missing key reaches the error listener as a ParseError instead
			// of as a partial array.
			return Response.error(new ParseError(e));
		}
	}
}
