/*
 * Looks up each editor view in a source view, stores it in the EditorView's fields, and attaches
 * click listeners to most formatting buttons. unbind later clears every field the constructor set,
 * and it may run only once. Each listener calls straight into the editor's handler through
 * DebouncingOnClickListener, which drops a click that arrives before the previous one has been
 * re-enabled on the main thread.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.buttons.FormattingButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.GifCustomEditText;

/**
 * Binds the editor's views (butterknife 8.8.1's form) and wires each formatting button to the
 * handler named after it; the user button gets its listener from the editor itself.
 */
public class EditorView_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the editor; it is null after unbind, which is how a second
   * unbind is detected.
   */
  private EditorView target;

  @UiThread
  public EditorView_ViewBinding(EditorView target) {
    // Uses the editor itself as the root to search, for an EditorView that holds its own views.
    this(target, target);
  }

  @UiThread
  public EditorView_ViewBinding(final EditorView target, View source) {
    // Stored before any lookup; if a lookup throws, the fields bound before it stay set.
    this.target = target;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type, so a layout change fails here rather than later.
    target.mUserDisplay = Utils.findRequiredViewAsType(source, R.id.user_display, "field 'mUserDisplay'", CustomTextView.class);
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editor'", GifCustomEditText.class);
    target.mMaxLength = Utils.findRequiredViewAsType(source, R.id.editor_max_length, "field 'mMaxLength'", TextView.class);
    target.mHorScroll = Utils.findRequiredViewAsType(source, R.id.edit_horizontal_scroll, "field 'mHorScroll'", HorizontalScrollView.class);
    target.buttonInfo = Utils.findRequiredViewAsType(source, R.id.editor_formatting_info, "field 'buttonInfo'", FormattingButton.class);
    // The anonymous listener captures the final target parameter, not this.target, so it still
    // calls this editor after unbind.
    target.buttonInfo.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is ignored here, as in every handler except the emoji one.
        target.onInfoClicked();
      }
    });
    target.buttonPreview = Utils.findRequiredViewAsType(source, R.id.editor_formatting_preview, "field 'buttonPreview'", FormattingButton.class);
    target.buttonPreview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewClicked();
      }
    });
    target.buttonPromo = Utils.findRequiredViewAsType(source, R.id.editor_formatting_promo, "field 'buttonPromo'", FormattingButton.class);
    target.buttonPromo.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromoClicked();
      }
    });
    target.buttonEmoji = Utils.findRequiredViewAsType(source, R.id.editor_formatting_emoji, "field 'buttonEmoji'", FormattingButton.class);
    target.buttonEmoji.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, onEmojiClicked receives the tapped view.
        target.onEmojiClicked(p0);
      }
    });
    target.buttonImage = Utils.findRequiredViewAsType(source, R.id.editor_formatting_image, "field 'buttonImage'", FormattingButton.class);
    target.buttonImage.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    target.buttonLink = Utils.findRequiredViewAsType(source, R.id.editor_formatting_link, "field 'buttonLink'", FormattingButton.class);
    target.buttonLink.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkClicked();
      }
    });
    // Bold, italic, strikethrough, superscript, speech, bullet and numbered follow the same
    // pattern, each calling its own no-argument handler.
    target.buttonBold = Utils.findRequiredViewAsType(source, R.id.editor_formatting_bold, "field 'buttonBold'", FormattingButton.class);
    target.buttonBold.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBoldClicked();
      }
    });
    target.buttonItalic = Utils.findRequiredViewAsType(source, R.id.editor_formatting_italic, "field 'buttonItalic'", FormattingButton.class);
    target.buttonItalic.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItalicClicked();
      }
    });
    target.buttonStrikethrough = Utils.findRequiredViewAsType(source, R.id.editor_formatting_strikethrough, "field 'buttonStrikethrough'", FormattingButton.class);
    target.buttonStrikethrough.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStrikethroughClicked();
      }
    });
    target.buttonSuperscript = Utils.findRequiredViewAsType(source, R.id.editor_formatting_superscript, "field 'buttonSuperscript'", FormattingButton.class);
    target.buttonSuperscript.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuperscriptClicked();
      }
    });
    target.buttonSpeech = Utils.findRequiredViewAsType(source, R.id.editor_formatting_speech, "field 'buttonSpeech'", FormattingButton.class);
    target.buttonSpeech.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeechClicked();
      }
    });
    target.buttonBullet = Utils.findRequiredViewAsType(source, R.id.editor_formatting_bullet, "field 'buttonBullet'", FormattingButton.class);
    target.buttonBullet.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBulletClicked();
      }
    });
    target.buttonNumbered = Utils.findRequiredViewAsType(source, R.id.editor_formatting_numbered, "field 'buttonNumbered'", FormattingButton.class);
    target.buttonNumbered.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberedClicked();
      }
    });
    target.buttonDraft = Utils.findRequiredViewAsType(source, R.id.editor_formatting_draft, "field 'buttonDraft'", FormattingButton.class);
    target.buttonDraft.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraftClicked();
      }
    });
    // Bound without a listener, unlike its neighbours; unbind still clears it.
    target.buttonUser = Utils.findRequiredViewAsType(source, R.id.editor_formatting_user, "field 'buttonUser'", FormattingButton.class);
    target.buttonSettings = Utils.findRequiredViewAsType(source, R.id.editor_formatting_settings, "field 'buttonSettings'", FormattingButton.class);
    target.buttonSettings.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    // The only optional lookup: editorPreview stays null when the layout has no editor_preview
    // view, so code using it must check for null, while the wrapper below is still required.
    target.editorPreview = Utils.findOptionalViewAsType(source, R.id.editor_preview, "field 'editorPreview'", CustomTextView.class);
    target.editorPreviewWrapper = Utils.findRequiredViewAsType(source, R.id.editor_preview_wrapper, "field 'editorPreviewWrapper'", ScrollView.class);
  }

  @Override
  public void unbind() {
    EditorView target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first marks this binding as spent for the check above.
    this.target = null;
    // Nulling each field releases the editor's hold on the views; the click listeners set in the
    // constructor stay on the buttons.
    target.mUserDisplay = null;
    target.editor = null;
    target.mMaxLength = null;
    target.mHorScroll = null;
    target.buttonInfo = null;
    target.buttonPreview = null;
    target.buttonPromo = null;
    target.buttonEmoji = null;
    target.buttonImage = null;
    target.buttonLink = null;
    target.buttonBold = null;
    target.buttonItalic = null;
    target.buttonStrikethrough = null;
    target.buttonSuperscript = null;
    target.buttonSpeech = null;
    target.buttonBullet = null;
    target.buttonNumbered = null;
    target.buttonDraft = null;
    target.buttonUser = null;
    target.buttonSettings = null;
    target.editorPreview = null;
    target.editorPreviewWrapper = null;
  }
}
