/*
 * Draws a sprite-sheet cell inline in text. getSize fixes the span height from the constructor
 * type and the text height and derives the width from the sprite's aspect ratio; draw takes the
 * bitmap from the image manager's cache or requests it, asks a per-kind lookup for the source
 * corner, and scales that cell into the span's box. A loaded bitmap is stored and the TextView
 * invalidated so draw runs again, while release makes later draws and callbacks do nothing.
 */
package app.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.widget.TextView;

import app.image.ImageRequest;
import app.image.RequestListener;
import app.util.CrashLogger;
import app.util.DisplayUtils;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.HockeySprites;

import java.lang.ref.WeakReference;

public class SpriteSpan extends ReplacementSpan {
    static final String TAG = "c";

    /**
     * Cleared by release; when false, draw returns before drawing and a pending load callback
     * drops its bitmap.
     */
    protected boolean active = true;

    protected final SpriteInfo sprite;

    /**
     * Starts empty so that draw returns at once for a span built without a view; being weak, it
     * does not keep the TextView alive.
     */
    protected WeakReference<TextView> view = new WeakReference<TextView>(null);

    protected ImageRequest loader;

    protected Bitmap bitmap;

    protected int spanWidth;
    protected int spanHeight;

    protected Paint paint;

    public SpriteSpan(int type, TextView mView, SpriteInfo mSprite) {
        if (mView != null) {
            this.view = new WeakReference<>(mView);
        }

        this.sprite = mSprite;

        paint = new Paint();
        paint.setAntiAlias(true);

        // The type selects a height in dp before conversion: for example 1 gives 22 dp, 6 gives 12
        // dp, and any unlisted type gives 20 dp.
        if (type == 1) {
            spanHeight = DisplayUtils.dpToPx(22);
        } else if (type == 2) {
            spanHeight = DisplayUtils.dpToPx(40);
        } else if (type == 4) {
            spanHeight = DisplayUtils.dpToPx(40);
        } else if (type == 6) {
            spanHeight = DisplayUtils.dpToPx(12);
        } else if (type == 7) {
            spanHeight = DisplayUtils.dpToPx(18);
        } else if (type == 8) {
            spanHeight = DisplayUtils.dpToPx(16);
        } else if (type == 11) {
            spanHeight = DisplayUtils.dpToPx(18);
        } else if (type == 12) {
            spanHeight = DisplayUtils.dpToPx(15);
        } else if (type == 20) {
            spanHeight = DisplayUtils.dpToPx(25);
        } else {
            spanHeight = DisplayUtils.dpToPx(20);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        if (paint != null && paint.getFontMetrics() != null) {
            // The span is never shorter than the current text: with a 12 px span height and a font
            // 14 px from top to bottom, spanHeight becomes 14.
            int textHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
            if (spanHeight < textHeight) {
                spanHeight = textHeight;
            }
        }

        if (fontMetricsInt != null) {
            // Set the ascent based on the image's height
            fontMetricsInt.ascent = -spanHeight;
            // Zero descent and bottom place the whole span above the baseline, so the line
            // reserves spanHeight over it and nothing below.
            fontMetricsInt.descent = 0;

            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = 0;
        }

        // Square sprites take the height as width; otherwise the width follows the sprite's aspect
        // ratio, so a 16 by 11 flag at spanHeight 33 gets scale 3 and width 48.
        if (sprite.size.height == sprite.size.width) {
            spanWidth = spanHeight;
        } else {
            float scale = (float) spanHeight / (float) sprite.size.height;
            spanWidth = (int) (scale * sprite.size.width);
        }

        return spanWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int baseLineY, int bottom, @NonNull Paint paint) {

        if (view.get() == null) {
            return;
        } else if (sprite == null) {
            return;
        }

        // Check if we need to grab a cached version
        if (bitmap == null && RedditApplication.imageManager.isInCache(sprite.url)) {
            bitmap = RedditApplication.imageManager.getBitmap(sprite.url);
        }

        if (!active) {
            return;
        }

        if (bitmap != null) {
            Pair<Integer, Integer> result = null;
            // Each kind selects the lookup that yields the top-left source pixel; kinds 2 and 3
            // both get the fixed (0, 0) of SingleImageSprites, and kind 6 uses FlagSprites.
            if (sprite.kind == 0) {
                result = SeasonIconLookup.getSourcePos(bitmap, sprite);
            } else if (sprite.kind == 1) {
                result = GridIconLookup.getSourcePos(bitmap, sprite);
            } else if (sprite.kind == 2) {
                result = SingleImageSprites.getOffset(bitmap, sprite);
            } else if (sprite.kind == 3) {
                result = SingleImageSprites.getOffset(bitmap, sprite);
            } else if (sprite.kind == 4) {
                result = CutieMarkLookup.getSourcePos(bitmap, sprite);
            } else if (sprite.kind == 5) {
                result = NflTeamLookup.getSourcePos(bitmap, sprite);
            } else if (sprite.kind == 6) {
                result = FlagSprites.getOffset(bitmap, sprite);
            } else if (sprite.kind == 21) {
                result = HockeySprites.getBitmapSourcePosition(sprite);
            } else if (sprite.absolutePosition) {
                result = new Pair<>(sprite.x, sprite.y);
            } else {
                throw new RuntimeException("Unsupported sprite sheet!");
            }

            // The source is one cell at native size from the looked-up corner and the destination
            // is the span's box, so the cell is scaled: the 16 by 11 flag at (208, 44) fills 48 by
            // 33 pixels starting at x.
            int left = result.first;
            int topLeft = result.second;
            int widthPlusLeft = sprite.size.width + left;
            int heightPlusTop = sprite.size.height + topLeft;

            int xz = (int) x;

            int right = spanWidth + xz;
            int bottomz = spanHeight + top;

            canvas.save();
            canvas.translate(0, paint.getFontMetricsInt().descent);
            canvas.drawBitmap(bitmap, new Rect(left, topLeft, widthPlusLeft, heightPlusTop), new Rect(xz, top, right, bottomz), this.paint);
            canvas.restore();
        } else {
            // With no bitmap yet, a load is submitted and nothing is drawn on this pass.
            loader = ImageRequest.createUnsized(TAG, sprite.url, new RequestListener() {
                @Override
                public void onBitmapLoaded(String ur, Bitmap bm) {
                    if (!active) {
                        return;
                    }

                    loader = null;

                    bitmap = bm;
                    if (bitmap != null && view.get() != null) {
                        // Invalidating the view makes draw run again, and this time it takes the
                        // bitmap branch.
                        view.get().invalidate();
                    }
                }

                @Override
                public void onIntResult(String url, int result) {
                    CrashLogger.logEvent(Log.ERROR, "SpriteSpan", "URL: " + url + "\tCode: " + result);

                    super.onIntResult(url, result);
                }
            });

            RedditApplication.imageManager.submitRequest(loader);
        }
    }

    /**
     * Clearing the view makes later draws return at once; clearing active makes a load still in
     * flight drop its result.
     */
    public void release() {
        view.clear();
        active = false;
    }
}
