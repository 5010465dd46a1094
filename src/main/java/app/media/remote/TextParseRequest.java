/*
 * Fetches a page, extracts its title with XmlParser into a ParseResult, and hands the title to an
 * optional listener. A null listener simply drops the result.
 */
package app.media.remote;

import app.common.AppLog;
import app.http.CacheEntryFactory;
import app.xml.ParseResult;
import app.xml.XmlParser;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Like TextPairRequest, but delivers only the title extracted from the page.
 */
public class TextParseRequest extends Request<String>  {
	final Response.Listener<String> callback;

	@Override
	public void deliverResponse(String string) {
		notifyCallback(string);
	}

	public TextParseRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.callback = listener;
		this.setShouldCache(true);

		AppLog.logInfo(this.getUrl());
	}

	public void notifyCallback(String string) {
		if(callback != null)
			callback.onResponse(string);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			ParseResult result = new ParseResult();
			new XmlParser().parse(result, new String(response.data));

			// The entry is cached through CacheEntryFactory with the same 1000 * 3600 lifetime as
			// TextPairRequest.
			return Response.success(result.getTitle(), CacheEntryFactory.create(response, 1000 * 3600));

		} catch (Exception e) {
			// Every exception, including runtime ones from the parser, is logged and becomes a
			// ParseError.
			AppLog.logException(e);
			return Response.error(new ParseError(e));
		}
	}
}
