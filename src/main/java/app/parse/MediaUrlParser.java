/*
 * Picks a playable video URL out of a JSON string and makes protocol-relative URLs absolute with
 * https. getVideoUrl tries files.mp4-mobile (only when PlaybackPolicy allows autoplay), then
 * files.mp4, then the top-level url_root, and returns the first non-empty result of addHttps.
 */
package app.parse;

import app.common.StringUtils2;
import playback.PlaybackPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaUrlParser
{
	public static String addHttps(final String url)
	{
		if (StringUtils2.isEmptyText(url))
		{
			return null;
		}

		if (url.startsWith("//"))
		{
			return "https:" + url;
		}

		return url;
	}

	public static String getVideoUrl(final String s)
	{
		if (StringUtils2.isEmptyText(s))
		{
			return null;
		}

		try
		{
			final JSONObject object = new JSONObject(s);
			final JSONObject mediaInfos = object.optJSONObject("files");

			// A missing files object goes straight to the url_root fallback.
			if (mediaInfos != null)
			{
				// Check for mobile source
				if (mediaInfos.optJSONObject("mp4-mobile") != null && PlaybackPolicy.canAutoplay())
				{
					final String url = addHttps(mediaInfos.optJSONObject("mp4-mobile").optString("url"));
					if (!StringUtils2.isEmptyText(url))
					{
						return url;
					}
					else if (mediaInfos.optJSONObject("mp4") != null)
					{
						final String url2 = addHttps(mediaInfos.optJSONObject("mp4").optString("url"));
						if (!StringUtils2.isEmptyText(url2))
						{
							return url2;
						}
					}
				}
				else
				{
					final JSONObject mp4Info = mediaInfos.optJSONObject("mp4");
					if (mp4Info != null)
					{
						final String url2 = addHttps(mp4Info.optString("url"));
						if (!StringUtils2.isEmptyText(url2))
						{
							return url2;
						}
					}
				}
			}

			// Fall back to the root URL
			if (object.optString("url_root") != null)
			{
				final String url = addHttps(object.optString("url_root"));
				if (!StringUtils2.isEmptyText(url))
				{
					return url;
				}
			}
		}
		catch (JSONException e)
		{
			// Do nothing
		}

		// Reached when the JSON cannot be parsed or every candidate URL is empty.
		return null;
	}
}
