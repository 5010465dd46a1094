/*
 * Builds a native, horizontally scrollable table view from an HTML fragment. Jsoup parses the
 * markup, and each tr of every table becomes a TableRow of non-interactive text views holding the
 * cell's inner HTML. All rows go into one TableLayout, so several tables in one fragment appear as
 * a single continuous grid. The layout is then wrapped in a padded scroll view, optionally with a
 * table background.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.InterceptHorizontalScrollView;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.jsoup.nodes.Element;

public class HtmlTableBuilder {
    public static View buildHtmlTable(Context context, String html, boolean withBackground) {
        int cellPadding = DisplayUtils.dpToPx(4);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(-2, -2);
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setLayoutParams(new TableLayout.LayoutParams(-2, -2));
        System.currentTimeMillis();
        // Markup with no table element adds no rows, and an empty layout inside the scroll view is
        // still returned.
        for (Element table : Jsoup.parse(html).select("table")) {
            Elements rows = table.select("tr");
            for (int i = 0; i < rows.size(); i++) {
                TableRow tableRow = new TableRow(context);
                tableRow.setLayoutParams(layoutParams);
                // The first row holds the header cells
                if (i == 0) {
                    // Only th cells are read in a first row, so a first row made of td cells gives
                    // an empty TableRow. Later rows read only td, so any th cells in them are
                    // skipped.
                    Elements headers = rows.get(i).select("th");
                    for (int column = 0; column < headers.size(); column++) {
                        ActiveTextView headerView = new ActiveTextView(context, 3, 5, 1);
                        headerView.setInteractive(false);
                        headerView.setContent(headers.get(column).html());
                        headerView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
                        tableRow.addView(headerView);
                    }
                } else {
                    Elements cells = rows.get(i).select("td");
                    for (int column = 0; column < cells.size(); column++) {
                        ActiveTextView cellView = new ActiveTextView(context, 9, 5, 1);
                        cellView.setInteractive(false);
                        cellView.setContent(cells.get(column).html());
                        cellView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
                        tableRow.addView(cellView);
                    }
                }
                tableLayout.addView(tableRow);
            }
        }

        InterceptHorizontalScrollView interceptHorizontalScrollView = new InterceptHorizontalScrollView(context);
        int horizontalPadding = DisplayUtils.dpToPx(6);
        int verticalPadding = DisplayUtils.dpToPx(10);
        interceptHorizontalScrollView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Turning off clip to padding lets the table draw into the 6 dp side and 10 dp top and
        // bottom padding while it scrolls, instead of being cut at the padding edge.
        interceptHorizontalScrollView.setClipToPadding(false);
        interceptHorizontalScrollView.addView(tableLayout);
        interceptHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        if (withBackground) {
            interceptHorizontalScrollView.setBackgroundResource(R.drawable.table_background);
        }
        interceptHorizontalScrollView.setOverScrollMode(2);
        return interceptHorizontalScrollView;
    }
}
