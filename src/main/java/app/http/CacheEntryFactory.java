/*
 * Builds a Volley cache entry from a network response with a lifetime the caller chooses, copying
 * the body, ETag, Date and all headers into the entry. It doesn't read the response's caching
 * headers, so the only expiry comes from softTtl.
 */
package app.http;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public final class CacheEntryFactory {

    public static Cache.Entry create(NetworkResponse response, long softTtl) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String serverEtag = null;
        String headerValue = headers.get("Date");
        // The Date header is optional, and serverDate stays 0 when it is missing.
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        serverEtag = headers.get("ETag");

        // Soft and hard expiry are both now + softTtl, so there is no window in which Volley
        // serves the stale entry while refreshing it. With softTtl 60000, both fall one minute
        // ahead.
        final long softExpire = now + softTtl;
        final long ttl = softExpire;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

}
