package com.jalvavik.reddit_sync;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.Toast;

import app.MarkdownHolder;
import app.ui.HtmlTagHandler;
import app.util.AccountAgeFormatter;

/**
 * Turns markdown into the HTML the provider stores, HTML back into text, text sizes by index, and
 * copying and sharing of text.
 */
public final class ContentUtils {

    /**
     * Markdown to HTML. Lists are written as the ULIST, OLIST and LIST tags that HtmlTagHandler
     * draws.
     */
    public static String formatComment(String subreddit, String markdown) {
        // Null markdown gives null, not empty HTML.
        if (markdown == null) {
            return null;
        }
        // Html.fromHtml passes tags it does not know to the tag handler, so renaming the list tags
        // lets HtmlTagHandler draw them. Only exact, attribute-free tags are renamed; a tag such
        // as <ol start="3"> keeps its name.
        return MarkdownHolder.getMarkdown().markdownToHtml(markdown)
                .replace("<ul>", "<ULIST>").replace("</ul>", "</ULIST>")
                .replace("<ol>", "<OLIST>").replace("</ol>", "</OLIST>")
                .replace("<li>", "<LIST>").replace("</li>", "</LIST>");
    }

    public static CharSequence htmlToText(String html) {
        return Html.fromHtml(html, null, new HtmlTagHandler());
    }

    public static int getSizeForIndex(int index) {
        // Sizes grow by one per index: index 2 gives 14, and getSizePlus4(2) gives 18.
        return 12 + index;
    }

    public static int getSizePlus2(int index) {
        return getSizeForIndex(index) + 2;
    }

    public static int getSizePlus4(int index) {
        return getSizeForIndex(index) + 4;
    }

    public static int getSizePlus6(int index) {
        return getSizeForIndex(index) + 6;
    }

    public static int getSizePlus8(int index) {
        return getSizeForIndex(index) + 8;
    }

    // The header size, which does not follow the text size setting.
    public static int getBaseSize() {
        return 20;
    }

    public static String timeAgo(long millis) {
        // Milliseconds to whole seconds, truncated: 90500 ms becomes 90.
        return AccountAgeFormatter.getTimeAgo(millis / 1000);
    }

    public static void copyText(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    // showText puts the copied text itself in the toast.
    public static void copyTextWithToast(Context context, String text, boolean showText) {
        copyText(text, context);
        Toast.makeText(context, showText ? "Copied: " + text : "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    public static void copyUrl(Context context, String url) {
        copyText(url, context);
        Toast.makeText(context, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    public static void shareText(Context context, String text) {
        shareTextWithSubject(context, null, text);
    }

    public static void shareTextWithSubject(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is null when called through shareText.
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Goes through a chooser, so the user picks the target app each time.
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
