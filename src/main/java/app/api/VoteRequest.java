/*
 * Sends a vote as a POST with no listeners, using the t3_ prefix for posts and t1_ for any other
 * type; voting the same way again clears the vote.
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

public class VoteRequest extends BaseRequest<Void>  {

	public static String buildUrl(final Context c) {
		return Settings2.getBaseUrl(c) + "api/vote";
	}

	public VoteRequest(final Context c, final int type, final String id, final int voteState, final int vote) {
		super(c, Request.Method.POST, buildUrl(c), null, null, null);

		params = new HashMap<>();
		// Type 0 is a post, anything else a comment
		if (type == 0) {
			params.put("id", "t3_" + id);
		} else {
			params.put("id", "t1_" + id);
		}
		// When the new vote equals the current one, 0 is sent: voteState 1 with vote 1 sends 0,
		// while voteState 0 with vote -1 sends -1.
		params.put("dir", String.valueOf((voteState == vote) ? 0 : vote));
	}

	@Override
	public Response<Void> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);
		return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
	}
}
