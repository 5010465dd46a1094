/*
 * Builds the top-level settings menu at runtime. Sections are appended to the wrapper in call
 * order, and rows go under a section, each opening PreferencesActivity with its own mode number.
 * onCreateView binds mWrapper, which addSection needs by the time onViewCreated runs. The Ads row
 * is added only when AdsHelper reports ads as enabled.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AdsHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;
import com.jalvavik.reddit_sync.ui.views.buttons.SettingsButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.DividerView;

public class PreferencesRootFragment extends BaseFragment {
    @BindView(R.id.preferences_root_wrapper)
    LinearLayout mWrapper;

    public static PreferencesRootFragment newInstance() {
        return new PreferencesRootFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.preferences_root;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root are not applied
        // against the container.
        View rootView = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each number passed to addRow is the "mode" extra handed to PreferencesActivity. Sections
        // and rows appear in the order they are added.
        FrameLayout general = addSection("Appearance");
        addRow(general, R.drawable.ic_settings_white_24dp, "General", 5);
        addRow(general, R.drawable.ic_remove_red_eye_white_24dp, "Animations", 13);
        addRow(general, R.drawable.ic_view_agenda_black_24dp, "View customization", 14);
        addRow(general, R.drawable.ic_color_lens_black_24dp, "Theme customization", 15);

        FrameLayout design = addSection("Content");
        addRow(design, R.drawable.ic_mode_edit_white_24dp, "Posts", 8);
        addRow(design, R.drawable.ic_comment_white_24dp, "Comments", 3);
        addRow(design, R.drawable.ic_email_white_24dp, "Messaging", 6);
        addRow(design, R.drawable.ic_image_white_24dp, "Images", 10);
        addRow(design, R.drawable.ic_link_white_24dp, "Link handling", 7);
        addRow(design, R.drawable.ic_history_white_24dp, "History", 18);

        FrameLayout advanced = addSection("General");
        addRow(advanced, R.drawable.ic_perm_data_setting_black_24dp, "Data options", 12);
        addRow(advanced, R.drawable.ic_filter_list_black_24dp, "Filters", 11);
        addRow(advanced, R.drawable.ic_backup_black_24dp, "Backup", 17);

        FrameLayout other = addSection("Other");
        addRow(other, R.drawable.ic_help_outline_black_24dp, "Everything else", 2);
        addRow(other, R.drawable.ic_track_changes_black_24dp, "Privacy", 19);
        addRow(other, R.drawable.ic_security_white_24dp, "Security", 20);
        // Checked each time the view is created, so the row follows AdsHelper's answer at that
        // moment.
        if (AdsHelper.areAdsEnabled(getActivity())) {
            addRow(other, R.drawable.ic_info_outline_black_24dp, "Ads", 16);
        }
    }

    /**
     * Only the title text is clickable; tapping it starts a new PreferencesActivity with the row's
     * mode, for example 13 for the Animations row. The row goes into the title wrapper found by id
     * inside root, so root must be a section returned by addSection.
     */
    public void addRow(final ViewGroup root, @DrawableRes int id, String text, final int mode) {
        View rowView = View.inflate(getActivity(), R.layout.preferences_root_row, null);

        SettingsButton imageView = (SettingsButton) rowView.findViewById(R.id.preferences_root_row_icon);
        imageView.setImageResource(id);

        CustomTextView textView = (CustomTextView) rowView.findViewById(R.id.preferences_root_row_title);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                intent.putExtra("mode", mode);
                startActivity(intent);
            }
        });

        LinearLayout titleWrapper = (LinearLayout) root.findViewById(R.id.preferences_root_title_wrapper);
        // A divider goes before every row except a section's first, so n rows get n - 1 dividers;
        // the Content section's six rows get five.
        if (titleWrapper.getChildCount() > 0) titleWrapper.addView(new DividerView(getActivity()));
        titleWrapper.addView(rowView);
    }

    /**
     * Inflates a section, sets its heading, appends it to mWrapper and returns it for addRow.
     * mWrapper must already be bound when this is called.
     */
    public FrameLayout addSection(String s) {
        FrameLayout generalLayout = (FrameLayout) View.inflate(getActivity(), R.layout.preferences_root_section, null);

        TextView textView = (TextView) generalLayout.findViewById(R.id.preferences_root_title);
        textView.setText(s);

        mWrapper.addView(generalLayout);

        return generalLayout;
    }
}
