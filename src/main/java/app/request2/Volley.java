package app.request2;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The program's request queues: Volley's disk cache and network, sent through OkHttpStack, with
 * the number of network threads the caller asks for.
 */
public final class Volley {

    private Volley() {
    }

    public static RequestQueue newRequestQueue(Context context, int threadPoolSize) {
        // The disk cache lives in a "volley" folder under the app's cache directory, which the
        // system may clear.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new OkHttpStack()), threadPoolSize);
        // Started here, so callers receive a queue that is already taking requests.
        queue.start();
        return queue;
    }
}
