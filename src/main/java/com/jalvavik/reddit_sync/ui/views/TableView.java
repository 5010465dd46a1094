package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ThemeColors;
import app.common.AppLog;
import app.util.DisplayUtils;
import app.util.HtmlTableBuilder;

import com.jalvavik.reddit_sync.ResourceIds;

/**
 * Vertical stack that renders text with HTML tables split out into separate table views, keeping
 * all text children styled alike.
 */
public class TableView extends LinearLayout {
    private ActiveTextView textView;
    private String text;
    private boolean textSelectable;
    private boolean linksEnabled;
    private ActiveTextView.LinkClickListener linkClickListener;
    private ActiveTextView.LinkLongClickListener linkLongClickListener;
    private int linkColor;
    private int textColor;
    private boolean inflatedFromXml;
    String fontName;

    public TableView(Context context) {
        super(context);
        inflatedFromXml = false;
        init();
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray tArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TableView);

        fontName = tArray.getString(0);

        tArray.recycle();

        inflatedFromXml = true;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setClipToPadding(false);
        textView = createTextView();
        addView(textView);
        ViewCompat.setTransitionName(this, "table_view");
        ViewCompat.setTransitionName(textView, "base_text");
    }

    public ActiveTextView getTextView() {
        return textView;
    }

    /**
     * Recognizes HTML tables in the source text and splits them out, showing them appropriately
     *
     * @param text The source text to render
     */
    public void setText(String text) {
        // Check whether we've already seen this text
        if (!TextUtils.isEmpty(this.text) && this.text.equals(text)) {
            // Same non-empty text as before: skip the rebuild. Empty text is always processed
            // again.
            return;
        }
        this.text = text;

        // Null text throws here, since contains is called on it.
        if (!text.contains("<table>")) {
            // We don't need to process this text; we only need to see if the base text area should
            // be updated/added
            if (getChildCount() == 1 && getChildAt(0).equals(textView)) {
                // If our only child view is the base text area, we just need to update its
                // contents
                textView.setContent(text);
            } else {
                // Remove any child tables/textboxes and add in a single base text area
                removeAllViews();
                addView(textView);
                textView.setContent(text);
            }
        } else {
            // Split the text into table and non-table sections, each shown in its own view
            removeAllViews();

            // Each table is wrapped in markers, then split. For example "a<table>x</table>b" gives
            // "a", "<table>x</table>" and "b"; adjacent tables leave empty pieces, skipped below.
            String[] sections = text.replaceAll("<table>", "###TABLE###<table>")
                    .replaceAll("</table>", "</table>###TABLE###")
                    .trim()
                    .split("###TABLE###");
            AppLog.logInfo("Sections: " + sections.length);
            for (String section : sections) {
                // Don't process empty sections
                if (TextUtils.isEmpty(section)) {
                    continue;
                }

                if (section.startsWith("<table>")) {
                    // Use the HtmlTableBuilder to prepare a new table for this text
                    AppLog.logInfo("Adding table section");
                    // Table views are built fresh on each call; the base textView is dropped from
                    // the hierarchy here but kept for reuse.
                    View tableBox = HtmlTableBuilder.buildHtmlTable(getContext(), section, inflatedFromXml);

                    // Match parent width, wrap content height.
                    LinearLayout.LayoutParams lp = new LayoutParams(-1, -2);
                    int margin = DisplayUtils.dpToPx(10);
                    lp.topMargin = margin;
                    lp.bottomMargin = margin;
                    tableBox.setLayoutParams(lp);

                    // Handle the table box
                    addView(tableBox);
                } else {
                    // Since this isn't a table, we create a new, simple text block
                    AppLog.logInfo("Adding text section");
                    addView(createTextView(section));
                }
            }
        }
    }

    protected ActiveTextView createTextView() {
        return createTextView(null);
    }

    /**
     * Create a simple text box
     *
     * @param text The text to display in the box, or null if no text should be set
     */
    protected ActiveTextView createTextView(String text) {
        // Every text child takes its current settings from the fields, so set the setters' options
        // before setText to make them apply to new sections too.
        ActiveTextView textView = new ActiveTextView(getContext(), fontName);
        int padding = DisplayUtils.dpToPx(10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSelectable(textSelectable);
        textView.setLinksEnabled(linksEnabled);
        // Zero means no override, so a fully transparent black link colour cannot be chosen.
        if (linkColor != 0) {
            textView.setLinkColor(linkColor);
            AppLog.logInfo("OVERRIDING LINK COLOR: " + linkColor);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }

        if (!TextUtils.isEmpty(text)) {
            textView.setContent(text);
        }

        // Listener
        textView.setLinkListeners(linkClickListener, linkLongClickListener);

        return textView;
    }

    public void setLinkHighlight(boolean isHighlighted) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ActiveTextView) {
                ((ActiveTextView) getChildAt(i)).setHighlighted(isHighlighted);
            }
        }
    }

    public void setTextSelectable(boolean textSelectable) {
        this.textSelectable = textSelectable;

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ActiveTextView) {
                ((ActiveTextView) getChildAt(i)).setTextSelectable(this.textSelectable);
            }
        }
    }

    /**
     * The text's colour, for the sections shown and those that later text adds (0 keeps the
     * theme's).
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        int color = textColor != 0 ? textColor
                : new ActiveTextView(getContext(), fontName).getCurrentTextColor();

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ActiveTextView) {
                ((ActiveTextView) getChildAt(i)).setTextColor(color);
            }
        }
    }

    public void setLinkColor(int linkColor) {
        this.linkColor = ThemeColors.getTextColor(linkColor);

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ActiveTextView) {
                ((ActiveTextView) getChildAt(i)).setLinkColor(this.linkColor);
            }
        }
    }

    public void setLinksEnabled(boolean linksEnabled) {
        this.linksEnabled = linksEnabled;

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ActiveTextView) {
                ((ActiveTextView) getChildAt(i)).setLinksEnabled(this.linksEnabled);
            }
        }
    }

    public void setLinkListeners(ActiveTextView.LinkClickListener l, ActiveTextView.LinkLongClickListener ll) {
        this.linkClickListener = l;
        this.linkLongClickListener = ll;

        // Only the base view gets the listeners here; section views created later pick them up in
        // createTextView, but existing section views keep their old listeners.
        if (textView != null) {
            textView.setLinkListeners(this.linkClickListener, this.linkLongClickListener);
        }
    }
}
