/*
 * Wires the views of a post's "more" menu layout into a PostMoreFragment and later undoes that
 * wiring. The constructor looks up every view in the given root. It stores twelve clickable rows
 * and seven text views in the fragment's fields. It gives nineteen clickable views a debounced
 * click listener that passes the clicked View to target.onItemClicked, so that method has to tell
 * the actions apart by the view it receives. Each clickable view is also kept in a private field
 * here so unbind can detach its listener. unbind may run once per binding; a second call throws.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class PostMoreFragment_ViewBinding implements Unbinder {

  /**
   * The fragment being bound. unbind sets it to null and uses that null as the sign that the
   * bindings are already cleared.
   */
  private PostMoreFragment target;

  /**
   * These clickable views are held only so unbind can remove their listeners. The first twelve are
   * also handed to the fragment as LinearLayout fields; the last seven, report through addMulti,
   * are reachable only from here.
   */
  private View upvoteView;
  private View downvoteView;
  private View saveView;
  private View hideView;
  private View editView;
  private View deleteView;
  private View flairView;
  private View markAsReadView;
  private View shareView;
  private View watchView;
  private View exploreView;
  private View addThemeView;
  private View reportView;
  private View profileView;
  private View subredditView;
  private View externalView;
  private View copyView;
  private View filterView;
  private View addMultiView;

  /**
   * Must run on the UI thread, with view being the inflated root that holds every id below. Each
   * lookup throws IllegalStateException, naming the field or method in its message, if the id is
   * absent. The cast lookups also throw when the view is not the expected class, so a layout
   * change that drops or retypes a row fails here at bind time.
   */
  @UiThread
  public PostMoreFragment_ViewBinding(final PostMoreFragment target, View view) {
    // The anonymous listeners capture the final parameter, not this field. Clearing this field in
    // unbind does not silence them; only removing the listeners does.
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", CustomTextView.class);
    // Every clickable row below follows the same steps: find the view, cast it into the fragment's
    // field, remember it locally, then attach the listener. The quoted description string only
    // feeds the error message.
    View view1 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_upvote, "field 'mUpvoteWrapper' and method 'onItemClicked'");
    target.mUpvoteWrapper = Utils.castView(view1, com.jalvavik.reddit_sync.dev.R.id.more_upvote, "field 'mUpvoteWrapper'", LinearLayout.class);
    upvoteView = view1;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on a row reaches
    // onItemClicked once. All rows share this handler, and v is the row itself, whose id is what
    // identifies the action.
    view1.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view2 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_downvote, "field 'mDownvoteWrapper' and method 'onItemClicked'");
    target.mDownvoteWrapper = Utils.castView(view2, com.jalvavik.reddit_sync.dev.R.id.more_downvote, "field 'mDownvoteWrapper'", LinearLayout.class);
    downvoteView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view3 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_save, "field 'mSaveWrapper' and method 'onItemClicked'");
    target.mSaveWrapper = Utils.castView(view3, com.jalvavik.reddit_sync.dev.R.id.more_save, "field 'mSaveWrapper'", LinearLayout.class);
    saveView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view4 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_hide, "field 'mHideWrapper' and method 'onItemClicked'");
    target.mHideWrapper = Utils.castView(view4, com.jalvavik.reddit_sync.dev.R.id.more_hide, "field 'mHideWrapper'", LinearLayout.class);
    hideView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view5 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_edit, "field 'mEditWrapper' and method 'onItemClicked'");
    target.mEditWrapper = Utils.castView(view5, com.jalvavik.reddit_sync.dev.R.id.more_edit, "field 'mEditWrapper'", LinearLayout.class);
    editView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view6 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_delete, "field 'mDeleteWrapper' and method 'onItemClicked'");
    target.mDeleteWrapper = Utils.castView(view6, com.jalvavik.reddit_sync.dev.R.id.more_delete, "field 'mDeleteWrapper'", LinearLayout.class);
    deleteView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view7 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_flair, "field 'mFlairWrapper' and method 'onItemClicked'");
    target.mFlairWrapper = Utils.castView(view7, com.jalvavik.reddit_sync.dev.R.id.more_flair, "field 'mFlairWrapper'", LinearLayout.class);
    flairView = view7;
    view7.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view8 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_mark_as_read, "field 'mMarkAsReadWrapper' and method 'onItemClicked'");
    target.mMarkAsReadWrapper = Utils.castView(view8, com.jalvavik.reddit_sync.dev.R.id.more_mark_as_read, "field 'mMarkAsReadWrapper'", LinearLayout.class);
    markAsReadView = view8;
    view8.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view9 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_share, "field 'mShareWrapper' and method 'onItemClicked'");
    target.mShareWrapper = Utils.castView(view9, com.jalvavik.reddit_sync.dev.R.id.more_share, "field 'mShareWrapper'", LinearLayout.class);
    shareView = view9;
    view9.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view10 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_watch, "field 'mWatchWrapper' and method 'onItemClicked'");
    target.mWatchWrapper = Utils.castView(view10, com.jalvavik.reddit_sync.dev.R.id.more_watch, "field 'mWatchWrapper'", LinearLayout.class);
    watchView = view10;
    view10.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view11 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_explore, "field 'mExploreWrapper' and method 'onItemClicked'");
    target.mExploreWrapper = Utils.castView(view11, com.jalvavik.reddit_sync.dev.R.id.more_explore, "field 'mExploreWrapper'", LinearLayout.class);
    exploreView = view11;
    view11.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    // The add-theme row is named mAddTheme on the fragment rather than following the ...Wrapper
    // pattern. It is the last row that is both a fragment field and a click target.
    View view12 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_add_theme, "field 'mAddTheme' and method 'onItemClicked'");
    target.mAddTheme = Utils.castView(view12, com.jalvavik.reddit_sync.dev.R.id.more_add_theme, "field 'mAddTheme'", LinearLayout.class);
    addThemeView = view12;
    view12.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    // These six labels are bound as fields only, with no listener attached. The fragment reaches
    // them through these fields, and unbind nulls them along with the rows.
    target.mSaveTextView = Utils.findRequiredViewAsType(view, com.jalvavik.reddit_sync.dev.R.id.save_textview, "field 'mSaveTextView'", CustomTextView.class);
    target.mHideTextView = Utils.findRequiredViewAsType(view, com.jalvavik.reddit_sync.dev.R.id.hide_textview, "field 'mHideTextView'", CustomTextView.class);
    target.mWatchTextView = Utils.findRequiredViewAsType(view, com.jalvavik.reddit_sync.dev.R.id.watch_textview, "field 'mWatchTextView'", CustomTextView.class);
    target.mUserTextView = Utils.findRequiredViewAsType(view, com.jalvavik.reddit_sync.dev.R.id.user_textview, "field 'mUserTextView'", CustomTextView.class);
    target.mSubredditTextView = Utils.findRequiredViewAsType(view, com.jalvavik.reddit_sync.dev.R.id.subreddit_textview, "field 'mSubredditTextView'", CustomTextView.class);
    target.mExploreTextView = Utils.findRequiredViewAsType(view, com.jalvavik.reddit_sync.dev.R.id.explore_textview, "field 'mExploreTextView'", CustomTextView.class);
    // From here on the rows have no field on the fragment. findRequiredView is used without a
    // cast, and the view is stored only in this class so unbind can reach it.
    View view13 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_report, "method 'onItemClicked'");
    reportView = view13;
    view13.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view14 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_profile, "method 'onItemClicked'");
    profileView = view14;
    view14.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view15 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_subreddit, "method 'onItemClicked'");
    subredditView = view15;
    view15.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view16 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_external, "method 'onItemClicked'");
    externalView = view16;
    view16.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view17 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_copy, "method 'onItemClicked'");
    copyView = view17;
    view17.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view18 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_filter, "method 'onItemClicked'");
    filterView = view18;
    view18.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    View view19 = Utils.findRequiredView(view, com.jalvavik.reddit_sync.dev.R.id.more_add_multi, "method 'onItemClicked'");
    addMultiView = view19;
    view19.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
  }

  /**
   * Copies target to a local and clears this.target before anything else. A repeated call
   * therefore hits the null check and throws IllegalStateException instead of touching the views a
   * second time.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields stops the fragment from holding the old view hierarchy.
    // Fragment code that runs after unbind sees null in all of these fields.
    target.mTitle = null;
    target.mUpvoteWrapper = null;
    target.mDownvoteWrapper = null;
    target.mSaveWrapper = null;
    target.mHideWrapper = null;
    target.mEditWrapper = null;
    target.mDeleteWrapper = null;
    target.mFlairWrapper = null;
    target.mMarkAsReadWrapper = null;
    target.mShareWrapper = null;
    target.mWatchWrapper = null;
    target.mExploreWrapper = null;
    target.mAddTheme = null;
    target.mSaveTextView = null;
    target.mHideTextView = null;
    target.mWatchTextView = null;
    target.mUserTextView = null;
    target.mSubredditTextView = null;
    target.mExploreTextView = null;

    // Each listener is removed before its reference is dropped, because the listener captures the
    // fragment and would otherwise keep it reachable from the view.
    upvoteView.setOnClickListener(null);
    upvoteView = null;
    downvoteView.setOnClickListener(null);
    downvoteView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    hideView.setOnClickListener(null);
    hideView = null;
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    flairView.setOnClickListener(null);
    flairView = null;
    markAsReadView.setOnClickListener(null);
    markAsReadView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    watchView.setOnClickListener(null);
    watchView = null;
    exploreView.setOnClickListener(null);
    exploreView = null;
    addThemeView.setOnClickListener(null);
    addThemeView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    profileView.setOnClickListener(null);
    profileView = null;
    subredditView.setOnClickListener(null);
    subredditView = null;
    externalView.setOnClickListener(null);
    externalView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    addMultiView.setOnClickListener(null);
    addMultiView = null;
  }
}
