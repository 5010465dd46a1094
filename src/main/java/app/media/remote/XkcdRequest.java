/*
 * Builds a comic's JSON metadata URL from the id in a page link and delivers a Pair of caption and
 * image URL.
 */
package app.media.remote;

import android.support.v4.util.Pair;
import android.text.Html;

import app.common.AppLog;
import app.http.LegacyCacheEntryFactory;
import app.link.LinkHandler;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class XkcdRequest extends Request<Pair<String, String>> {
	private final Response.Listener<Pair<String, String>> callback;

	@Override
	public void deliverResponse(Pair<String, String> string) {
		notifyCallback(string);
	}

	public static String buildUrl(String url) {
		return "https://xkcd.com/" + LinkHandler.getXkcdId(url) + "/info.0.json";
	}

	public XkcdRequest(String url, Response.Listener<Pair<String, String>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, buildUrl(url), errorListener);
		this.callback = listener;
		this.setShouldCache(true);

		AppLog.logInfo(this.getUrl());
	}

	public void notifyCallback(Pair<String, String> string) {
		callback.onResponse(string);
	}

	@Override
	public Response<Pair<String, String>> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data);
			AppLog.logInfo(text);

			JSONObject json = new JSONObject(text);
			String title = json.getString("title");

			// alt may hold HTML entities or tags. Html.fromHtml renders them, and toString keeps
			// only the plain text.
			String description = Html.fromHtml(json.getString("alt")).toString();
			String imageUrl = json.getString("img");

			// Example: title Foo with alt Bar &amp; baz gives the first element Foo: Bar & baz.
			// The second element is the img URL unchanged.
			return Response.success(Pair.create(title + ": " + description, imageUrl), LegacyCacheEntryFactory.create(response));

		} catch (Exception e) {
			// Any failure, including a missing field, returns a ParseError to the error listener.
			return Response.error(new ParseError(e));
		}
	}
}
