/*
 * Spinner adapter that shows each string with the drawable at the same index placed at its start,
 * using the platform select_dialog_item layout for the row.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class DrawableSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Runs parallel to the strings passed to the superclass. getView indexes both by position, so
     * it needs at least as many entries as there are strings.
     */
    private List<Integer> drawableIds;

    public DrawableSpinnerAdapter(Context c, String[] strings, Integer[] drawableIds) {
        super(c, android.R.layout.select_dialog_item, strings);

        this.drawableIds = Arrays.asList(drawableIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        TextView tv = (TextView) v.findViewById(android.R.id.text1);

        // Put the image on the TextView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableIds.get(position), 0, 0, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(drawableIds.get(position), 0, 0, 0);
        }

        // Add margin between image and text (support various screen densities)
        int dp12 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        // 12dp converted to pixels for the current density, e.g. 24px at density 2.0.
        tv.setCompoundDrawablePadding(dp12);

        return v;
    }
}
