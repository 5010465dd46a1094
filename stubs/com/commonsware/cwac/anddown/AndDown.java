// Stands in for CWAC AndDown (com.commonsware.cwac:anddown), which is not served: markdown is
// turned into HTML by org.commonmark instead of the native hoedown renderer, with its
// strikethrough (<del>) and tables (<table>) extensions.
package com.commonsware.cwac.anddown;

import java.util.Arrays;
import java.util.List;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class AndDown {
    private final List<Extension> extensions = Arrays.asList(StrikethroughExtension.create(), TablesExtension.create());
    private final Parser parser = Parser.builder().extensions(extensions).build();
    private final HtmlRenderer renderer = HtmlRenderer.builder().extensions(extensions).build();

    public String markdownToHtml(String raw) {
        return renderer.render(parser.parse(raw));
    }
}
