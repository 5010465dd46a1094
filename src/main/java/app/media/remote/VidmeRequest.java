/*
 * Resolves a video page URL through a lookup API and delivers the video's complete_url.
 */
package app.media.remote;

import app.common.AppLog;
import app.http.LegacyCacheEntryFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class VidmeRequest extends Request<String> {
	private final Response.Listener<String> callback;

	@Override
	public void deliverResponse(String string) {
		notifyCallback(string);
	}

	private static String buildUrl(String input) {
		return "https://api.vid.me/videoByUrl?url=" + input;
	}

	public VidmeRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, buildUrl(url), errorListener);
		this.callback = listener;
		this.setShouldCache(true);
	}

	public void notifyCallback(String response) {
		// There is no null check, so the listener must be set.
		callback.onResponse(response);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data);
			AppLog.logInfo(text);

			JSONObject json = new JSONObject(text);
			// Both video and its complete_url must be present. If either is missing, the code
			// falls through to a Video not found error instead of throwing.
			if(json.has("video")) {
				json = json.getJSONObject("video");
				if(json.has("complete_url")) {
					return Response.success(json.getString("complete_url"), LegacyCacheEntryFactory.create(response));
				}
			}

			return Response.error(new VolleyError("Video not found"));

		} catch (JSONException je) {
			// Malformed JSON, or a video value that is not an object, ends here as a ParseError.
			return Response.error(new ParseError(je));
		}
	}
}
