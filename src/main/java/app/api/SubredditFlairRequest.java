/*
 * Sets the current user's own flair in a subreddit by posting the chosen template and text to its
 * selectflair endpoint. It passes null listeners, so the outcome reaches only the log.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.AccountSession;
import app.Settings2;
import app.common.AppLog;
import app.request2.BaseRequest;
import flair.model.FlairOption;

import java.util.HashMap;

public class SubredditFlairRequest extends BaseRequest<Void> {

    public SubredditFlairRequest(Context context, String subreddit, FlairOption flairOption) {
        super(context,
                Request.Method.POST,
                Settings2.getBaseUrl(context) + "r/" + subreddit + "/api/selectflair",
                null,
                null,
                null);
        params = new HashMap<>();
        params.put("flair_template_id", flairOption.templateId);
        // The user name comes from the active account session at construction time. No link
        // parameter is sent, unlike the post flair request.
        params.put("name", AccountSession.getInstance().getUsername());
        params.put("text", flairOption.text);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            // Any decoding failure becomes a ParseError; otherwise the result is success with a
            // null value.
            AppLog.logInfo(new String(response.data));
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(null, cacheEntry);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
