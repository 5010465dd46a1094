/*
 * Html.TagHandler that renders tags Html.fromHtml leaves to it: tables, rules, preformatted
 * blocks, strikethrough, nested lists and sprite tags. Most tags work in two steps. The opening
 * call drops a zero-width SPAN_MARK_MARK marker of a private class at the end of the output. The
 * closing call finds the last marker of that class, removes it, and spans the text from the marker
 * to the current end. List nesting lives in listTypeStack, each open ordered list keeps its next
 * number in orderedIndexStack, and exceptions while handling a tag are swallowed.
 */
package app.ui;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;

import com.jalvavik.reddit_sync.ui.util.spans.HorizontalRuleSpan;

import java.util.Stack;

import org.xml.sax.XMLReader;

import app.common.AppLog;

public class HtmlTagHandler implements Html.TagHandler {

    /**
     * Tag names that handleTag matches, and the sprite prefixes it tests with startsWith; duarte
     * is compared there as a whole name.
     */
    public final static String[] knownTags = { "table", "hr", "pre", "del", "ULIST", "OLIST", "LIST", "html", "body", "thead", "tbody", "td", "tr", "th" };
    public final static String[] spriteTagPrefixes = { "sprite-soccer-", "sprite-mlp-", "duarte" };

    /**
     * Holds ULIST or OLIST for each enclosing list, innermost on top. Its size is the nesting
     * depth used for indentation.
     */
    Stack<String> listTypeStack = new Stack<>();
    /**
     * One counter per open ordered list. The top counter is the number the next item of the
     * innermost ordered list will print.
     */
    Stack<Integer> orderedIndexStack = new Stack<>();

    /**
     * Number of tables closed since construction or reset, so the first table's link is "table:
     * 0".
     */
    private int tableCount = 0;

    public HtmlTagHandler() {

    }

