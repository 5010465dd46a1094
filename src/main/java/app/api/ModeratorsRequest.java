/*
 * Fetches a subreddit's moderator list and returns the names in the order the server lists them.
 * buildUrl forms the about/moderators URL from the base URL and subreddit name.
 * parseNetworkResponse reads data.children and collects each child's name into a String array.
 */
package app.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.Settings2;
import app.request2.BaseRequest;

public class ModeratorsRequest extends BaseRequest<String[]> {

	private final String subreddit;

	public static String buildUrl(final Context c, final String subreddit) {
		// For example, the base URL plus "pics" gives base + "r/pics/about/moderators.json"; the
		// name is inserted as given.
		return new StringBuffer()
				.append(Settings2.getBaseUrl(c))
				.append("r/").append(subreddit)
				.append("/about/moderators")
				.append(".json")
				.toString();
	}

	public ModeratorsRequest(@NonNull final Context c, @NonNull final String subreddit, final Response.Listener<String[]> listener, final Response.ErrorListener errorListener) {
		super(c, Request.Method.GET, buildUrl(c, subreddit), listener, errorListener, null);
		// Lowercasing with an English locale keeps the result the same on every device, avoiding
		// locale rules such as the Turkish dotless i.
		this.subreddit = subreddit.toLowerCase(Locale.ENGLISH);
	}

	@Override
	public Response<String[]> parseNetworkResponse(final NetworkResponse response) {
		super.parseNetworkResponse(response);
		try {
			String jsonString = new String(response.data);
			JSONArray users = new JSONObject(jsonString).getJSONObject("data").getJSONArray("children");

			ArrayList<String> moderators = new ArrayList<>();

			// An empty children array yields an empty array, not an error.
			for (int i = 0; i < users.length(); i++) {
				moderators.add(users.getJSONObject(i).getString("name"));
			}

			String[] moderatorArray = new String[moderators.size()];
			moderators.toArray(moderatorArray);

			return Response.success(moderatorArray, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
