/*
 * Sends a POST that blocks a user given the bare account id, and reports success with no payload.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;

/**
 * Blocks the user with the given id (as UserIdRequest gives it).
 */
public class BlockUserRequest extends BaseRequest<Void> {

	public BlockUserRequest(Context context, String userId, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
		super(context, Method.POST, Settings2.getBaseUrl(context) + "api/block_user", listener, errorListener, null);

		params = new HashMap<>();
		// The "t2_" prefix turns the bare id into the account's full name, so "abc" becomes
		// "t2_abc".
		params.put("account_id", "t2_" + userId);
	}

	@Override
	public Response<Void> parseNetworkResponse(NetworkResponse response) {
		// Runs the base class's handling first, then ignores the body; success carries null.
		super.parseNetworkResponse(response);
		return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
	}
}
