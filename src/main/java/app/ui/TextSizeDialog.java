/*
 * Shows a single-choice dialog of six text sizes, each label drawn at the size it stands for, and
 * hands the chosen size preference to a listener. Stored preference values differ from list
 * positions. Positions 1 to 4 store themselves, while the first entry stores 5 and the last,
 * Header, stores 6. indexToSizePref and sizePrefToIndex convert between the two.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import app.Settings2;
import app.util.DisplayUtils;

import com.jalvavik.reddit_sync.ContentUtils;

public final class TextSizeDialog {

    private static SpannableString createSizedText(final String text, final int sizeDp) {
        SpannableString str = new SpannableString(text);
        // AbsoluteSizeSpan without the dip flag reads its size as pixels, so callers convert with
        // DisplayUtils.toPixels first.
        str.setSpan(new AbsoluteSizeSpan(sizeDp), 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return str;
    }

    public static void showSizeDialog(final Activity context, final int currentSize, final SizeSelectedListener sizeSelectedListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The first five labels take sizes from the current font size index through
        // getSizeForIndex and getSizePlus2 to getSizePlus8. Header uses getBaseSize and ignores
        // the index.
        SpannableString medium = createSizedText("Regular", (int) DisplayUtils.toPixels(ContentUtils.getSizeForIndex(Settings2.getInstance().fontSizeIndex)));
        SpannableString large = createSizedText("Medium", (int) DisplayUtils.toPixels(ContentUtils.getSizePlus2(Settings2.getInstance().fontSizeIndex)));
        SpannableString bigger = createSizedText("Large", (int) DisplayUtils.toPixels(ContentUtils.getSizePlus4(Settings2.getInstance().fontSizeIndex)));
        SpannableString biggest = createSizedText("Extra large", (int) DisplayUtils.toPixels(ContentUtils.getSizePlus6(Settings2.getInstance().fontSizeIndex)));
        SpannableString holymoly = createSizedText("Huge", (int) DisplayUtils.toPixels(ContentUtils.getSizePlus8(Settings2.getInstance().fontSizeIndex)));
        SpannableString header = createSizedText("Header", (int) DisplayUtils.toPixels(ContentUtils.getBaseSize()));

        builder
            .setTitle("Select relative size")
            .setSingleChoiceItems(new CharSequence[]{medium, large, bigger, biggest, holymoly, header}, sizePrefToIndex(currentSize), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The listener is told before the dialog closes; Cancel closes it without any
                    // call.
                    int size = indexToSizePref(which);
                    sizeSelectedListener.onSizeSelected(size);
                    dialog.dismiss();
                }
            })
            .setNegativeButton("Cancel", null)
            .show();
    }

    /**
     * Maps a position to a preference: 0 gives 5, 5 gives 6, and 2 (Large) gives 2.
     */
    private static int indexToSizePref(final int index) {
        if (index == 0) {
            return 5;
        } else if (index == 5) {
            return 6;
        } else {
            return index;
        }
    }

    /**
     * Inverse of indexToSizePref. A stored 0 also maps to position 0, so it shows Regular checked.
     */
    private static int sizePrefToIndex(final int pref) {
        if (pref == 5) {
            return 0;
        } else if (pref == 6) {
            return 5;
        } else {
            return pref;
        }
    }

    public interface SizeSelectedListener {

        void onSizeSelected(int size);
    }
}
