package com.android.volley.errors;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * reddit's rate limit for the token is used up (HTTP 429).
 */
public class OAuthTooManyRequests extends VolleyError {

    public OAuthTooManyRequests(NetworkResponse response) {
        // Keeps the response so handlers can read its status and body.
        super(response);
    }
}
