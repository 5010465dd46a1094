/*
 * Sends a DELETE to the address that AddSubredditToMultiRequest.buildUrl builds for the
 * multireddit and subreddit, and reports success with a null result.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.request2.BaseRequest;

/**
 * Removes one subreddit from a signed-in user's multireddit.
 */
public class MultiRemoveSubredditRequest extends BaseRequest<Void> {

	public MultiRemoveSubredditRequest(Context context, String multiName, String subreddit, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
		super(context, Method.DELETE, AddSubredditToMultiRequest.buildUrl(context, multiName, subreddit), listener, errorListener, null);
	}

	@Override
	public Response<Void> parseNetworkResponse(NetworkResponse response) {
		// The body is not read after the base class has handled it, so listeners receive null.
		super.parseNetworkResponse(response);
		return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
	}
}
