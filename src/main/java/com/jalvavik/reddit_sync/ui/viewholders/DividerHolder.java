/*
 * Inflates and fills the row placed between pages of results. create() inflates the layout without
 * attaching it to the parent. The constructor looks up the label and the two buttons once and sets
 * their fixed listeners, and bind() updates only the label for each item.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ApiClientHolder;
import app.events.ScrollToTopEvent;
import app.events.ScrollToBottomEvent;
import app.ui.ToastUtils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.buttons.NextButton;
import com.jalvavik.reddit_sync.ui.views.buttons.PreviousButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import model2.Thing;

/**
 * Page separator row. Its buttons post ScrollToTopEvent or ScrollToBottomEvent events on the shared client instead of
 * calling back into a presenter.
 */
public class DividerHolder extends RecyclerView.ViewHolder {
  private Context context;

  private CustomTextView pageText;

  private PreviousButton previousButton;

  private NextButton nextButton;

  public static DividerHolder create(Context context, ViewGroup viewGroup) {
    return new DividerHolder(context, LayoutInflater.from(context).inflate(R.layout.viewholder_divider, viewGroup, false));
  }

  private DividerHolder(Context context, View view) {
    super(view);

    this.context = context;

    // These lookups run once here; the casts fail with ClassCastException if the layout holds
    // other view types at these ids.
    this.pageText = (CustomTextView) view.findViewById(R.id.divider_textview);
    this.previousButton = (PreviousButton) view.findViewById(R.id.divider_previous);
    this.nextButton = (NextButton) view.findViewById(R.id.divider_next);

    previousButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ApiClientHolder.getClient().post(new ScrollToTopEvent());
      }
    });

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ApiClientHolder.getClient().post(new ScrollToBottomEvent());
      }
    });
  }

  public void bind(final Thing thing) {
    // The page label is one-based from the thing's level: level 0 shows "Page 1" and level 2 shows
    // "Page 3".
    pageText.setText("Page " + (thing.getLevel() + 1));
    // A new listener is set on every bind, so the toast reads the thing shown now, not one from
    // before the holder was recycled. The toast shows getLikes() as a time in milliseconds.
    pageText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ToastUtils.showToast(context, "Loading time: " + thing.getLikes() + "ms");
      }
    });
  }
}
