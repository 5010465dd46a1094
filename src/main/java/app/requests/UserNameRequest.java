/*
 * Fetches the signed-in account's user name with a GET to the me endpoint. It delivers the name
 * field of the JSON reply and caches the response through LegacyCacheEntryFactory.
 */
package app.requests;

import android.content.Context;

import app.Settings2;

import app.http.LegacyCacheEntryFactory;

import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class UserNameRequest extends BaseRequest<String> {

	public UserNameRequest(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(context, Request.Method.GET, Settings2.getBaseUrl(context) + "api/v1/me", listener, errorListener, null);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);

		try {
			String jsonString = new String(response.data);

			// A reply without name, or any other exception while parsing, is delivered as a
			// ParseError.
			return Response.success(new JSONObject(jsonString).getString("name"), LegacyCacheEntryFactory.create(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}

	}

}
