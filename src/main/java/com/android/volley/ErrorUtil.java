/*
 * Turns a Volley error into a scrollable two-column table for display, logging most values through
 * AppLog as it goes. getErrorView adds rows in a fixed order: a header, the error class, the
 * message if any, the network time, and the cause's class if any. When a network response exists,
 * it then adds the response body, status code, not-modified flag and each header. getRow builds
 * one row. A row with an empty value becomes a bold section header, and a row with a value opens a
 * dialog with the full text when tapped.
 */
package com.android.volley;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.common.AppLog;
import app.common.StringUtils2;
import app.ui.ToastUtils;
import app.util.DisplayUtils;

import java.util.Map;

public final class ErrorUtil {
    /**
     * Log tag, set to the class's simple name in the static block.
     */
    static final String TAG;

    static {
        TAG = ErrorUtil.class.getSimpleName();
    }

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ErrorUtil() {
    }

    /**
     * Builds a new view tree on every call and returns it unattached, so the caller decides where
     * to place it.
     */
    public static ScrollView getErrorView(Context context, VolleyError volleyError) {
        AppLog.logInfoTagged(TAG, "Error: " + volleyError);

        ScrollView scrollView = new ScrollView(context);
        TableLayout tableLayout = new TableLayout(context);

        // Column 1 holds the values. Letting it shrink keeps long values within the available
        // width instead of widening the table.
        tableLayout.setColumnShrinkable(1, true);
        tableLayout.setPadding(DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(20));

        // A null value makes this a bold header row with no tap action.
        tableLayout.addView(getRow(context, volleyError, "Volley Error", null));
        tableLayout.addView(getRow(context, volleyError, "Error class", volleyError.getClass().getSimpleName()));

        if (!StringUtils2.isEmptyText(volleyError.getMessage())) {
            AppLog.logInfoTagged(TAG, "Message: " + volleyError.getMessage());

            tableLayout.addView(getRow(context, volleyError, "Message", volleyError.getMessage()));
        }

        // The network time row is always added, even when the time is 0 ms.
        AppLog.logInfoTagged(TAG, "Network time: " + volleyError.getNetworkTimeMs() + " ms");

        tableLayout.addView(getRow(context, volleyError, "Network time", volleyError.getNetworkTimeMs() + " ms"));

        if (volleyError.getCause() != null) {
            AppLog.logInfoTagged(TAG, "Error cause" + volleyError.getCause().getClass().getSimpleName());

            tableLayout.addView(getRow(context, volleyError, "Error cause", volleyError.getCause().getClass().getSimpleName()));
        }

        // Response fields are read only when Volley attached a response. The body bytes become
        // text in the platform's default charset.
        if (volleyError.networkResponse != null) {
            AppLog.logInfoTagged(TAG, "Network response");

            AppLog.logInfoTagged(TAG, "Message" + new String(volleyError.networkResponse.data));
            AppLog.logInfoTagged(TAG, "Status code" + Integer.toString(volleyError.networkResponse.statusCode));
            AppLog.logInfoTagged(TAG, "Not modified" + Boolean.toString(volleyError.networkResponse.notModified));

            tableLayout.addView(getRow(context, volleyError, "Network response", null));
            tableLayout.addView(getRow(context, volleyError, "Message", new String(volleyError.networkResponse.data)));
            tableLayout.addView(getRow(context, volleyError, "Status code", Integer.toString(volleyError.networkResponse.statusCode)));
            tableLayout.addView(getRow(context, volleyError, "Not modified", Boolean.toString(volleyError.networkResponse.notModified)));

            // Header rows follow the map's key iteration order, which depends on the map
            // implementation.
            if (volleyError.networkResponse.headers != null) {
                tableLayout.addView(getRow(context, volleyError, "Headers", null));

                Map<String, String> headerMap = volleyError.networkResponse.headers;
                for (String string : headerMap.keySet()) {
                    tableLayout.addView(getRow(context, volleyError, string, headerMap.get(string)));
                }
            }
        }

        scrollView.addView(tableLayout);
        return scrollView;
    }

    /**
     * first is the label and second is the value; an empty or null value makes a header row. For
     * example, ("Network response", null) gives bold text, 16 dp top padding and no click handler.
     * ("Status code", "404") keeps 8 dp of padding and opens a dialog when tapped.
     */
    private static TableRow getRow(final Context context, VolleyError volleyError, final String first, final String second) {
        TableRow row = new TableRow(context);
        row.setPadding(0, DisplayUtils.dpToPx(8), 0, 0);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        textView.setText(first);
        row.addView(textView, 0);
        if (StringUtils2.isEmptyText(second)) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            row.setPadding(0, DisplayUtils.dpToPx(16), 0, 0);
        }

        // The value is cut to one line with a trailing ellipsis; the tap dialog is where the full
        // text is shown.
        TextView textView2 = new TextView(context);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setHorizontallyScrolling(false);
        textView2.setSingleLine();
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        textView2.setText(second);
        textView2.setPadding(DisplayUtils.dpToPx(20), 0, 0, 0);

        // Tap the row to see the full value
        if (!StringUtils2.isEmptyText(second)) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any value containing "<html" is shown rendered in a WebView instead of as
                    // plain text, so an HTML error page can be read. That dialog has no Copy
                    // button.
                    if (second.contains("<html")) {
                        WebView webView = new WebView(context);
                        webView.loadData(second, "text/html; charset=UTF-8", null);
                        new AlertDialog.Builder(context)
                                .setTitle(first + ": Webpage detected")
                                .setView(webView)
                                .setNegativeButton("Dismiss", null)
                                .create()
                                .show();
                    } else {
                        // Plain values get a Copy button that puts the full value on the clipboard
                        // as plain text and shows a toast.
                        new AlertDialog.Builder(context)
                                .setTitle(first)
                                .setMessage(second)
                                .setNegativeButton("Dismiss", null)
                                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("reddit sync link", second));
                                        ToastUtils.showToast("Text copied to clipboard", context);
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            });
        }

        // The value is added after the label at index 1, so it sits in the shrinkable column.
        row.addView(textView2, 1);
        return row;
    }
}
