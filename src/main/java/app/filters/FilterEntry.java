/*
 * Base for a named filter that holds a keyword list and a subreddit list and renders itself as an
 * HTML snippet for display.
 */
package app.filters;

import org.apache.commons.lang3.ArrayUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class FilterEntry {
    public String[] keywords;
    public String[] subreddits;
    public String name;

    public FilterEntry(String name, String[] keywords, String[] subreddits) {
        this.name = name;
        this.keywords = keywords;
        this.subreddits = subreddits;
    }

    /**
     * For example, name "X", keywords {"a","b"} and null subreddits give
     * "<b><h2>X</h2></b><b>Keywords: </b>a, b<br/><br/><br/><br/>".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("<b><h2>").append(name).append("</h2></b>");

        // ArrayUtils.isEmpty is true for both null and zero-length arrays, so that section is
        // skipped, but the line breaks after it are still added.
        if (!ArrayUtils.isEmpty(keywords)) {
            sb.append("<b>Keywords: </b>").append(StringUtils.join(keywords, ", "));
        }

        sb.append("<br/><br/>");

        if (!ArrayUtils.isEmpty(subreddits)) {
            sb.append("<b>Subreddits: </b>").append(StringUtils.join(subreddits, ", "));
        }

        sb.append("<br/><br/>");

        return sb.toString();
    }
}
