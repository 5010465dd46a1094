/*
 * Holds one lazily built set of span objects and a reusable SpannableStringBuilder, and returns
 * those shared instances from static getters. Methods that take a Context instead build a new span
 * on each call from ThemeColors. Android moves a span object that is already attached when setSpan
 * is called again with it, so a shared span covers only one range per text; ranges that need the
 * same style twice should use the Context methods or their own spans. reset() swaps in a whole new
 * instance, after which getters return new objects while spans handed out earlier stay where they
 * were attached.
 */
package app;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.jalvavik.reddit_sync.ui.util.spans.RoundedBackgroundSpan;

/** Shared {@link android.text.Spanned} styling helpers and cached span instances. */
public final class SpanStyles {

    /**
     * Replaced wholesale by reset(); getInstance() creates it on first use.
     */
    static SpanStyles instance;
    static final Object lock = new Object();

    private SpannableStringBuilder spannableBuilder;
    private ForegroundColorSpan textColorSpan, errorColorSpan, linkColorSpan, accentColorSpan;
    private StyleSpan boldStyle;
    private RoundedBackgroundSpan userSpan, flairSpan, awardSpan;
    private StyleSpan headingStyle, italicStyle;
    private ForegroundColorSpan warningColorSpan, greenColorSpan;
    private RelativeSizeSpan headingSize;

    public static void reset() {
        instance = new SpanStyles();
    }

    public static SpanStyles getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SpanStyles();
            }

            return instance;
        }
    }

    private SpanStyles() {
        initSpans();
    }

    /**
     * Calling this again replaces the builder and every cached span on this instance, so later
     * getters return new objects.
     */
    public void initSpans() {
        spannableBuilder = new SpannableStringBuilder();
        textColorSpan = new ForegroundColorSpan(0xFFFA8072);
        errorColorSpan = new ForegroundColorSpan(0xFFD50000);
        linkColorSpan = new ForegroundColorSpan(0xFFDDBC37);
        accentColorSpan = new ForegroundColorSpan(0xFFFA8072);
        boldStyle = new StyleSpan(Typeface.BOLD);
        userSpan = new RoundedBackgroundSpan(0xFF27B062);
        flairSpan = new RoundedBackgroundSpan(0xFFFF0000);
        awardSpan = new RoundedBackgroundSpan(0xFFBE1337);
        headingStyle = new StyleSpan(Typeface.BOLD);
        italicStyle = new StyleSpan(Typeface.ITALIC);
        warningColorSpan = new ForegroundColorSpan(0xFFFF7500);
        greenColorSpan = new ForegroundColorSpan(0xFF9494FF);
        headingSize =  new RelativeSizeSpan(1.5f);
    }

    /**
     * Every call clears and returns the same builder, so text built from an earlier call is lost;
     * finish with the result before calling again.
     */
    public static SpannableStringBuilder obtainBuilder() {
        SpanStyles.getInstance().spannableBuilder.clearSpans();
        SpanStyles.getInstance().spannableBuilder.clear();
        return SpanStyles.getInstance().spannableBuilder;
    }

    public static ForegroundColorSpan getTextColorSpan() {
        return SpanStyles.getInstance().textColorSpan;
    }

    public static ForegroundColorSpan reportSpan() {
        return SpanStyles.getInstance().errorColorSpan;
    }

    public static ForegroundColorSpan goldSpan() {
        return SpanStyles.getInstance().linkColorSpan;
    }

    /**
     * A new span on each call, colored by ThemeColors.getIconColor for this context, so each one
     * can mark its own range.
     */
    public static ForegroundColorSpan highlightSpan(Context context) {
        return new ForegroundColorSpan(ThemeColors.getIconColor(context));
    }

    public static ForegroundColorSpan createLinkSpan(Context context) {
        return new ForegroundColorSpan(ThemeColors.getIconColor(context));
    }

    public static ForegroundColorSpan friendSpan(Context context) {
        return new ForegroundColorSpan(ThemeColors.getIconColor(context));
    }

    public static ForegroundColorSpan getAccentColorSpan() {
        return SpanStyles.getInstance().accentColorSpan;
    }

    // A bold style span
    public static StyleSpan nameSpan() {
        return SpanStyles.getInstance().boldStyle;
    }

    public static RoundedBackgroundSpan moderatorSpan() {
        return SpanStyles.getInstance().userSpan;
    }

    public static RoundedBackgroundSpan getFlairSpan() {
        return SpanStyles.getInstance().flairSpan;
    }

    public static RoundedBackgroundSpan adminSpan() {
        return SpanStyles.getInstance().awardSpan;
    }

    /**
     * Bold like nameSpan, but a separate object, so both can sit in one text without one moving
     * the other.
     */
    public static StyleSpan subredditSpan() {
        return SpanStyles.getInstance().headingStyle;
    }

    public static StyleSpan getItalicStyle() {
        return SpanStyles.getInstance().italicStyle;
    }

    public static RoundedBackgroundSpan createUserSpan(Context context) {
        return new RoundedBackgroundSpan(ThemeColors.getIconColor(context));
    }

    /**
     * Unlike its neighbours, this one takes its color from ThemeColors.getTextColor rather than
     * getIconColor.
     */
    public static RoundedBackgroundSpan flairSpan(Context context) {
        return new RoundedBackgroundSpan(ThemeColors.getTextColor(context));
    }

    public static ForegroundColorSpan createBodySpan(Context context) {
        return new ForegroundColorSpan(ThemeColors.getIconColor(context));
    }

    public static ForegroundColorSpan authorLabelSpan(Context context) {
        return new ForegroundColorSpan(ThemeColors.getIconColor(context));
    }

    /**
     * Returns the shared warningColorSpan instance.
     */
    public static ForegroundColorSpan upvoteSpan() {
        return SpanStyles.getInstance().warningColorSpan;
    }

    /**
     * Returns the shared greenColorSpan instance.
     */
    public static ForegroundColorSpan downvoteSpan() {
        return SpanStyles.getInstance().greenColorSpan;
    }
}
