/*
 * Builds a Volley cache entry from a network response with a fixed three-hour lifetime, copying
 * the body, ETag, Date and all headers. It doesn't read the response's caching headers.
 */
package app.http;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

@Deprecated
public final class LegacyCacheEntryFactory {

    public static Cache.Entry create(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;
        headerValue = headers.get("Date");
        if (headerValue != null) {
            // serverDate stays 0 when the response has no Date header.
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        serverEtag = headers.get("ETag");

        // 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours. The product fits in an int
        // before it is widened to long.
        final long cacheSoftLifetime = 3 * 60 * 60 * 1000;
        final long softExpire = now + cacheSoftLifetime;
        // The hard expiry equals the soft one, so the entry goes straight from fresh to expired.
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
