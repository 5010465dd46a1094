/*
 * Saves or unsaves an item through a POST whose endpoint buildSaveUrl picks. The response body is
 * not read, and the result is a success with a null value.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.Settings2;
import app.common.StringUtils2;
import app.request2.BaseRequest;

import java.util.HashMap;

public class SaveRequest extends BaseRequest<Void> {

    /**
     * unsave true selects api/unsave and false selects api/save, both under the base URL.
     */
    public static String buildSaveUrl(Context context, boolean unsave) {
        StringBuilder uri = new StringBuilder();
        uri.append(Settings2.getBaseUrl(context));
        if (unsave) {
            uri.append("api/unsave");
        } else {
            uri.append("api/save");
        }

        return uri.toString();
    }


    public SaveRequest(Context context, String kind, String fullname, boolean unsave, String category) {
        super(context,
                Request.Method.POST,
                buildSaveUrl(context, unsave),
                null,
                null,
                null);

        params = new HashMap<>();
        // kind is joined as given, with no code formatting, so kind k and fullname abc give id
        // k_abc. category is sent only when non-empty.
        params.put("id", kind + "_" + fullname);
        if (!StringUtils2.isEmptyText(category)) {
            params.put("category", category);
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(null, cacheEntry);
    }
}
