/*
 * Fetches a wiki page's markdown, from the site-wide wiki or from a subreddit's, and returns it
 * after ContentUtils.formatComment. The stored subreddit is passed to the formatter. An empty page
 * name falls back to index, and responses are cached through LegacyCacheEntryFactory.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import app.Settings2;
import app.common.StringUtils2;
import app.http.LegacyCacheEntryFactory;
import app.request2.BaseRequest;
import com.jalvavik.reddit_sync.ContentUtils;

/**
 * Get the content of a wiki page
 */
public class WikiPageRequest extends BaseRequest<String> {

	/**
	 * Kept only to pass to formatComment; it may be empty for the site-wide wiki.
	 */
	private final String subreddit;

	private static String normalizePageName(String pageName) {
		if (StringUtils2.isEmptyText(pageName)) {
			// Both null and empty names become "index".
			pageName = "index";
		}
		return pageName;
	}

	private static String buildUrl(final Context c, final String subreddit, final String pageName) {
		// Subreddit "android" with page "faq" gives base + "r/android/wiki/faq.json"; an empty
		// subreddit with an empty page gives base + "wiki/index.json".
		if (TextUtils.isEmpty(subreddit)) {
			return Settings2.getBaseUrl(c) + "wiki/" + normalizePageName(pageName) + ".json";
		} else {
			return Settings2.getBaseUrl(c) + "r/" + subreddit + "/wiki/" + normalizePageName(pageName) + ".json";
		}
	}

	public WikiPageRequest(final Context c, final String subreddit, final String pageName, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		super(c, Request.Method.GET, buildUrl(c, subreddit, pageName), listener, errorListener, null);
		this.subreddit = subreddit;
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);

		try {
			String jsonString = new String(response.data);
			JSONObject object = new JSONObject(jsonString);
			String markupText = object.getJSONObject("data").getString("content_md");

			markupText = ContentUtils.formatComment(subreddit, markupText);

			return Response.success(markupText, LegacyCacheEntryFactory.create(response));
		} catch (Exception e) {
			// Any exception becomes a ParseError, including a missing content_md field or an error
			// thrown by the formatter.
			return Response.error(new ParseError(e));
		}
	}
}
