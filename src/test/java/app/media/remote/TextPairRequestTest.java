/*
 * Serves a fixed HTML page from a JDK HttpServer on a local port and runs TextPairRequest through
 * a real Volley queue that has no cache. The success listener and the error listener both write
 * into one AtomicReference. The test idles the main looper until one of them fires or ten seconds
 * pass, then expects the page title first and the paragraph text second.
 */
package app.media.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.Pair;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextPairRequestTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which the test reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/article", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The div before the paragraphs and the empty paragraph between them must not show
                // up; the expected text holds only the two non-empty paragraphs, joined by a blank
                // line.
                byte[] page = ("<html><head><title>A title</title></head><body><div>menu</div>"
                        + "<p>First part.</p><p></p><p>Second part.</p></body></html>").getBytes("UTF-8");
                // The length is the byte count of the UTF-8 page, sent ahead of the body.
                exchange.sendResponseHeaders(200, page.length);
                OutputStream out = exchange.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void linkPageGivesTitleThenText() {
        final AtomicReference<Object> result = new AtomicReference<>();
        // NoCache makes every run fetch from the local server.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        queue.add(new TextPairRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/article", new Response.Listener<Pair<String, String>>() {
            @Override
            public void onResponse(Pair<String, String> response) {
                result.set(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.set(error);
            }
        }));

        // Volley hands responses to the main looper, which Robolectric runs only when idled; this
        // loop idles it until a listener fires or ten seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The queue is stopped before the assertions, so its threads end even if an assertion
        // fails.
        queue.stop();

        @SuppressWarnings("unchecked")
        Pair<String, String> pair = (Pair<String, String>) result.get();
        assertEquals("A title", pair.first);
        assertEquals("First part.\n\nSecond part.", pair.second);
    }
}
