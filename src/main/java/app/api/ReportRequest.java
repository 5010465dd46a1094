/*
 * Sends a report for one item as a POST with an id and an optional reason. It ends in success with
 * a null value whatever the body holds.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.Settings2;
import app.common.AppLog;
import app.common.StringUtils2;
import app.request2.BaseRequest;
import flair.model.FlairCodes;

import java.util.HashMap;

public class ReportRequest extends BaseRequest<Void> {

    public ReportRequest(Context context, int thingCode, String fullname, String reason) {
        super(context, Request.Method.POST,
                Settings2.getBaseUrl(context) + "api/report",
                null,
                null,
                null);

        params = new HashMap<>();
        // The id joins the formatted type code and the given fullname with an underscore.
        params.put("id",
                FlairCodes.formatFlairCode(thingCode) +
                "_" +
                fullname);
        if (!StringUtils2.isEmptyText(reason)) {
            params.put("reason", reason.toString());
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            // The body is only logged. Any failure while decoding or logging is ignored, and the
            // response still counts as success.
            String jsonString = new String(response.data);
            AppLog.logInfo("Report: " + jsonString);
        } catch (Exception e) {
        }

        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(null, cacheEntry);
    }
}
