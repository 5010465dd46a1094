/*
 * Resolves a video page link to a playable URL. The link's trailing id selects an API address, and
 * MediaUrlParser pulls the video URL out of the response body.
 */
package app.media.remote;

import android.content.Context;

import app.common.AppLog;
import app.common.StringUtils2;
import app.http.LegacyCacheEntryFactory;
import app.link.LinkHandler;
import app.parse.MediaUrlParser;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class StreamableRequest extends Request<String> {
	private final Context context;
	private final Response.Listener<String> callback;

	@Override
	public void deliverResponse(String string) {
		notifyCallback(string);
	}

	private static final String buildUrl(String input) {
		return "https://api.streamable.com/videos/" + LinkHandler.getTrailingId(input);
	}

	public StreamableRequest(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, buildUrl(url), errorListener);
		this.context = context;
		this.callback = listener;
		this.setShouldCache(true);

		AppLog.logInfo(this.getUrl());
	}

	public void notifyCallback(String response) {
		// callback is not null-checked, so a null listener fails here on delivery.
		callback.onResponse(response);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		String html = new String(response.data);
		String videoUrl = MediaUrlParser.getVideoUrl(html);
		// When isEmptyText reports no URL, the result is a plain VolleyError with the message
		// Parsing error rather than a ParseError.
		if (!StringUtils2.isEmptyText(videoUrl)) {
			return Response.success(videoUrl, LegacyCacheEntryFactory.create(response));
		} else {
			return Response.error(new VolleyError("Parsing error"));
		}
	}
}
