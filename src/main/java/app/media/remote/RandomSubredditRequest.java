/*
 * Asks the site for a random subreddit, or a random NSFW one, and delivers just its name. The
 * request runs through BaseRequest, which holds the successListener that notifyCallback uses.
 */
package app.media.remote;

import android.content.Context;

import app.Settings2;
import app.common.AppLog;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

public class RandomSubredditRequest extends BaseRequest<String> {
	@Override
	public void deliverResponse(String string) {
		notifyCallback(string);
	}

	/**
	 * The path is appended to the base URL with no separator, so the base URL must end in a slash.
	 */
	static String buildRandomUrl(Context context, boolean isNsfw) {
		StringBuffer sb = new StringBuffer();
		sb.append(Settings2.getBaseUrl(context));
		if(isNsfw)
			sb.append("r/randnsfw.json");
		else
			sb.append("r/random.json");

		return sb.toString();
	}

	public RandomSubredditRequest(Context context, boolean isNsfw, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(context, Method.GET, buildRandomUrl(context, isNsfw), listener, errorListener, null);
		// Caching is off, so every request goes to the network and can return a different
		// subreddit.
		setShouldCache(false);
	}

	public void notifyCallback(String response) {
		successListener.onResponse(response);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		// The base class's return value is discarded; only the JSON below decides success or
		// failure.
		super.parseNetworkResponse(response);

		try {
			String text = new String(response.data);

			JSONObject json = new JSONObject(text);
			// Reads data.children[0].data.subreddit. An empty children array throws, and that
			// becomes a ParseError.
			String name = json.getJSONObject("data").getJSONArray("children").getJSONObject(0).getJSONObject("data").getString("subreddit");

			return Response.success(name, HttpHeaderParser.parseCacheHeaders(response));

		} catch (Exception e) {
			AppLog.logException(e);
			return Response.error(new ParseError(e));
		}
	}
}
