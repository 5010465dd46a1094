/*
 * Posts a comment to the api/comment endpoint as a form POST with no retries and reports only
 * success or failure; the listener receives null.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;
import app.request2.NoRetryPolicy;

public class CommentRequest extends BaseRequest<Void> {

	private static String buildUrl(final Context c) {
		return Settings2.getBaseUrl(c) + "api/comment";
	}

	public CommentRequest(final Context c, final String permalink, final String text, final Response.Listener<Void> listener, final Response.ErrorListener errorListener) {
		super(c, Request.Method.POST, buildUrl(c), listener, errorListener, null);

		// The permalink argument is sent as the parent id with a t3_ prefix, so callers must pass
		// a bare id.
		params = new HashMap<>();
		// Parent to reply to
		params.put("thing_id", "t3_" + permalink);
		// Comment being left
		params.put("text", text);
		// We want a JSON response
		params.put("api_type", "json");

		// Don't retry the request
		setRetryPolicy(new NoRetryPolicy());
	}

	@Override
	public Response<Void> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);
		// The body is not read; any reply that reaches parsing counts as success.
		return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
	}
}
