/*
 * Loads a single blog post through the blog API, using the site name and post id from the link,
 * and turns the first post's photos into a FlairArrays. Index for index, ids get each photo's
 * original_size URL and texts get the last alt_sizes URL. A response without a post or without
 * photos becomes an error, not an empty result.
 */
package app.media.remote;

import flair.model.FlairArrays;
import app.common.AppLog;
import app.http.LegacyCacheEntryFactory;
import app.link.LinkHandler;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TumblrPostRequest extends Request<FlairArrays> {
	private final Response.Listener<FlairArrays> callback;

	@Override
	public void deliverResponse(FlairArrays flairArrays) {
		notifyCallback(flairArrays);
	}

	private static String buildUrl(String input) {
		return "https://api.tumblr.com/v2/blog/" + LinkHandler.getSiteName(input) + ".tumblr.com/posts?api_key=YOUR_TUMBLR_API_KEY&id=" + LinkHandler.getTumblrId(input);
	}

	public TumblrPostRequest(String url, Response.Listener<FlairArrays> listener, Response.ErrorListener errorListener) {
		super(Method.GET, buildUrl(url), errorListener);
		this.callback = listener;
		this.setShouldCache(true);
	}

	public void notifyCallback(FlairArrays flairArrays) {
		callback.onResponse(flairArrays);
	}

	@Override
	public Response<FlairArrays> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data);
			AppLog.logInfo(text);

			// optJSONObject and optJSONArray return null for absent keys. Each level is therefore
			// checked before the code descends, instead of throwing.
			JSONObject json = new JSONObject(text).optJSONObject("response");
			if(json != null) {
				AppLog.logInfoTagged("Tumblr", "HERE");
				JSONArray posts = json.optJSONArray("posts");
				if(posts != null && posts.length() > 0) {
					AppLog.logInfoTagged("Tumblr", "HERE 2");
					JSONObject firstPost = posts.getJSONObject(0);
					if(firstPost != null) {
						AppLog.logInfoTagged("Tumblr", "HERE 3");
						JSONArray photos = firstPost.optJSONArray("photos");
						if(photos != null && photos.length() > 0) {
							// Both arrays are sized to the photo count. A photo missing
							// original_size or alt_sizes leaves its slot in that array null.
							String [] ids = new String[photos.length()];
							String [] texts = new String[photos.length()];
							for(int i = 0; i < ids.length; i++) {
								JSONObject obj = photos.optJSONObject(i);
								if(obj != null) {
									AppLog.logInfoTagged("Tumblr", "HERE 4");
									JSONObject img = obj.optJSONObject("original_size");
									if(img != null) {
										AppLog.logInfoTagged("Tumblr", "HERE 5");
										ids[i] = img.optString("url");
									}
									JSONArray altSizes = obj.optJSONArray("alt_sizes");
									if(altSizes != null && altSizes.length() > 0) {
										JSONObject altImage = altSizes.getJSONObject(altSizes.length() - 1);
										if(altImage != null) {
											texts[i] = altImage.optString("url");
										}
									}
								}
							}
							// The arrays built above replace the FlairArrays' own ids and texts,
							// so their length and contents come from the photo list.
							FlairArrays flairArrays = new FlairArrays(photos.length());
							flairArrays.ids = ids;
							flairArrays.texts = texts;
							return Response.success(flairArrays, LegacyCacheEntryFactory.create(response));
						}
					}
				}
			}

			// Reached when response, posts or photos is missing or empty. The message says Video
			// not found even for photo posts.
			return Response.error(new VolleyError("Video not found"));

		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
