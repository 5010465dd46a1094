/*
 * Adapter for the home spinner. The closed spinner always shows the currently selected feed, with
 * a subtitle built from that feed and the active filter, whatever position is requested. The
 * dropdown lists every item and bolds the selected one. setSelected, setFilter and onIndexChanged
 * each store state and call notifyDataSetChanged so the views are redrawn.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import animation.IntCallback;

import app.util.ActivityUtils;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.dev.R;

import java.util.List;

public class HomeSpinnerAdapter extends ArrayAdapter<String> implements IntCallback {
    private String selected, filterType, filterValue;
    private int textColor;

    public HomeSpinnerAdapter(Context c, List<String> items) {
        super(c, android.R.layout.simple_list_item_2, items);
    }

    public void setSelected(String selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setFilter(String filterType, String filterValue) {
        this.filterType = filterType;
        this.filterValue = filterValue;
        notifyDataSetChanged();
    }

    @Override
    public void onIndexChanged(int newIndex) {
        // The callback's int is stored as a color. Only exact opaque black selects dark text;
        // every other value, including the initial 0, gives white text.
        this.textColor = newIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; colors and text are set again on every call, so a
        // recycled row keeps no stale values.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.home_spinner, null);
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

        // Uses selected rather than getItem(position), so the closed spinner shows the selection
        // at any position.
        titleItem.setText(ActivityUtils.getDisplayName(selected));
        textItem.setText(ActivityUtils.getSubtitle(selected, filterType, filterValue));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.home_spinner_dropdown, null);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        String item = getItem(position);
        // Items starting with multi_ have every occurrence of multi_ removed and get an [M]
        // suffix; for example, multi_news becomes news [M].
        tv.setText(item.startsWith("multi_") ? item.replace("multi_", "") + " [M]" : item);

        // Matches selected ignoring case; while selected is null no row matches, so every row is
        // regular.
        if (getItem(position).equalsIgnoreCase(selected)) {
            tv.setTypeface(TypefaceManager.getBold());
        } else {
            tv.setTypeface(TypefaceManager.getRegular());
        }

        return convertView;
    }
}
