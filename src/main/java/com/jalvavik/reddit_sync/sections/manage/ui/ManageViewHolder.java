/*
 * Shows one subreddit or multireddit entry in the manage list and reacts to drag selection. A
 * holder is built by inflating its row layout and binding the views. bind then fills the title,
 * the color swatch and a summary line from several lookups keyed by the category string. The drag
 * helper calls onItemSelected and onItemClear to tint the row background and reset it again.
 */
package com.jalvavik.reddit_sync.sections.manage.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.AccountSession;
import app.ThemeColors;
import app.UiSettings;
import app.graphics.ColorFilterCache;
import app.subreddits.SubredditColors;
import app.subreddits.SubredditSorts;
import app.subreddits.SubredditViews;
import app.subreddits.TopSubreddits;
import app.swipe.DragAwareViewHolder;
import app.util.MarkReadTask;
import app.util.NightHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class ManageViewHolder extends RecyclerView.ViewHolder implements DragAwareViewHolder {
    Context context;

    @BindView(R.id.category_wrapper)
    RelativeLayout wrapper;

    @BindView(R.id.category_inner_wrapper)
    RelativeLayout innerWrapper;

    @BindView(R.id.category_grab)
    ImageView handle;

    @BindView(R.id.category_text)
    CustomTextView text;

    @BindView(R.id.category_info)
    CustomTextView subtext;

    @BindView(R.id.category_color)
    View subColor;

    /**
     * Inflates with no parent, so the row view is not attached here; the recycler attaches it
     * later.
     */
    public static ManageViewHolder create(Context context) {
        return new ManageViewHolder(context, View.inflate(context, R.layout.holder_manage, null));
    }

    private ManageViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        ButterKnife.bind(this, itemView);

        // The handle tint is chosen once at construction from night mode, so a later mode change
        // only affects holders built afterwards.
        final PorterDuffColorFilter handleFilter = ColorFilterCache.getFilter(NightHelper.isNightModeOn() ? 0xff777777 : 0xff9a9a9a);
        handle.setColorFilter(handleFilter);
    }

    public void bind(String category) {
        // Update the text
        if (category.startsWith("multi_")) {
            // Multireddit keys are shown without the prefix and with a marker: "multi_pics"
            // becomes "pics [M]". replace removes every occurrence of the prefix, not only the
            // leading one.
            text.setText(category.replace("multi_", "") + " [M]");
        } else {
            text.setText(category);
        }
        if(SubredditColors.hasColor(category)) {
            subColor.setVisibility(View.VISIBLE);
            // SRC_OVER draws the stored color over the swatch's background drawable.
            subColor.getBackground().setColorFilter(SubredditColors.getColor(category), PorterDuff.Mode.SRC_OVER);
        } else {
            subColor.setVisibility(View.GONE);
        }

        // Summary parts are joined with " • ", and each separator is added only when text already
        // precedes it, e.g. "Moderator • <viewed count> • <sort name>".
        StringBuilder info = new StringBuilder();

        if (AccountSession.getInstance().isSubscribed(category)) {
            info.append("Moderator");
        }

        Integer count = TopSubreddits.getSubredditCount(category);
        if(count != null && count > 0) {
            if(info.length() > 0) {
                info.append(" • ");
            }
            // The quantity string picks the plural form for count and also formats count into it;
            // a null or zero count adds nothing.
            info.append(context.getResources().getQuantityString(R.plurals.viewed, count, count));
        }

        if(SubredditSorts.hasSort(category)) {
            String sort = SubredditSorts.getSort(category);
            String sortName = MarkReadTask.getSortDisplayName(context, sort);
            if (!TextUtils.isEmpty(sortName)) {
                if (info.length() > 0) {
                    info.append(" • ");
                }
                info.append(sortName);
            }
        }

        if(SubredditViews.hasView(category)) {
            if(info.length() > 0) {
                info.append(" • ");
            }
            String viewName = UiSettings.getModeName(SubredditViews.getView(category));
            if(!TextUtils.isEmpty(viewName)) {
                info.append(viewName);
            }
        }

        // Hides the summary when no part applied, so rows with no metadata show only the title.
        if(info.length() > 0) {
            subtext.setVisibility(View.VISIBLE);
            subtext.setText(info.toString());
        } else{
            subtext.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected() {
        final int iconColor = ThemeColors.getIconColor();

        // An alpha of 60 out of 255 gives a light, translucent tint of the theme icon color behind
        // the dragged row.
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(60, Color.red(iconColor), Color.green(iconColor), Color.blue(iconColor)));

        wrapper.setBackgroundDrawable(colorDrawable);
    }

    @Override
    public void onItemClear() {
        // A transparent background restores the row once the drag ends.
        wrapper.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
