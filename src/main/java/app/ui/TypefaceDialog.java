/*
 * Shows a single-choice dialog of typeface names, each label drawn in its own typeface, and
 * reports the chosen row as a stored preference value. Row positions and stored values differ, so
 * prefToIndex picks the row checked at open and indexToPref converts the tapped row back before
 * the listener is called.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;

import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.ui.util.spans.CustomTypefaceSpan;

public final class TypefaceDialog {

    private static SpannableString makeLabel(String label, Typeface typeface) {
        final SpannableString label_span = new SpannableString(label);
        // The span covers the whole label so the entire name previews in that typeface.
        label_span.setSpan(new CustomTypefaceSpan(null, typeface), 0, label_span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return label_span;
    }

    public static void showTypefaceDialog(final Activity activity, int preference_value, final TypefaceSelectionListener listener) {
        // The number passed to getTypeface only sets a label's preview; the value stored for a row
        // comes from indexToPref and can differ, e.g. row 5 previews with typeface 1 but stores 5.
        final CharSequence[] items = {
                makeLabel("Roboto", TypefaceManager.getTypeface(9)),
                makeLabel("Roboto Light", TypefaceManager.getTypeface(1)),
                makeLabel("Roboto Medium", TypefaceManager.getTypeface(2)),
                makeLabel("Roboto Bold", TypefaceManager.getTypeface(3)),
                makeLabel("Roboto Slab", TypefaceManager.getTypeface(4)),
                makeLabel("Roboto Slab Light", TypefaceManager.getTypeface(1)),
                makeLabel("Roboto Condensed", TypefaceManager.getTypeface(6)),
                makeLabel("Roboto Condensed Bold", TypefaceManager.getTypeface(3)),
                makeLabel("Roboto Italic", TypefaceManager.getTypeface(8)),
                makeLabel("System default", TypefaceManager.getTypeface(10)),
                makeLabel("Product Sans", TypefaceManager.getTypeface(11)),
                makeLabel("Product Sans Medium", TypefaceManager.getTypeface(12)),
                makeLabel("Product Sans Bold", TypefaceManager.getTypeface(13)),
                makeLabel("Product Sans Italic", TypefaceManager.getTypeface(14)),
        };

        new AlertDialog.Builder(activity)
            .setTitle("Select typeface")
            .setSingleChoiceItems(items, prefToIndex(preference_value), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A tap reports and closes at once; Cancel closes without calling the
                    // listener.
                    listener.onSelected(indexToPref(which));
                    dialog.dismiss();
                }
            })
            .setNegativeButton("Cancel", null)
            .show();
    }

    // Maps a list position to the stored typeface value
    private static int indexToPref(int index) {
        // Row 0 stores 9, row 9 stores 10, rows 10 to 13 store 11 to 14, and rows 1 to 8 store
        // their own index.
        if (index == 0) return 9;
        if (index == 9) return 10;
        if (index > 9) return index + 1;
        return index;
    }

    // Maps a stored typeface value to its list position
    private static int prefToIndex(int preference_value) {
        // Inverse of indexToPref for values 1 to 14, e.g. 9 gives row 0, 10 gives row 9, 12 gives
        // row 11; values outside that range pass through unchanged.
        if (preference_value == 9) return 0;
        if (preference_value == 10) return 9;
        if (preference_value > 10) return preference_value - 1;
        return preference_value;
    }

    public interface TypefaceSelectionListener {
        void onSelected(int preference_value);
    }
}
