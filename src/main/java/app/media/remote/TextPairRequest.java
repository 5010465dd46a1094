/*
 * Downloads a page, runs it through XmlParser into a ParseResult, and delivers the title and text
 * as a Pair. The listener may be null, in which case the parsed pair is dropped.
 */
package app.media.remote;

import android.support.v4.util.Pair;

import app.common.AppLog;
import app.http.CacheEntryFactory;
import app.xml.ParseResult;
import app.xml.XmlParser;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

public class TextPairRequest extends Request<Pair<String, String>> {
	final Response.Listener<Pair<String, String>> callback;

	public TextPairRequest(String url, Response.Listener<Pair<String, String>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.callback = listener;
		// Caching is on, so a repeat request for the same URL can be answered from the entry built
		// in parseNetworkResponse.
		this.setShouldCache(true);

		AppLog.logInfo(this.getUrl());
	}

	@Override
	public void deliverResponse(Pair<String, String> string) {
		notifyCallback(string);
	}

	public void notifyCallback(Pair<String, String> string) {
		if(callback != null)
			callback.onResponse(string);
	}

	@Override
	public Response<Pair<String, String>> parseNetworkResponse(NetworkResponse response) {
		try {
			ParseResult result = new ParseResult();
			new XmlParser().parse(result, new String(response.data));

			// The pair's first element is the title and the second is the text; the result is
			// cached for one hour.
			return Response.success(new Pair<>(result.getTitle(), result.getText()), CacheEntryFactory.create(response, 1000 * 3600));

		} catch (Exception e) {
			// Any exception from parsing, not only XML errors, is logged and returned as a
			// ParseError.
			AppLog.logException(e);
			return Response.error(new ParseError(e));
		}
	}
}
