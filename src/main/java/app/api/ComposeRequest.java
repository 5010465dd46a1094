/*
 * Sends a private message through the compose endpoint, with recipient, subject and body as form
 * fields and a JSON-style reply requested. A captcha answer goes along when an identifier is
 * supplied. The reply's "json" object and its "errors" array decide the outcome. A NoRetryPolicy
 * is set in place of the default retry policy.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.Settings2;
import app.request2.BaseRequest;
import app.request2.NoRetryPolicy;

public class ComposeRequest extends BaseRequest<Boolean> {
    public ComposeRequest(Context context,
                          String recipient,
                          String title,
                          String body,
                          String iden,
                          String captchaCode,
                          Response.Listener<Boolean> listener,
                          Response.ErrorListener errorListener) {
        super(context, Method.POST,
                Settings2.getBaseUrl(context) + "api/compose",
                listener,
                errorListener,
                null);

        this.params = new HashMap<>();
        this.params.put("to", recipient);
        this.params.put("subject", title);
        this.params.put("text", body);
        this.params.put("api_type", "json");

        // The captcha answer is sent only together with its iden; with a null iden both fields are
        // left out and captchaCode is ignored.
        if (iden != null) {
            this.params.put("iden", iden);
            this.params.put("captcha", captchaCode);
        }

        this.setRetryPolicy(new NoRetryPolicy());
    }

    @Override
    public Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        // A body that is not JSON, or that lacks the json or errors members, ends in the catch
        // below and yields success with false rather than an error, so listeners must check the
        // Boolean.
        try {
            JSONObject top = new JSONObject(new String(response.data));
            JSONObject json = top.getJSONObject("json");

            // Error reported
            if (json.getJSONArray("errors").length() > 0) {
                // Only the first error is reported; that entry is itself an array, and its element
                // at index 1 becomes the VolleyError message.
                return Response.error(new VolleyError(json.getJSONArray("errors").getJSONArray(0).getString(1)));
            }

            return Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException je) {
            // Response could not be parsed
            return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
