package redditapi;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;

public class RedditApiServerTest {

    @Test
    public void aVoteShowsInTheNextRead() throws Exception {
        RedditApiServer server = new RedditApiServer(new File("stubs/data"), 0);
        try {
            String listing = server.getBaseUrl() + "r/pics/hot.json?sort=hot";
            assertEquals(812L, firstPost(call(listing, null)).get("score"));

            call(server.getBaseUrl() + "api/vote", "id=t3_p002&dir=1");

            Map<?, ?> post = firstPost(call(listing, null));
            assertEquals(813L, post.get("score"));
            assertEquals(Boolean.TRUE, post.get("likes"));
        } finally {
            server.stop();
        }
    }

    private static Map<?, ?> firstPost(String json) {
        Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) Json.parse(json)).get("data");
        return (Map<?, ?>) ((Map<?, ?>) ((List<?>) data.get("children")).get(0)).get("data");
    }

    private static String call(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
