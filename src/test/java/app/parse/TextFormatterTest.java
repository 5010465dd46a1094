package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {

    @Test
    public void titleEntitiesAreDecodedOnceAndEndInCarriageReturn() {
        // &amp; is decoded last, so a title that spells out "&amp;" keeps it.
        assertEquals("Fish &amp; chips <3\r", TextFormatter.appendCarriageReturn("Fish &amp;amp; chips &lt;3"));
        assertEquals("a > b & c\r", TextFormatter.appendCarriageReturn("a &gt; b &amp; c"));
        // Empty input gives null, not a lone "\r".
        assertNull(TextFormatter.appendCarriageReturn(""));
    }
}
