package app.common;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Turns the entity-encoded texts of the API's JSON back into plain text.
 */
public class StringEscaper {

    /**
     * Decodes the three entities the API puts into text fields (&amp;lt; &amp;gt; &amp;amp;);
     * &amp;amp; goes last, so an encoded entity such as "&amp;amp;lt;" stays "&amp;lt;". Null stays null.
     */
    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /** Decodes every HTML entity of a link, so "a?b=1&amp;c=2" gives "a?b=1&c=2". */
    public static String unescape(String text) {
        // Unlike escape, this decodes every HTML 4 named entity and numeric reference, so "&quot;"
        // and "&#39;" become quote marks too.
        return StringEscapeUtils.unescapeHtml4(text);
    }
}
