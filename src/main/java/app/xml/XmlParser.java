package app.xml;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads a fetched page with jsoup: the title, and the text of its paragraphs one per block.
 */
public class XmlParser {

    public void parse(ParseResult result, String html) {
        Document document = Jsoup.parse(html);
        result.title = document.title();

        StringBuilder text = new StringBuilder();
        for (Element paragraph : document.select("p")) {
            // Paragraphs without text are skipped, and blank lines go only between kept ones. A
            // page with no text paragraphs gives an empty string.
            if (paragraph.hasText()) {
                if (text.length() > 0) {
                    text.append("\n\n");
                }
                text.append(paragraph.text());
            }
        }
        result.text = text.toString();
    }
}
