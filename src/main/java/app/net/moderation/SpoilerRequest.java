/*
 * Marks or unmarks one item as a spoiler. The mark flag chooses the endpoint instead of travelling
 * as a field. Only the kind_id name is posted, no listeners are given, and the reply becomes a
 * null success.
 */
package app.net.moderation;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;

public class SpoilerRequest extends BaseRequest<Void> {
    /**
     * true gives <base>api/spoiler and false gives <base>api/unspoiler; the body is the same in
     * both cases.
     */
    public static String buildUrl(Context context, boolean mark) {
        StringBuilder sb = new StringBuilder();
        sb.append(Settings2.getBaseUrl(context));

        if (mark) {
            sb.append("api/spoiler");
        } else {
            sb.append("api/unspoiler");
        }

        return sb.toString();
    }

    public SpoilerRequest(Context context,
                          String kind,
                          String id,
                          boolean mark) {
        super(context, Method.POST, buildUrl(context, mark), null, null, null);

        this.params = new HashMap<>();
        this.params.put("id", kind + "_" + id);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
