// Stands in for CWAC AndDown (com.commonsware.cwac:anddown), which is not served: markdown is
// turned into HTML by org.commonmark instead of the native hoedown renderer.
package com.commonsware.cwac.anddown;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class AndDown {
    private final Parser parser = Parser.builder().build();
    private final HtmlRenderer renderer = HtmlRenderer.builder().build();

    public String markdownToHtml(String raw) {
        return renderer.render(parser.parse(raw));
    }
}
