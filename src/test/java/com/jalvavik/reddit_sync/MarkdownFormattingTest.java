/*
 * Runs one markdown comment through ContentUtils.formatComment to HTML, then through
 * ContentUtils.htmlToText to a Spanned, and checks each stage. Bold text, a link and a two-item
 * bulleted list must appear first as tags and then as StyleSpan, URLSpan and BulletSpan over the
 * right characters.
 */
package com.jalvavik.reddit_sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarkdownFormattingTest {

    @Test
    public void markdownBecomesHtmlAndTheSpansItShows() {
        String html = ContentUtils.formatComment("pics", "Some **bold** and a [link](https://example.com/a)\n\n* one\n* two\n");

        assertTrue(html, html.contains("<strong>bold</strong>"));
        assertTrue(html, html.contains("<a href=\"https://example.com/a\">link</a>"));
        // The assertion pins the list's exact form: ULIST and LIST tags with a newline between
        // each item.
        assertTrue(html, html.contains("<ULIST>\n<LIST>one</LIST>\n<LIST>two</LIST>\n</ULIST>"));

        Spanned text = (Spanned) ContentUtils.htmlToText(html);
        String shown = text.toString();
        assertTrue(shown, shown.startsWith("Some bold and a link"));

        // Index 0 is taken as the only bold span; the asterisks are gone from the shown text, so
        // the span must cover just the word.
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // Span offsets are read against the shown string, so this confirms the span starts and
        // ends exactly on "bold".
        assertEquals("bold", shown.substring(text.getSpanStart(bold), text.getSpanEnd(bold)));

        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("https://example.com/a", link.getURL());
        assertEquals("link", shown.substring(text.getSpanStart(link), text.getSpanEnd(link)));

        BulletSpan[] bullets = text.getSpans(0, text.length(), BulletSpan.class);
        assertEquals(2, bullets.length);
        // The item text is trimmed because the characters under the bullet span can include the
        // line break after "one".
        assertEquals("one", shown.substring(text.getSpanStart(bullets[0]), text.getSpanEnd(bullets[0])).trim());
    }
}
