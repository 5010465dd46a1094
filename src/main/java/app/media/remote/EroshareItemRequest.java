/*
 * Looks up one item through the same API as the album request and delivers a single media URL.
 * Images give https: plus url_full, and videos give url_mp4_lowres.
 */
package app.media.remote;

import app.common.AppLog;
import app.link.LinkHandler;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

public class EroshareItemRequest extends Request<String> {
	private final Response.Listener<String> callback;

	@Override
	public void deliverResponse(String string) {
		notifyCallback(string);
	}

	public static String buildUrl(String input) {
		return "https://api.eroshare.com/api/v1/items/" + LinkHandler.getEroshareId(input);
	}

	public EroshareItemRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, buildUrl(url), errorListener);
		this.callback = listener;
		this.setShouldCache(true);

		AppLog.logInfo(this.getUrl());
	}

	public void notifyCallback(String response) {
		callback.onResponse(response);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data);
			AppLog.logInfo(text);

			JSONObject json = new JSONObject(text);
			String type = json.getString("type");
			// For any other type, src stays null, and that null is still returned as a success to
			// the listener.
			String src = null;
			if(type.equalsIgnoreCase("Image"))
				src = "https:" + json.getString("url_full");
			else if(type.equalsIgnoreCase("Video"))
				src = json.getString("url_mp4_lowres");

			return Response.success(src, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// A missing type or URL field makes getString throw JSONException, which reaches the
			// error listener as a ParseError.
			return Response.error(new ParseError(e));
		}
	}
}
