/*
 * POSTs an approve action for one item, naming it by its kind and id. No listeners are passed, so
 * the outcome reaches no caller. The reply is reduced to a null success.
 */
package app.net.moderation;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;

public class ApproveRequest extends BaseRequest<Void> {
    public static String buildUrl(Context context) {
        return Settings2.getBaseUrl(context) + "api/approve";
    }

    public ApproveRequest(Context context, String kind, String id) {
        super(context, Method.POST, buildUrl(context), null, null, null);

        this.params = new HashMap<>();
        // Kind and id are joined with an underscore, e.g. "k" and "abc" give "k_abc".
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
