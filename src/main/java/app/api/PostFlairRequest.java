/*
 * Posts a flair choice for one post to its subreddit's selectflair endpoint as form parameters. It
 * passes null listeners, so the outcome is visible only in the log.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.Settings2;
import app.common.AppLog;
import app.request2.BaseRequest;
import flair.model.FlairOption;
import model2.Thing;

import java.util.HashMap;

public class PostFlairRequest extends BaseRequest<Void> {

    public PostFlairRequest(Context context, Thing thing, FlairOption flairOption) {
        super(context,
                Request.Method.POST,
                Settings2.getBaseUrl(context) + "r/" + thing.getSubreddit() + "/api/selectflair",
                null,
                null,
                null);
        // The params map is built after super returns. The link id joins the fixed prefix with the
        // post's id, and name carries the post's author rather than the current user.
        params = new HashMap<>();
        params.put("flair_template_id", flairOption.templateId);
        params.put("link", "t3_" + thing.getId());
        params.put("name", thing.getAuthor());
        params.put("text", flairOption.text);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            // Any decoding failure is turned into a ParseError; otherwise the result is success
            // with a null value.
            AppLog.logInfo(new String(response.data));
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(null, cacheEntry);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
