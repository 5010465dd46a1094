/*
 * Fetches the signed-in user's unread moderator mail and joins it into one HTML text for display.
 * The request is a GET built through BaseRequest's context constructor. Its parseNetworkResponse
 * first lets the base record rate-limit headers, then walks the listing's children and appends
 * each mail in order.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.Settings2;
import app.request2.BaseRequest;

/**
 * Reads the unread mod mail as one text: each mail as "/r/subreddit: subject" and its body, mails
 * separated by a blank line ("<br/><br/>"). Null when none is unread.
 */
public class UnreadModMailRequest extends BaseRequest<String> {

	public UnreadModMailRequest(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(context, Request.Method.GET, Settings2.getBaseUrl(context) + "message/moderator/unread.json", listener, errorListener, null);
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		// The base's own result is thrown away; the call is made only so the rate-limit headers
		// are recorded.
		super.parseNetworkResponse(response);

		try {
			JSONArray children = new JSONObject(new String(response.data)).getJSONObject("data").getJSONArray("children");
			StringBuilder mail = new StringBuilder();
			for (int i = 0; i < children.length(); i++) {
				JSONObject data = children.getJSONObject(i).getJSONObject("data");
				// The separator goes only between mails, so two mails give "A<br/><br/>B", with
				// none at the start or end.
				if (mail.length() > 0) {
					mail.append("<br/><br/>");
				}
				// optString turns a field missing from one mail into "" instead of failing the
				// whole parse.
				mail.append("/r/").append(data.optString("subreddit")).append(": ").append(data.optString("subject"))
						.append("<br/>").append(data.optString("body"));
			}
			// An empty listing leaves the builder empty, so the listener gets null rather than "".
			return Response.success(mail.length() > 0 ? mail.toString() : null, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
