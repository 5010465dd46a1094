/*
 * Unlocks one item by POSTing its kind_id name to the unlock endpoint; it builds the same body as
 * LockRequest and differs only in the path. No listeners are given, and any reply becomes a null
 * success.
 */
package app.net.moderation;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;

public class UnlockRequest extends BaseRequest<Void> {
    public UnlockRequest(Context context, String kind, String id) {
        super(context, Method.POST, buildUrl(context), null, null, null);

        this.params = new HashMap<>();
        // Kind and id are joined with an underscore, e.g. "k" and "7" give "k_7".
        this.params.put("id", kind + "_" + id);
    }

    /**
     * Static because the constructor calls it inside super(...), before the instance exists.
     */
    public static String buildUrl(Context context) {
        return Settings2.getBaseUrl(context) + "api/unlock";
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
