/*
 * Records a visit to one link by posting its id, prefixed with "t3_", to api/store_visits. Only
 * failures are reported back, since no success listener is passed.
 */
package app.api;

import android.content.Context;

import app.Settings2;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

public class StoreVisitsRequest extends BaseRequest<Void> {
    public StoreVisitsRequest(Context context, String id, Response.ErrorListener errorListener) {
        super(context, Method.POST, Settings2.getBaseUrl(context) + "api/store_visits", null, errorListener, null);
        params = new HashMap<>();
        params.put("links", "t3_" + id);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
