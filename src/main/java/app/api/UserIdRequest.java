package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.Settings2;
import app.request2.BaseRequest;

public class UserIdRequest extends BaseRequest<String> {
	/**
	 * This request sets no tag and does not turn on caching (Volley's default is on: a cached
	 * request would wait for a profile request of the same URL and be handed its parsed result).
	 */
	public UserIdRequest(final Context c, final String username, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		super(c, Request.Method.GET, Settings2.getBaseUrl(c) + "u/" + username + "/about.json", listener, errorListener, null);
		setShouldCache(false);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);

		try {
			String jsonString = new String(response.data);
			// Only data.id is returned; any other field is ignored and a missing one yields a
			// ParseError.
			return Response.success(new JSONObject(jsonString).getJSONObject("data").getString("id"), HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
