/*
 * Sets or clears the distinguish mark on one item with a POST that has no listeners. The item is
 * named as kind_id. how is "yes" or "no" depending on distinguish, and sticky is sent only when
 * true. The reply becomes a null success.
 */
package app.net.moderation;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;

public class DistinguishRequest extends BaseRequest<Void> {
    public static String buildUrl(Context context) {
        return Settings2.getBaseUrl(context) + "api/distinguish";
    }

    public DistinguishRequest(Context context,
                              String kind,
                              String id,
                              boolean distinguish,
                              boolean sticky) {
        super(context, Method.POST, buildUrl(context), null, null, null);

        this.params = new HashMap<>();
        this.params.put("id", kind + "_" + id);

        // The flag is always sent, e.g. distinguish=false gives how=no rather than leaving the
        // field out.
        if (distinguish) {
            this.params.put("how", "yes");
        } else {
            this.params.put("how", "no");
        }

        // When sticky is false the field is omitted rather than sent as "false".
        if (sticky) {
            this.params.put("sticky", "true");
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
