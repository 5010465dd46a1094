/*
 * Fetches a user's trophies from the OAuth host and returns each trophy's name and icon_70 value
 * as a FlairPair, in server order. The identifier has the same ###-separated form as
 * ProfileRequest's user identifiers. Results are tagged for group cancel and cached for an hour.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.Settings2;
import app.common.AppLog;
import app.http.CacheEntryFactory;
import app.request2.BaseRequest;
import flair.model.FlairPair;

public class TrophiesRequest extends BaseRequest<FlairPair[]> {

	public static String buildUrl(final Context c, final String identifier) {
		// The third part is the user name: "user###x###alice" gives api/v1/user/alice/trophies.
		// Fewer than three parts throws in the constructor.
		String userId = identifier.split("###")[2];
		return Settings2.getOauthUrl(c) + "api/v1/user/" + userId + "/trophies";
	}

	public TrophiesRequest(final Context c, final Object tag, final String identifier, final Response.Listener<FlairPair[]> listener, final Response.ErrorListener errorListener) {
		super(c, Request.Method.GET, buildUrl(c, identifier), listener, errorListener, null);

		// Tag the request
		setTag(tag);

		// Try to cache the responses
		setShouldCache(true);
	}

	@Override
	public Response<FlairPair[]> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);

		try {
			String jsonString = new String(response.data);
			AppLog.logInfo(jsonString);
			JSONArray trophies = new JSONObject(jsonString).getJSONObject("data").getJSONArray("trophies");

			// The array matches the trophy count, so an empty list returns an empty array.
			FlairPair[] flairPairs = new FlairPair[trophies.length()];

			for (int i = 0; i < flairPairs.length; i++) {
				flairPairs[i] = new FlairPair();
				flairPairs[i].key = trophies.getJSONObject(i).getJSONObject("data").getString("name");
				flairPairs[i].value = trophies.getJSONObject(i).getJSONObject("data").getString("icon_70");
			}

			// Cache the result for an hour
			return Response.success(flairPairs, CacheEntryFactory.create(response, 3600000L));
		} catch (Exception e) {
			// One trophy with a missing name or icon_70 fails the whole list rather than being
			// skipped.
			return Response.error(new ParseError(e));
		}
	}
}
