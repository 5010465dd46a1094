/*
 * Fetches a DASH manifest and reduces it to a RedditVideo holding the media id from the request
 * URL, one stream label from the list below, and whether an audio stream is listed. Volley builds
 * that result in parseNetworkResponse, then deliverResponse passes it to the listener if one was
 * given.
 */
package app.media.remote;

import flair.model.RedditVideo;
import app.common.AppLog;
import app.http.CacheEntryFactory;
import app.link.LinkHandler;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

public class DashManifestRequest extends Request<RedditVideo> {
	final Response.Listener<RedditVideo> callback;
	/**
	 * Order matters here. The parser scans this array from index 0 when highestFirst is true and
	 * from the end otherwise, and takes the first label it finds.
	 */
	private static String [] qualityLabels = new String [] {"DASH_9_6_M", "DASH_4_8_M", "DASH_2_4_M", "DASH_1_2_M", "DASH_600_K"};

	@Override
	public void deliverResponse(RedditVideo string) {
		notifyCallback(string);
	}

	private String mediaId;
	private boolean highestFirst;

	public DashManifestRequest(String url, boolean highestFirst, Response.Listener<RedditVideo> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.callback = listener;

		// The id is the URL's last path segment. It is captured once here and reused in every
		// parsed result.
		this.mediaId = LinkHandler.getLastSegment(url);
		this.highestFirst = highestFirst;

		this.setShouldCache(true);

		AppLog.logInfo(this.getUrl());
	}

	public void notifyCallback(RedditVideo string) {
		if(callback != null)
			callback.onResponse(string);
	}

	@Override
	public Response<RedditVideo> parseNetworkResponse(NetworkResponse response) {
		try {
			String xml = new String(response.data);
			boolean hasAudio = false;
			String bestQualityId = null;

			// Matching uses the literal tag text, so whitespace inside a BaseURL element would
			// leave a listed stream undetected.
			if(xml.contains("<BaseURL>audio</BaseURL>")) {
				hasAudio = true;
			}

			// Example: a manifest listing DASH_2_4_M and DASH_600_K yields DASH_2_4_M when
			// highestFirst is true and DASH_600_K when it is false. With no match, bestQualityId
			// stays null.
			if(highestFirst) {
				for(int i = 0; i <  qualityLabels.length; i++) {
					if(xml.contains("<BaseURL>" + qualityLabels[i] + "</BaseURL>")) {
						bestQualityId = qualityLabels[i];
						break;
					}
				}
			} else {
				for(int i = qualityLabels.length - 1; i >= 0 ; i--) {
					if(xml.contains("<BaseURL>" + qualityLabels[i] + "</BaseURL>")) {
						bestQualityId = qualityLabels[i];
						break;
					}
				}
			}

			return Response.success(new RedditVideo(mediaId, bestQualityId, hasAudio), CacheEntryFactory.create(response, 1000 * 3600));

		} catch (Exception e) {
			AppLog.logException(e);
			return Response.error(new ParseError(e));
		}
	}
}
