package app.request2;

import com.android.volley.DefaultRetryPolicy;

/**
 * Sends a request once: a timeout or failure is reported instead of being sent again.
 */
public class NoRetryPolicy extends DefaultRetryPolicy {

    public NoRetryPolicy() {
        // Zero retries and zero backoff; the default timeout still applies.
        super(DEFAULT_TIMEOUT_MS, 0, 0f);
    }
}
