/*
 * Builds an album API URL from a page link, then turns the JSON item list into a FlairArrays.
 * Index for index, ids hold each item's media URL and texts hold its thumbnail URL. A reply body
 * reporting a missing album becomes AlbumNotFoundError, so callers can tell it apart from other
 * failures.
 */
package app.media.remote;

import flair.model.FlairArrays;
import app.common.AppLog;
import app.link.LinkHandler;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class EroshareAlbumRequest extends Request<FlairArrays> {
	private final Response.Listener<FlairArrays> callback;

	@Override
	public void deliverResponse(FlairArrays flairArrays) {
		notifyCallback(flairArrays);
	}

	public static String buildUrl(String input) {
		return "https://api.eroshare.com/api/v1/albums/" + LinkHandler.getEroshareId(input);
	}

	public EroshareAlbumRequest(String url, Response.Listener<FlairArrays> listener, Response.ErrorListener errorListener) {
		super(Method.GET, buildUrl(url), errorListener);
		this.callback = listener;
		this.setShouldCache(true);

		AppLog.logInfo(this.getUrl());
	}

	public void notifyCallback(FlairArrays response) {
		callback.onResponse(response);
	}

	@Override
	public VolleyError parseNetworkError(VolleyError e) {
		// Any failure here, including an absent networkResponse, falls through to Volley's default
		// error handling.
		try {
			String text = new String(e.networkResponse.data);
			if(text.contains("Unable to find an album with the id")) {
				return new AlbumNotFoundError();
			}
		} catch (Exception ex) {}

		return super.parseNetworkError(e);
	}

	@Override
	public Response<FlairArrays> parseNetworkResponse(NetworkResponse response) {
		FlairArrays wrapper;
		try {
			String text = new String(response.data);
			AppLog.logInfo(text);

			JSONArray items = new JSONObject(text).getJSONArray("items");
			wrapper = new FlairArrays(items.length());
			for(int i = 0; i < items.length(); i++) {
				String type = items.getJSONObject(i).getString("type");
				// Image items get https: prefixed to url_full, while videos use url_mp4_lowres as
				// given. Any other type leaves its ids slot untouched, although texts is still
				// filled.
				if(type.equalsIgnoreCase("Image"))
					wrapper.ids[i] = "https:" + items.getJSONObject(i).getString("url_full");
				else if(type.equalsIgnoreCase("Video"))
					wrapper.ids[i] = items.getJSONObject(i).getString("url_mp4_lowres");
				wrapper.texts[i] = "https:" + items.getJSONObject(i).getString("url_thumb");
			}
			// position is read from the top-level object and stored in size; optInt gives 0 when
			// the key is absent.
			wrapper.size = new JSONObject(text).optInt("position", 0);

			return Response.success(wrapper, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	public static class AlbumNotFoundError extends VolleyError {}
}
