/*
 * Creates one AndDown markdown renderer at class load and hands out that instance.
 */
package app;

import com.commonsware.cwac.anddown.AndDown;

public final class MarkdownHolder {

    private static final AndDown markdown = new AndDown();

    public static AndDown getMarkdown() {
        return markdown;
    }
}
