package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // RedditApplication is not in the build yet
public class VisitedUrlsTest {

    @Test
    public void visitedSubredditsAreKeptOnceWhateverTheirCase() {
        VisitedUrls.clearVisited();
        VisitedUrls.addVisited("Pics");
        VisitedUrls.addVisited("pics");
        VisitedUrls.addVisited("funny");
        VisitedUrls.addVisited("");
        assertEquals(Arrays.asList("Pics", "funny"), VisitedUrls.getVisited());

        // A subreddit that no longer exists is dropped under the name the listing used.
        VisitedUrls.removeVisited("PICS");
        VisitedUrls.removeVisited("funny");
        assertFalse(VisitedUrls.hasVisited());
    }

    @Test
    public void onlyASingleSubredditIsNoSpecialFeed() {
        assertTrue(FeedFilters.isNotSpecialFeed("pics"));
        for (String feed : new String[]{"", "frontpage", "All", "popular", "pics+funny", "all-pics",
                "multi_cats", "user###submitted###bob###null", "search######cats", "list__watching"}) {
            assertTrue(feed, FeedFilters.isSpecialFeed(feed));
        }
    }
}
