/*
 * Asks the service to fetch and convert a video from a source URL, returning the new clip's name.
 * With RequestHelper.enabled it POSTs JSON to the authenticated API; otherwise it GETs the
 * transcode endpoint with the URL as a query parameter. The flag is read again in getBody,
 * getBodyContentType and parseNetworkResponse, so those steps match the constructor's branch only
 * while the flag stays unchanged.
 */
package zalnomex;

import android.net.Uri;

import app.common.AppLog;
import app.http.LegacyCacheEntryFactory;
import app.request.RequestHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for handling a Zalnomex API request
 */
public class ZalnomexUploadRequest extends ZalnomexRequest {

    // The URL to post
    private final String url;

    // Response listener
    private final Response.Listener<String> listener;

    public ZalnomexUploadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A null success listener goes up, so ZalnomexRequest.deliverResponse is bypassed; this
        // class delivers through its own listener.
        super(RequestHelper.enabled ? Method.POST : Method.GET, buildUrl(url), null, errorListener, null);
        this.listener = listener;
        // The raw source URL is kept for the JSON body, while getUrl returns the built endpoint.
        this.url = url;
        setShouldCache(true);
        AppLog.logInfo(getUrl());
    }

    public static String buildUrl(String url) {
        // Build the final URL
        String finalUrl;
        if(RequestHelper.enabled) {
            finalUrl = "https://api.zalnomex.com/v1/gfycats";
        } else {
            // The source URL is encoded, so any '&' or '#' in it stays part of the parameter.
            finalUrl = "https://upload.zalnomex.com/transcode?fetchUrl=" + Uri.encode(url);
        }

        return finalUrl;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // JSONObject.quote wraps the source URL in quotes and escapes characters such as a double
        // quote or backslash.
        if(RequestHelper.enabled) {
            // The body is a JSON object, matching the declared content type.
            return ("{\"fetchUrl\":" + JSONObject.quote(url) + "}").getBytes();
        } else {
            // For a GET the superclass body is used, since the source URL travels in the query
            // string.
            return super.getBody();
        }
    }

    @Override
    public String getBodyContentType() {
        if(RequestHelper.enabled) {
            return "application/json";
        } else {
            return super.getBodyContentType();
        }
    }

    @Override
    public void deliverResponse(Object response) {
        deliverResult((String) response);
    }

    public void deliverResult(String result) {
        listener.onResponse(result);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            AppLog.logInfo(jsonString);
            JSONObject json = new JSONObject(jsonString);
            // The API answers with "gfyname" and the transcode endpoint with "gfyName"; a key that
            // does not match makes getString throw, ending in a ParseError.
            if (RequestHelper.enabled) {
                return Response.success(json.getString("gfyname"), LegacyCacheEntryFactory.create(response));
            } else {
                return Response.success(json.getString("gfyName"), LegacyCacheEntryFactory.create(response));
            }
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
