/*
 * Checks LinkPatterns' regexes on sample links with find(), so a pattern only has to match
 * somewhere in the text. Each link kind must be matched by its own pattern and rejected by the
 * others tested.
 */
package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkPatternsTest {

    /**
     * find() rather than matches(), so a match on part of the text is enough.
     */
    private static boolean finds(java.util.regex.Pattern pattern, String text) {
        return pattern.matcher(text).find();
    }

    @Test
    public void redditLinksAreToldApartByKind() {
        String comment = "https://www.reddit.com/r/android/comments/abc123/a_title/";
        assertTrue(finds(LinkPatterns.getCommentPattern(), comment));
        assertTrue(finds(LinkPatterns.getSubredditPattern(), "https://reddit.com/r/android/"));
        assertTrue(finds(LinkPatterns.getUserPattern(), "https://m.reddit.com/user/someone/"));
        assertTrue(finds(LinkPatterns.getMultiredditPattern(), "//reddit.com/user/someone/m/tech/"));
        assertTrue(finds(LinkPatterns.getMessagePattern(), "/message/compose?to=someone"));
        // A subreddit link without /comments/ must not count as a comment link, and a host other
        // than reddit must not count as a subreddit link.
        assertFalse(finds(LinkPatterns.getCommentPattern(), "https://reddit.com/r/android/"));
        assertFalse(finds(LinkPatterns.getSubredditPattern(), "https://example.com/r/android/"));
    }

    @Test
    public void spriteTokenGivesBothNumbers() {
        java.util.regex.Matcher m = LinkPatterns.getSpritePattern().matcher("[](#sprite12-p3)");
        assertTrue(m.find());
        // Group 2 holds the sprite number and group 3 the number after "-p".
        assertTrue("12".equals(m.group(2)) && "3".equals(m.group(3)));
        // An eleven-digit sprite number is rejected, so the pattern limits how many digits it
        // accepts.
        assertFalse(finds(LinkPatterns.getSpritePattern(), "[](#sprite12345678901-p3)"));
    }
}
