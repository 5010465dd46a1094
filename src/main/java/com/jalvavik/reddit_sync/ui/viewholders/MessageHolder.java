/*
 * Shows one private message as a card and passes user actions to a MessagingPresenter. bind()
 * swaps in the message, its text, its new flag and its icon. The card, body links and popup menu
 * all read the message through getMessage() when tapped, so a recycled holder acts on the message
 * it shows now.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import action.TextFormatter;

import app.AccountSession;
import app.messages.MessagingPresenter;
import app.util.ItemMatcher;

import flair.model.Message;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.buttons.MessagingIndicatorIcon;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class MessageHolder extends BaseHolder {
  MessagingPresenter presenter;

  @BindView(R.id.holder_message_first)
  CustomTextView mFirstLine;

  @BindView(R.id.holder_message_second)
  CustomTextView mSecondLine;

  @BindView(R.id.holder_message_more)
  MoreButton mMore;

  @BindView(R.id.holder_message_card)
  CustomCardView mCardView;

  @BindView(R.id.holder_message_body)
  ActiveTextView mBody;

  @BindView(R.id.holder_message_icon)
  MessagingIndicatorIcon mIcon;

  Message message;

  public static MessageHolder create(Context context, ViewGroup viewGroup, MessagingPresenter presenter) {
    return new MessageHolder(context, presenter, LayoutInflater.from(context).inflate(R.layout.holder_message, viewGroup, false));
  }

  private MessageHolder(Context context, MessagingPresenter presenter, View itemView) {
    super(context, itemView);
    // Fills the @BindView fields and, through MessageHolder_ViewBinding, routes taps on the more
    // button to onMoreClicked().
    ButterKnife.bind(this, itemView);
    this.presenter = presenter;

    // A tap on a link inside the body is treated like a tap on the card.
    mBody.setLinkListeners(new ActiveTextView.LinkClickListener() {
      @Override
      public void onLinkClick() {
        MessageHolder.this.presenter.onItemClick(getMessage());
      }
    }, new ActiveTextView.LinkLongClickListener() {
      @Override
      public void onLinkLongClick() {

      }
    });

    mCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MessageHolder.this.presenter.onItemClick(getMessage());
      }
    });
  }

  public void bind(final Message message) {
    super.markBound();

    // Update highlighting
    mCardView.setSelectedState(ItemMatcher.compareItems(message, this.message) == 2);

    // This is replaced only after the highlight check above, which compares the incoming message
    // with the one this holder showed before. The card is marked selected only when compareItems
    // returns 2.
    this.message = message;
    mFirstLine.setText(TextFormatter.formatMessageSubject(getMessage()));
    mSecondLine.setTextAndFlag(TextFormatter.formatMessageParties(context, message), getMessage().isNew);
    mBody.setText(message.body);
    mMore.setFocusable(false);

    // The icon is chosen by subject, ignoring case, so "Comment Reply" gets the reply icon; any
    // subject not listed gets the email icon. The subject must not be null.
    if (message.subject.equalsIgnoreCase("comment reply")) {
      mIcon.setIcon(R.drawable.ic_reply_white_24dp);
    } else if (message.subject.equalsIgnoreCase("post reply")) {
      mIcon.setIcon(R.drawable.ic_comment_white_24dp);
    } else if (message.subject.equalsIgnoreCase("username mention")) {
      mIcon.setIcon(R.drawable.link_span_profile);
    } else {
      mIcon.setIcon(R.drawable.ic_email_white_24dp);
    }
  }

  @OnClick
  public void onMoreClicked(View view) {
    PopupMenu popupMenu = new PopupMenu(context, view);
    popupMenu.inflate(R.menu.messaging_contextual);

    // Type 1 shows the view entry and type 4 hides it; other types keep the menu's own setting.
    if (getMessage().type == 1) {
      popupMenu.getMenu().findItem(R.id.messages_view).setVisible(true);
    } else if (getMessage().type == 4) {
      popupMenu.getMenu().findItem(R.id.messages_view).setVisible(false);
    }

    if (getMessage().isNew == false) {
      popupMenu.getMenu().findItem(R.id.messages_mark).setVisible(false);
    }

    // The block entry is offered only for type 4 messages whose author is not the signed-in user,
    // compared ignoring case.
    if (getMessage().type == 4 && !getMessage().author.equalsIgnoreCase(AccountSession.getInstance().getUsername())) {
      popupMenu.getMenu().findItem(R.id.messages_block).setVisible(true);
    }

    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // Each menu id maps to one presenter call; returning true tells the menu the click was
        // handled.
        if (item.getItemId() == R.id.messages_reply) {
          presenter.editMessage(getMessage());
        }

        if (item.getItemId() == R.id.messages_view) {
          presenter.openConversation(getMessage());
        }

        if (item.getItemId() == R.id.messages_mark) {
          presenter.markAsRead(getMessage());
        }

        if (item.getItemId() == R.id.messages_profile) {
          presenter.openProfile(getMessage());
        }

        if (item.getItemId() == R.id.messages_block) {
          presenter.openSubreddit(getMessage());
        }

        return true;
      }
    });
    popupMenu.show();
  }

  public Message getMessage() {
    return message;
  }
}
