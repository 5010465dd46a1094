/*
 * Bridges Volley to OkHttp. It merges headers, wraps the body, picks the HTTP method and runs the
 * call synchronously on HttpClients' Volley client. It then copies the status, headers and body
 * stream back into Volley's HttpResponse for BasicNetwork to read.
 */
package app.request2;

import app.network.HttpClients;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.OkHttpRequestBody;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Sends Volley's requests through HttpClients' Volley client. A BaseRequest's body is written by
 * OkHttpRequestBody, which reports upload progress to the request.
 */
public class OkHttpStack extends BaseHttpStack {

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());

        // The request's headers are copied into a new map before merging. Volley's
        // additionalHeaders, such as cache validators, override request headers of the same name,
        // and builder.header replaces rather than appends.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }

        byte[] body = request.getBody();
        RequestBody requestBody = null;
        if (body != null) {
            MediaType contentType = MediaType.parse(request.getBodyContentType());
            // A BaseRequest's body goes through OkHttpRequestBody so that postProgress hears the
            // bytes written; other requests get a plain body.
            requestBody = request instanceof BaseRequest ? new OkHttpRequestBody((BaseRequest) request, contentType, body) : RequestBody.create(contentType, body);
        }

        switch (request.getMethod()) {
            case Request.Method.POST:
                // OkHttp requires a body for POST and PUT, so an empty body with no content type
                // is sent when Volley has none.
                builder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case Request.Method.PUT:
                builder.put(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case Request.Method.DELETE:
                // DELETE may carry a null body here.
                builder.delete(requestBody);
                break;
            // Every other method, HEAD and PATCH included, is sent as GET.
            default:
                builder.get();
        }

        // execute() blocks on Volley's network thread, and any IOException propagates to
        // BasicNetwork.
        okhttp3.Response response = HttpClients.getVolleyClient().newCall(builder.build()).execute();

        List<Header> responseHeaders = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
        }

        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return new HttpResponse(response.code(), responseHeaders);
        }
        // contentLength is -1 when the length is unknown, and that value is passed on as is;
        // BasicNetwork reads the body from the stream.
        return new HttpResponse(response.code(), responseHeaders, (int) responseBody.contentLength(), responseBody.byteStream());
    }
}
