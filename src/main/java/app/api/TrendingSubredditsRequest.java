/*
 * Fetches the trending-subreddits listing from the default URL rather than the account base URL,
 * at low priority, with no retries and no error listener. It pulls subreddit names out of the
 * first post's self text by finding bold /r/ links. Names are kept in order of first appearance
 * without repeats, and the response is cached through LegacyCacheEntryFactory.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.Settings2;
import app.http.LegacyCacheEntryFactory;
import app.request2.BaseRequest;
import app.request2.NoRetryPolicy;

/**
 * Fetches the names of the trending subreddits
 */
public class TrendingSubredditsRequest extends BaseRequest<String[]> {
	public TrendingSubredditsRequest(final Context c, final Response.Listener<String[]> listener) {
		super(c, Method.GET, Settings2.getDefaultUrl() + "r/trendingsubreddits.json", listener, null, null);
		setRetryPolicy(new NoRetryPolicy());
		setShouldCache(true);
	}

	@Override
	public Request.Priority getPriority() {
		// Low priority lets the queue dispatch higher-priority requests first.
		return Request.Priority.LOW;
	}

	@Override
	public Response<String[]> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);

		try {
			ArrayList<String> subreddits = new ArrayList<>();

			String jsonString = new String(response.data);
			JSONObject object = new JSONObject(jsonString);

			// Find the subreddit names to return
			JSONArray children = object.getJSONObject("data").getJSONArray("children");
			// Only the first child's selftext is searched; an empty children array throws
			// JSONException and ends in a ParseError.
			String body = children.getJSONObject(0).getJSONObject("data").getString("selftext");

			Pattern p = Pattern.compile("\\*\\*/r/" + "([\\.\\+a-zA-Z0-9_-])+" + "\\*\\*");
			Matcher m = p.matcher(body);

			while (m.find()) {
				try {
					String s = m.group(0);
					s = s.replace("**/r/", "");
					s = s.replace("**", "");
					s = s.trim();
					// The contains check keeps the first occurrence and drops repeats, at a linear
					// cost per match.
					if (!subreddits.contains(s)) {
						subreddits.add(s);
					}
				} catch (Exception e) {
					// Skip this match
				}
			}

			String[] subredditArray = new String[subreddits.size()];
			subreddits.toArray(subredditArray);

			return Response.success(subredditArray, LegacyCacheEntryFactory.create(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
