/*
 * Asks an oEmbed endpoint for a page's media data and delivers one image URL. The result is cached
 * through LegacyCacheEntryFactory.
 */
package app.media.remote;

import android.net.Uri;

import app.common.AppLog;
import app.http.LegacyCacheEntryFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OembedRequest extends Request<String> {
	private final Response.Listener<String> callback;

	public OembedRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The page URL is percent-encoded, so any '&' or '#' in it stays in the url parameter.
		super(Method.GET, "http://backend.deviantart.com/oembed?url=" + Uri.encode(url), errorListener);
		this.callback = listener;
		this.setShouldCache(true);

		AppLog.logInfo(this.getUrl());
	}

	/**
	 * Volley calls this on the main thread after parseNetworkResponse succeeds. The image URL goes
	 * straight to the listener, which must not be null.
	 */
	@Override
	public void deliverResponse(String flairArrays) {
		notifyCallback(flairArrays);
	}

	public void notifyCallback(String flairArrays) {
		callback.onResponse(flairArrays);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data);
			AppLog.logInfo(text);

			JSONObject json = new JSONObject(text);
			String imageUrl;
			// fullsize_url is preferred and url is the fallback. If neither exists, getString
			// throws and the caller gets a ParseError.
			if (json.has("fullsize_url"))
				imageUrl = json.getString("fullsize_url");
			else
				imageUrl = json.getString("url");

			return Response.success(imageUrl, LegacyCacheEntryFactory.create(response));

		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
