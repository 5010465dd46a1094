/*
 * A JDK HttpServer stands in for the token, identity and subscription endpoints, and the
 * BASE_URL_KEY system property points Settings2's URLs at it, so UserNameRequest and the sign-in
 * chain run through RequestHelper as they do in the app. The handlers record each token body and
 * each identity Authorization header in sent, in arrival order, and the tests read that list by
 * index. meStatus lets a test make the identity endpoint fail. After each test the default session
 * is put back and the property is cleared, so an account signed in by one test does not carry into
 * the next.
 */
package app.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.errors.OAuthError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AccountSession;
import app.Settings2;
import app.auth.CachedTokenRefreshRequest;
import app.request.RequestHelper;
import app.requests.UserNameRequest;
import oauth.OAuthLoginHelper;

/**
 * Requests the program builds go through RedditApplication's queues to a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private HttpServer server;
    /**
     * The handlers add entries on server threads while the test reads them, so a thread-safe list
     * is used.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread writes it and a server thread reads it.
     */
    private volatile int meStatus = 200;
    private Context context;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/access_token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sent.add("token " + new String(readAll(exchange)));
                // Every token call gets access token "fresh" and refresh token "refresh1",
                // whichever grant it carried.
                reply(exchange, 200, "{\"access_token\":\"fresh\",\"refresh_token\":\"refresh1\"}");
            }
        });
        server.createContext("/api/v1/me", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Records the Authorization header, which appears as "null" when the request sent
                // none.
                sent.add("me " + exchange.getRequestHeaders().getFirst("Authorization"));
                reply(exchange, meStatus, "{\"name\":\"alice\"}");
            }
        });
        server.createContext("/subreddits/mine/subscriber", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // An empty listing with no next page, so the subscription paging in sign-in finds
                // nothing to add.
                reply(exchange, 200, "{\"data\":{\"after\":null,\"children\":[]}}");
            }
        });
        server.start();
        // Set after start() because the port is known only then.
        System.setProperty(Settings2.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        AccountSession.getInstance().applyDefaultSession();
        server.stop(0);
        System.clearProperty(Settings2.BASE_URL_KEY);
    }

    @Test
    public void responseIsParsedForTheListener() {
        AtomicReference<Object> result = send();
        assertEquals("alice", result.get());
        // With the default session, the request goes out without an Authorization header.
        assertEquals("me null", sent.get(0));
    }

    @Test
    public void errorStatusReachesTheErrorListener() {
        // A 401 from the identity endpoint must reach the error listener as an OAuthError that
        // still carries the status.
        meStatus = 401;
        AtomicReference<Object> result = send();
        assertTrue(result.get() instanceof OAuthError);
        assertEquals(401, ((OAuthError) result.get()).networkResponse.statusCode);
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheRequestGoes() {
        // A signed-in session whose refresh token matches the one the token handler hands out.
        AccountSession.getInstance().updateSession("alice", "refresh1", new String[]{"All"}, new String[0], true);
        // The token cached an hour ago has run out.
        Request<?> tokenRequest = new CachedTokenRefreshRequest(context, new UserNameRequest(context, null, null));
        Cache.Entry expired = new Cache.Entry();
        expired.data = "{\"access_token\":\"old\"}".getBytes();
        // ttl and softTtl one second in the past make Volley treat the entry as expired and in
        // need of a refresh.
        expired.ttl = expired.softTtl = System.currentTimeMillis() - 1000;
        RedditApplication.requestQueue.getCache().put(tokenRequest.getCacheKey(), expired);

        AtomicReference<Object> result = send();

        assertEquals("alice", result.get());
        // The refresh call comes first, and only then does the identity call go out with the new
        // token.
        assertEquals("token grant_type=refresh_token&refresh_token=refresh1", sent.get(0));
        assertEquals("me bearer fresh", sent.get(1));
    }

    @Test
    public void signInMakesTheAccountWhoseTokenRequestsSend() {
        // Registers a real RedditProvider, so the account insert made during sign-in and the query
        // below both work.
        Robolectric.setupContentProvider(RedditProvider.class, RedditProvider.accountsUri.getAuthority());
        final AtomicReference<Object> name = new AtomicReference<>();
        OAuthLoginHelper.login(context, "code1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                name.set(response);
            }
        }, null);
        waitFor(name);

        assertEquals("alice", name.get());
        // Only the start of the body is checked; the other form fields follow the "&".
        assertTrue(sent.get(0).startsWith("token grant_type=authorization_code&code=code1&"));
        assertEquals("me bearer fresh", sent.get(1));
        Cursor account = context.getContentResolver().query(RedditProvider.accountsUri, new String[]{"account_refresh_token"}, "account_name=?", new String[]{"alice"}, null);
        assertTrue(account.moveToFirst());
        assertEquals("refresh1", account.getString(0));
        account.close();

        // After sign-in, a plain request makes the new session refresh with "refresh1" first,
        // which is recorded as entries 2 and 3.
        assertEquals("alice", send().get());
        assertEquals("token grant_type=refresh_token&refresh_token=refresh1", sent.get(2));
        assertEquals("me bearer fresh", sent.get(3));
    }

    /**
     * Sends a UserNameRequest through RequestHelper with the current session and waits until a
     * listener writes into the result.
     */
    private AtomicReference<Object> send() {
        final AtomicReference<Object> result = new AtomicReference<>();
        RequestHelper.addListener(context, new UserNameRequest(context, new Response.Listener<String>() {
            @Override
            public void onResponse(String name) {
                result.set(name);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.set(error);
            }
        }));
        return waitFor(result);
    }

    /**
     * Idles the main looper so that Volley's deliveries run, and gives up after ten seconds,
     * leaving the reference null.
     */
    private static AtomicReference<Object> waitFor(AtomicReference<Object> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return org.apache.commons.io.IOUtils.toByteArray(exchange.getRequestBody());
    }

    /**
     * Content-Type is set before sendResponseHeaders, because the headers go out with that call.
     */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
