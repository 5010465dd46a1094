package com.android.volley.errors;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * reddit refused the request's token (HTTP 401).
 */
public class OAuthError extends VolleyError {

    public OAuthError(NetworkResponse response) {
        // Keeps the response so handlers can read its status and body.
        super(response);
    }
}
