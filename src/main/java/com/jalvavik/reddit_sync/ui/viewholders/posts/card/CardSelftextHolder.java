/*
 * Binds a text post into a card row, rendering its selftext in a TableView. The constructor wires
 * link taps to open the post, and long presses to a dialog for selecting and copying the raw
 * selftext. bind decides which text, if any, to show for sync types 2 and 5. View type 6 shows the
 * full processed selftext with selectable text. Other types show a trimmed preview, subject to the
 * showSelftext setting and spoiler hiding.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.Settings2;
import app.UiSettings;
import app.common.AppLog;
import app.messages.MessageListView;
import app.ui.ToastUtils;
import app.util.TransitionHelper;

import butterknife.BindView;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.TableView;

import model2.Thing;

public class CardSelftextHolder extends AbstractCardPostHolder {
    @BindView(R.id.holder_card_tableview)
    TableView mTableView;

    /**
     * Card view types only; any other type throws RuntimeException.
     */
    public static CardSelftextHolder create(Context context, ViewGroup parent, MessageListView postActions, int viewType) {
        if (UiSettings.isCardMode(viewType)) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_card_selftext, parent, false);
            return new CardSelftextHolder(context, postActions, view, viewType);
        } else {
            throw new RuntimeException("This ViewHolder is not compatible with the current UI mode!");
        }
    }

    public CardSelftextHolder(final Context context, MessageListView postActions, View itemView, int viewType) {
        super(context, postActions, itemView, viewType);

        // Table view for markup
        mTableView.setLinkListeners(new ActiveTextView.LinkClickListener() {
            @Override
            public void onLinkClick() {
                openPost();
            }
        }, new ActiveTextView.LinkLongClickListener() {
            // Does nothing for view type 100 or when the selectableText setting is off. Otherwise
            // it inflates dialog_copy, fills it with the raw selftext, and shows a dialog whose
            // Copy button copies the current selection.
            @Override
            public void onLinkLongClick() {
                // Long clicks are ignored for this view type
                if(getViewType() == 100) {
                    return;
                }

                if(!Settings2.getInstance().selectableText) {
                    return;
                }

                View dialogView = View.inflate(CardSelftextHolder.this.context, R.layout.dialog_copy, null);

                final TextView textView = dialogView.findViewById(R.id.select);
                textView.setText(getData().getSelftextRaw());

                AlertDialog dialog = new AlertDialog.Builder(CardSelftextHolder.this.context)
                        .setTitle("Select text...")
                        .setView(dialogView)
                        .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                int startSelection = textView.getSelectionStart();
                                int endSelection = textView.getSelectionEnd();

                                // Equal start and end means nothing is selected. Min and max put a
                                // backwards selection in order: start 12 and end 4 copy characters
                                // 4 through 11.
                                if(startSelection != endSelection) {
                                    // Copy the text
                                    String selectedText = textView.getText().toString().substring(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection));

                                    ContentUtils.copyTextWithToast(CardSelftextHolder.this.context, selectedText, false);

                                    ToastUtils.showToast(CardSelftextHolder.this.context, "Text copied: " + selectedText);
                                } else {
                                    ToastUtils.showToast(CardSelftextHolder.this.context, "No text copied");
                                }


                            }
                        }).create();

                dialog.show();
            }
        });

        // View type 6 makes text selectable, and enables links only when the linksEnabled setting
        // is on.
        if(getViewType() == 6) {
            mTableView.setTextSelectable(true);

            if(Settings2.getInstance().linksEnabled) {
                mTableView.setLinksEnabled(true);
            }
        }
    }

    /**
     * data must be non-null, since getSyncType is called on it directly. Only sync types 2 and 5
     * change the table view; any other type leaves its visibility as the previous bind set it.
     */
    @Override
    public void bind(Thing data, int position) {
        super.bind(data, position);

        if (data.getSyncType() == 2) {
            // Submission selftext
            String text = getData().getSelftextProcessedPreview();

            if(text != null) {
                text = text.trim();

                AppLog.logInfo("text: " + text.length());
            }


            // Don't show tables
            if (!TextUtils.isEmpty(text) && text.startsWith("<table>")) {
                text = null;
            }

            // If selftext isn't enabled, always hide it on the subreddit list
            if (!Settings2.getInstance().showSelftext) {
                if (getViewType() != 6) {
                    text = null;
                }
            }

            // This runs after the filters above, so type 6 shows the full processed selftext
            // regardless of tables or showSelftext. For other types, a spoiler replaces the text
            // with an escaped placeholder. This happens even when the preview was cleared, so
            // spoiler posts show the placeholder while selftext is turned off.
            if (getViewType() == 6) {
                // Show full selftext
                text = getData().getSelftextProcessed();
            } else if (data.isSpoiler()) {
                // Hide spoilers
                text = "&lt;Spoiler hidden&gt;";
            }


            if (!TextUtils.isEmpty(text)) {
                // Show the table
                mTableView.setVisibility(View.VISIBLE);

                // Set the text
                mTableView.setText(text);

                mTableView.setLinkHighlight(data.isAnyVisited());
            } else {
                mTableView.setVisibility(View.GONE);
            }
        } else if (data.getSyncType() == 5) {
            mTableView.setVisibility(View.GONE);
        }
    }

    /**
     * Only API level M shares the table view and its text view along with the card and buttons.
     * Other levels share just the card.
     */
    @Override
    public Pair<View, String>[] getExitSharedElements() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return TransitionHelper.createSharedElementPairs(context, mCardView);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return TransitionHelper.createSharedElementPairs(context, mCardView, mTableView, mTableView.getTextView(), mButtonsWrapper);
        } else {
            return TransitionHelper.createSharedElementPairs(context, mCardView);
        }
    }
}
