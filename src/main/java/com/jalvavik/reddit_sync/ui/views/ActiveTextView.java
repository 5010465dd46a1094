package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.link.LinkHelper;

import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import java.util.Locale;

/**
 * Text view for rendered reddit HTML. A tap on a link opens it through the program's link handling
 * when links are enabled or no link listener is set; otherwise the link listener takes it. A tap or
 * long press elsewhere on the text goes to the text listeners. Without text listeners a tap on plain
 * text falls through to the parent; on selectable text it goes to TextView's selection.
 */
public class ActiveTextView extends CustomTextView {

    public interface LinkClickListener {
        void onLinkClick();
    }

    public interface LinkLongClickListener {
        void onLinkLongClick();
    }

    public interface OnTextClickListener {
        void onTextClick();
    }

    public interface OnTextLongClickListener {
        void onTextLongClick();
    }

    private LinkClickListener linkClickListener;
    private LinkLongClickListener linkLongClickListener;
    private OnTextClickListener textClickListener;
    private OnTextLongClickListener textLongClickListener;
    private boolean interactive = true;
    private boolean linksEnabled;

    private URLSpan pressedLink;
    private boolean pressed;
    private boolean longPressed;
    private float downX, downY;
    /**
     * Sets longPressed so the following ACTION_UP does not also click. On a link with no link long
     * listener, the text long listener runs instead.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (pressedLink != null && linkLongClickListener != null) {
                linkLongClickListener.onLinkLongClick();
            } else if (textLongClickListener != null) {
                textLongClickListener.onTextLongClick();
            }
        }
    };

    public ActiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActiveTextView(Context context, int typefaceKey, int sizeKey, int textColorKey) {
        super(context, typefaceKey, sizeKey, textColorKey);
    }

    public ActiveTextView(Context context, String style) {
        super(context, style);
    }

    /**
     * Shows the HTML as styled text, without the blank lines Html adds after the last block.
     */
    public void setContent(String html) {
        setText(parse(html));
    }

    /**
     * Shows the HTML with every occurrence of the query, ignoring case, marked.
     */
    public void setContentHighlighted(String html, String query) {
        SpannableStringBuilder text = parse(html);
        // An empty needle would match at every index without advancing, so an empty or null query
        // marks nothing.
        if (!TextUtils.isEmpty(query)) {
            String lower = text.toString().toLowerCase(Locale.ENGLISH);
            String needle = query.toLowerCase(Locale.ENGLISH);
            // The search resumes after each match, so matches never overlap: "aa" in "aaa" marks
            // only the first two characters.
            for (int i = lower.indexOf(needle); i >= 0; i = lower.indexOf(needle, i + needle.length())) {
                text.setSpan(new BackgroundColorSpan(Color.argb(0x66, 0xFF, 0xEB, 0x3B)), i, i + needle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }

    private static SpannableStringBuilder parse(String html) {
        // Null HTML shows as empty text.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        int end = text.length();
        // Html.fromHtml leaves trailing newlines after the last block, e.g. "<p>hi</p>" gives "hi"
        // plus newlines. Only those trailing characters are cut.
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        // SpannableStringBuilder.delete returns the builder itself, so the cast holds.
        return (SpannableStringBuilder) text.delete(end, text.length());
    }

    /**
     * A view that isn't interactive leaves every touch to TextView and its parent.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * With links disabled, a link listener takes a tap on a link in place of the link's opening.
     */
    public void setLinksEnabled(boolean linksEnabled) {
        this.linksEnabled = linksEnabled;
    }

    public void setTextSelectable(boolean selectable) {
        setTextIsSelectable(selectable);
    }

    public void setLinkListeners(LinkClickListener linkClickListener, LinkLongClickListener linkLongClickListener) {
        this.linkClickListener = linkClickListener;
        this.linkLongClickListener = linkLongClickListener;
    }

    public void setClickListeners(OnTextClickListener textClickListener, OnTextLongClickListener textLongClickListener) {
        this.textClickListener = textClickListener;
        this.textLongClickListener = textLongClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedLink = findLink(event.getX(), event.getY());
                // Plain text with no listener is left to the parent, so the row's own click works;
                // on selectable text it is left to TextView, which selects it.
                if (pressedLink == null && (isTextSelectable() || textClickListener == null && textLongClickListener == null)) {
                    return super.onTouchEvent(event);
                }
                pressed = true;
                longPressed = false;
                downX = event.getX();
                downY = event.getY();
                // If the finger stays down past the long press timeout, the long press runnable
                // fires. cancelPress removes it.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                // Returning true claims the gesture, so MOVE and UP come back here.
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Moving past the touch slop turns the press into a scroll. After that, pressed is
                // false and the remaining events go to TextView.
                if (pressed && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
                    cancelPress();
                }
                return pressed || super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                if (!pressed) {
                    return super.onTouchEvent(event);
                }
                // Both are read before cancelPress clears them.
                boolean wasLongPressed = longPressed;
                URLSpan link = pressedLink;
                cancelPress();
                // A long press already ran its listener, so lifting the finger does nothing more.
                if (!wasLongPressed) {
                    if (link != null) {
                        // Links open through LinkHelper when enabled or when no link listener is
                        // set.
                        if (linksEnabled || linkClickListener == null) {
                            LinkHelper.openUrl(getContext(), link.getURL());
                        } else {
                            linkClickListener.onLinkClick();
                        }
                    } else if (textClickListener != null) {
                        textClickListener.onTextClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Removes a pending long press, so it never fires after the gesture is cancelled.
                cancelPress();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private void cancelPress() {
        pressed = false;
        pressedLink = null;
        removeCallbacks(longPress);
    }

    private URLSpan findLink(float x, float y) {
        Layout layout = getLayout();
        // Before layout, or for text without spans, there is no link to hit.
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        // Touch coordinates are moved into layout space by removing the padding and adding the
        // scroll.
        int line = layout.getLineForVertical((int) y - getTotalPaddingTop() + getScrollY());
        float lineX = x - getTotalPaddingLeft() + getScrollX();
        // A touch past either end of the line is not a link, since getOffsetForHorizontal would
        // snap to the nearest character.
        if (lineX < layout.getLineLeft(line) || lineX > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, lineX);
        // Spans that touch the offset count; if several do, the first one wins.
        URLSpan[] links = ((Spanned) getText()).getSpans(offset, offset, URLSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
