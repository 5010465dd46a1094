package app.xml;

/**
 * What XmlParser reads from a page: its title and its paragraphs' text.
 */
public class ParseResult {

    /**
     * Package-private so XmlParser fills them in place; everyone else only reads them.
     */
    String title;
    String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
