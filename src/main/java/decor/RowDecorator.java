package decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Draws the depth of a comment row: the row is indented by one step per level, one thread line
 * stands in each step, and a glowing row gets a bar in the theme's accent colour beside its
 * content.
 */
public class RowDecorator {

    /**
     * The view being decorated; every View has these methods.
     */
    public interface RowDecoratorHolder {
        void invalidate();

        void setPadding(int left, int top, int right, int bottom);

        int getPaddingLeft();

        int getPaddingTop();

        int getPaddingRight();

        int getPaddingBottom();
    }

    private final RowDecoratorHolder holder;
    /**
     * Read once from the holder, so repeated updates don't add to the indent.
     */
    private final int basePaddingLeft;
    private final float step;
    private final Paint linePaint = new Paint();
    private final Paint glowPaint = new Paint();
    private int level;
    private boolean glow;
    private int height;

    public RowDecorator(Context context, RowDecoratorHolder holder) {
        this.holder = holder;
        this.basePaddingLeft = holder.getPaddingLeft();
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp per level. At density 2, level 3 adds 72px.
        this.step = 12 * density;
        // At least 1px, so the line stays visible at low densities.
        linePaint.setStrokeWidth(Math.max(1f, density));
        glowPaint.setStrokeWidth(3 * density);

        TypedValue value = new TypedValue();
        int accent = 0xFF2196F3;
        // The fallback colour is used when the theme's accent does not resolve to a plain colour.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            accent = value.data;
        }
        glowPaint.setColor(accent);
    }

    /**
     * Indents the holder for the level; alpha draws the thread lines fainter.
     */
    public void update(int level, boolean alpha, boolean glow) {
        // A negative level is drawn as level 0.
        this.level = Math.max(0, level);
        this.glow = glow;
        linePaint.setColor(alpha ? 0x1A808080 : 0x4D808080);
        holder.setPadding(getIndent(), holder.getPaddingTop(), holder.getPaddingRight(), holder.getPaddingBottom());
        holder.invalidate();
    }

    /**
     * The left padding for the current level: the holder's own padding plus one step per level.
     */
    public int getIndent() {
        return basePaddingLeft + Math.round(level * step);
    }

    public void setSize(int width, int height) {
        this.height = height;
    }

    public void drawDecorations(Canvas canvas) {
        for (int i = 1; i <= level; i++) {
            // Each line is centred in its step. At 24px steps the lines fall at base + 12, 36 and
            // 60.
            float x = basePaddingLeft + (i - 0.5f) * step;
            // Height is 0 until setSize is called, so no line shows before the first layout.
            canvas.drawLine(x, 0, x, height, linePaint);
        }
        if (glow) {
            // The stroke is centred on x, so the bar lies just left of where the content starts.
            float x = getIndent() - glowPaint.getStrokeWidth();
            canvas.drawLine(x, 0, x, height, glowPaint);
        }
    }
}
