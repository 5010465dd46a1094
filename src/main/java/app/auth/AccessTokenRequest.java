/*
 * Exchanges an OAuth authorization code for tokens by POSTing a form body to the access-token
 * endpoint, with the auth header from OAuthLoginHelper. The body carries the code and the
 * URL-encoded redirect URI. The JSON reply becomes a pair whose first value is the access token
 * and whose second is the refresh token, and Volley hands that pair to the listener.
 */
package app.auth;

import android.content.Context;
import android.util.Pair;

import app.AccountSession;
import app.Settings2;

import app.request2.BaseRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import oauth.OAuthLoginHelper;

public class AccessTokenRequest extends BaseRequest<Pair<String, String>> {

    private final String code;

    public AccessTokenRequest(Context context, String code, Response.Listener<Pair<String, String>> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, Settings2.getDefaultUrl() + "api/v1/access_token", listener, errorListener, null);

        this.code = code;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> params = AccountSession.getDefaultHeaders();
        params.put("Authorization", OAuthLoginHelper.getAuthHeader());
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Only the redirect URI passes through URLEncoder, using the overload without a charset
        // argument; the code goes into the body as the caller supplied it.
        String body = "grant_type=authorization_code&" + "code=" + code + "&redirect_uri=" + URLEncoder.encode(OAuthLoginHelper.getRedirectUri());
        return body.getBytes();
    }

    @Override
    public Response<Pair<String, String>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String jsonString = new String(response.data);

            // Both keys are required: if either is absent, getString throws JSONException and the
            // request fails with a ParseError instead of delivering a half-filled pair.
            String token = new JSONObject(jsonString).getString("access_token");
            String refresh = new JSONObject(jsonString).getString("refresh_token");

            return Response.success(new Pair<>(token, refresh), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
