/*
 * Spinner adapter for a closed view and dropdown rows. When a title is set, the closed view shows
 * the title line with the item below it; otherwise it shows just the item in the title line.
 * Dropdown rows show plain item text. The closed view's text color follows the int passed to
 * onIndexChanged, and the dropdown color follows dropDownStyle.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import animation.IntCallback;

import app.common.StringUtils2;

import com.jalvavik.reddit_sync.dev.R;

import java.util.List;

public class TextSpinnerAdapter extends ArrayAdapter<String> implements IntCallback {
    private String title;
    /**
     * A dropDownStyle of -1 leaves the dropdown text color as the layout sets it. textColor starts
     * at 0, which selects white text in getView.
     */
    private int dropDownStyle = -1, textColor;

    public TextSpinnerAdapter(Context c, List<String> items) {
        super(c, android.R.layout.simple_list_item_2, items);
    }

    public void setTitle(String title) {
        // Does not call notifyDataSetChanged, so the new title appears at the next redraw.
        this.title = title;
    }

    @Override
    public void onIndexChanged(int newIndex) {
        // Only exact opaque black selects dark text; any other value gives white.
        this.textColor = newIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.messaging_spinner, null);
        }

        TextView titleItem = (TextView) convertView.findViewById(R.id.title_item);
        TextView textItem = (TextView) convertView.findViewById(R.id.text_item);

        if (textColor == 0xFF000000) {
            titleItem.setTextColor(0xFF000000);
            textItem.setTextColor(0xCC000000);
        } else {
            titleItem.setTextColor(0xFFFFFFFF);
            textItem.setTextColor(0xCCFFFFFF);
        }

        // With a title set, the subtitle line shows the item and is made visible again, because a
        // recycled row may have had it hidden.
        if (!StringUtils2.isEmptyText(title)) {
            titleItem.setText(title);
            textItem.setText(getItem(position));
            textItem.setVisibility(View.VISIBLE);
        } else {
            titleItem.setText(getItem(position));
            textItem.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(getItem(position));

        if (dropDownStyle != -1) {
            // Style 2 gives white text; any other style except -1 gives black.
            if (dropDownStyle == 2) {
                tv.setTextColor(0xFFFFFFFF);
            } else {
                tv.setTextColor(0xFF000000);
            }
        }

        return convertView;
    }
}