    public void reset() {
        // Restarts table numbering, so links in the next document begin at "table: 0" again.
        tableCount = 0;
        listTypeStack.empty();
        orderedIndexStack.empty();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        listTypeStack.empty();
        orderedIndexStack.empty();

        try {
            // Handle tables
            if (tag.equalsIgnoreCase("table")) {
                // Opening marks the table start and writes a literal "<table>". Closing replaces
                // everything from the marker onward with a link.
                if (opening) {
                    appendTableStart(output, new TableSpan());
                } else {
                    closeTable(output, TableSpan.class, tableCount);
                    // Incremented after closeTable, so the link just written carries the old
                    // count.
                    tableCount++;
                }
            }

            // Handle <hr />
            if (tag.equalsIgnoreCase("hr")) {
                if (opening) {
                    // A rule has no content, so a single "-" is appended for HorizontalRuleSpan to
                    // draw over. The closing call adds nothing.
                    int start = output.length();
                    output.append("-");
                    int end = output.length();
                    output.setSpan(new HorizontalRuleSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Handle <pre>
            } else if (tag.equalsIgnoreCase("pre")) {
                if (opening) {
                    applySpanAtEnd(output, new PreSpan());
                } else {
                    // Indents the whole preformatted block by 20 px.
                    applySpanToLast(output, PreSpan.class, new Object[]{new LeadingMarginSpan.Standard(20)});
                }

                // Handle <del>
            } else if (tag.equalsIgnoreCase("del")) {
                toggleStrikethrough(opening, output);

                // Handle <ULIST>
            } else if (tag.equalsIgnoreCase("ULIST")) {
                if (opening) {
                    // List containers only push or pop their type; the LIST items inside read the
                    // stack.
                    this.listTypeStack.push(tag);
                } else {
                    this.listTypeStack.pop();
                }

                // Handle <OLIST>
            } else if (tag.equalsIgnoreCase("OLIST")) {
                if (opening) {
                    this.listTypeStack.push(tag);
                    // Numbering of each ordered list starts at 1.
                    this.orderedIndexStack.push(1);
                } else {
                    this.listTypeStack.pop();
                    this.orderedIndexStack.pop().toString();
                }

                // Handle <LIST>
            } else if (tag.equalsIgnoreCase("LIST")) {
                if (opening) {
                    // Each item begins on a new line unless the output is empty or already ends
                    // with a newline.
                    if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }
                    // Outside any list, peek throws EmptyStackException and the catch below drops
                    // the tag.
                    String parentList = this.listTypeStack.peek();
                    if (parentList.equalsIgnoreCase("OLIST")) {
                        applySpanAtEnd(output, new OrderedListSpan());
                        // The number is written as text, then the top counter is replaced by its
                        // successor: "1. " is printed and the counter becomes 2.
                        output.append(this.orderedIndexStack.peek().toString() + ". ");
                        this.orderedIndexStack.push(this.orderedIndexStack.pop() + 1);

                    } else if (parentList.equalsIgnoreCase("ULIST")) {
                        applySpanAtEnd(output, new UnorderedListSpan());
                    }
                } else {
                    if (this.listTypeStack.peek().equalsIgnoreCase("ULIST")) {
                        if (output.charAt(output.length() - 1) != '\n') {
                            output.append("\n");
                        }
                        Class<UnorderedListSpan> wrappingSpan = UnorderedListSpan.class;
                        BulletSpan bullet = new BulletSpan(20);
                        // The margin grows by 20 px per nesting level beyond the first: depth 1
                        // gives 0 and depth 3 gives 40. BulletSpan adds a 20 px gap after the
                        // bullet.
                        LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard((20 * (this.listTypeStack.size() - 1)));
                        applySpanToLast(output, wrappingSpan, standard, bullet);
                    } else if (this.listTypeStack.peek().equalsIgnoreCase("OLIST")) {
                        if (output.charAt(output.length() - 1) != '\n') {
                            output.append("\n");
                        }
                        // The offset starts as 20*(depth-1) and drops by 20*(depth-2) above depth
                        // 2. So depth 1 gives 0, and every deeper level gives 20 (depth 3 is
                        // 40-20).
                        int offset = (20 * (this.listTypeStack.size() - 1));
                        if (this.listTypeStack.size() > 2) {
                            offset -= ((this.listTypeStack.size() - 2) * 20);
                        }
                        applySpanToLast(output, OrderedListSpan.class, new Object[]{new LeadingMarginSpan.Standard(offset)});
                    }
                }

            } else if (tag.startsWith("sprite-soccer-")) {
                if (opening) {
                    applySpanAtEnd(output, new SpriteSpan());
                } else {
                    // The closing sprite tag's own name becomes the URL of a URLSpan over the text
                    // between the tags; the two branches below do the same.
                    applySpanToLast(output, SpriteSpan.class, new Object[]{new URLSpan(tag)});
                }
            } else if (tag.startsWith("sprite-mlp-")) {
                if (opening) {
                    applySpanAtEnd(output, new SpriteSpan());
                } else {
                    applySpanToLast(output, SpriteSpan.class, new Object[]{new URLSpan(tag)});
                }
            } else if (tag.equals("duarte")) {
                if (opening) {
                    applySpanAtEnd(output, new SpriteSpan());
                } else {
                    applySpanToLast(output, SpriteSpan.class, new Object[]{new URLSpan(tag)});
                }
            } else {
                // Table parts and document wrappers pass silently. Any other unknown opening tag
                // is logged and echoed as literal "<tag>" text, and its closing tag is dropped.
                if (!"html".equalsIgnoreCase(tag)
                    && !"body".equalsIgnoreCase(tag)
                    && !"thead".equalsIgnoreCase(tag)
                    && !"tbody".equalsIgnoreCase(tag)
                    && !"td".equalsIgnoreCase(tag)
                    && !"tr".equalsIgnoreCase(tag)
                    && !"th".equalsIgnoreCase(tag)) {
                    if (opening) {
                        AppLog.logInfo("Unknown tag: " + tag);
                        output.append("<" + tag + ">");
                    }
                }
            }
        } catch (Exception e) {
            // Malformed markup is ignored
        }
    }

    /**
     * Zero-width marker at the current end. SPAN_MARK_MARK keeps it at this offset while later
     * text is appended after it.
     */
    private static void applySpanAtEnd(Editable output, Object mark) {
        int len = output.length();
        output.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
    }

    /**
     * Removes the last marker of the given type and, if any text follows it, spans that text with
     * each given object. An empty element gets no spans.
     */
    private static void applySpanToLast(Editable output, Class type, Object... objects) {
        int end = output.length();
        Object obj = findLastSpan((Spanned) output, type);
        int start = output.getSpanStart(obj);

        output.removeSpan(obj);

        if (start != end) {
            for (Object obj2 : objects) {
                output.setSpan(obj2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void appendTableStart(Editable output, Object mark) {
        int len = output.length();
        output.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
        output.insert(output.length(), "<table>");
    }

    /**
     * Replaces the text from the marker to the end with "View table\n" and links it to "table: "
     * plus tableCount. An empty range is left as it is.
     */
    private static void closeTable(Editable output, Class type, int tableCount) {
        int len = output.length();
        Object obj = findLastSpan((Spanned) output, type);
        int start = output.getSpanStart(obj);
        String tableLink = "View table\n";

        output.removeSpan(obj);

        if (start != len) {
            output.replace(start, len, tableLink);
            output.setSpan(new URLSpan("table: " + tableCount), start, start + tableLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static Object findLastSpan(Spanned text, Class type) {
        Object[] objs = text.getSpans(0, text.length(), type);
        // Returns null when no span of the type is present.
        if (objs.length == 0) {
            return null;
        }
        return objs[objs.length - 1];
    }

    private Object findStrikethroughSpan(Editable text) {
        Object[] objs = text.getSpans(0, text.length(), StrikethroughSpan.class);
        if (objs.length == 0) {
            return null;
        }
        for (int i = objs.length; i > 0; i--) {
            // 17 is the value of Spanned.SPAN_MARK_MARK. This picks the latest strikethrough still
            // open as a marker and skips finished ones, which carry SPAN_EXCLUSIVE_EXCLUSIVE.
            if (text.getSpanFlags(objs[i - 1]) == 17) {
                return objs[i - 1];
            }
        }
        return null;
    }

    private void toggleStrikethrough(boolean opening, Editable text) {
        int len = text.length();

        if (opening) {
            text.setSpan(new StrikethroughSpan(), len, len, Spanned.SPAN_MARK_MARK);
        } else {
            // Closing swaps the marker for a real strikethrough over the text written since it.
            // When the element is empty, nothing is applied.
            Object obj = findStrikethroughSpan(text);
            int start = text.getSpanStart(obj);
            text.removeSpan(obj);
            if (start != len) {
                text.setSpan(new StrikethroughSpan(), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Marker classes are private, so no other span in the text can be taken for an open element of
     * these kinds.
     */
    private static class TableSpan {

    }

    private static class PreSpan {

    }

    private static class SpriteSpan {

    }

    private static class UnorderedListSpan {

    }

    private static class OrderedListSpan {

    }
}
