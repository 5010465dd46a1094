/*
 * Removes a user from the account's friends list with a DELETE that has no listeners. The user's
 * cached about page is evicted when the request is built, before it is sent.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;

public class UnfriendRequest extends BaseRequest<Void> {

	public static String buildUrl(final Context c, final String username) {
		String url = Settings2.getBaseUrl(c);
		url += "api/v1/me/friends/" + username;
		return url;
	}

	public UnfriendRequest(final Context c, final String identifier) {
		super(c, Request.Method.DELETE, buildUrl(c, identifier), null, null, null);

		params = new HashMap<>();
		// The same identifier is used both as the URL path segment and as the id parameter.
		params.put("id", identifier);

		// Drop their cached about page
		RedditApplication.mediaRequestQueue.getCache().remove(Settings2.getBaseUrl(c) + "u/" + identifier + "/about.json");
	}

	@Override
	public Response<Void> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);
		// The body is ignored; any reply that reaches parsing counts as success.
		return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
	}
}
