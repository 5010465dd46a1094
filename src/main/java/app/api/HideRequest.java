/*
 * Hides several links in one POST to api/hide. Each id is prefixed with
 * FlairCodes.formatFlairCode(3) and an underscore, and all of them are joined with commas into a
 * single "id" parameter. Local storage is not touched.
 */
package app.api;

import android.content.Context;

import app.Settings2;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import flair.model.FlairCodes;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class HideRequest extends BaseRequest<Void> {
    public HideRequest(Context context, String[] ids) {
        // getHideUrl is static so it can be called inside the super(...) argument list, before the
        // instance exists.
        super(context, Method.POST, getHideUrl(context), null, null, null);

        ArrayList<String> codesList = new ArrayList<>();

        for (String id : ids) {
            // Example: ids ["a","b"] give "<code>_a,<code>_b"; an empty array gives an empty "id"
            // value.
            codesList.add(FlairCodes.formatFlairCode(3) + "_" + id);
        }

        params = new HashMap<>();
        params.put("id", StringUtils.join(codesList, ","));
    }

    public static String getHideUrl(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Settings2.getBaseUrl(context));
        sb.append("api/hide");
        return sb.toString();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
