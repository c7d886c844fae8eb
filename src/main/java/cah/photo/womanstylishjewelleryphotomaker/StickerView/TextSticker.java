/*
 * Draws a string over a background drawable whose intrinsic size fixes the sticker's width and
 * height. Setters change the paint, alignment and text, but only resizeTextToFit builds the
 * StaticLayout that draw renders. It builds one only when there is text and the box and maximum
 * size are positive, so it must succeed after text changes and before drawing. It steps the font
 * size down from 32sp toward 6sp until the text fits, then truncates with an ellipsis if it still
 * does not.
 */
package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cah.photo.womanstylishjewelleryphotomaker.R;

public class TextSticker extends Sticker {

    private final Context context;
    /**
     * Font size limits in pixels, taken from 6sp and 32sp at construction; resizeTextToFit starts
     * at the maximum and never goes below the minimum.
     */
    private float minTextSize;
    private float maxTextSize;
    /**
     * Stays null until a call to resizeTextToFit reaches its end.
     */
    private StaticLayout staticLayout;
    private float spacingMultiplier = 1.0F;
    private float spacingAddition = 0.0F;
    private Drawable drawable;
    private String text;
    private final TextPaint textPaint;
    private Layout.Alignment alignment;
    /**
     * Both rects are set once from the drawable's intrinsic size. realBounds places the
     * background, and bounds is the box the text is fitted and centred in.
     */
    private final Rect realBounds;
    private final Rect bounds;
    public TextSticker(Context context) {
        this(context, null);
    }

    public TextSticker(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
        if (drawable == null) {
            this.drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        }
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // getWidth and getHeight read the drawable, so these rects must be built after it is
        // assigned.
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        bounds = new Rect(0, 0, getWidth(), getHeight());
        minTextSize = spToPx(6);
        maxTextSize = spToPx(32);
        alignment = Layout.Alignment.ALIGN_CENTER;
        textPaint.setTextSize(maxTextSize);
    }

    /**
     * scaledDensity includes the user's font scale; at a scaledDensity of 3, 32sp becomes 96px.
     */
    private float spToPx(float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Only measures, but it leaves textPaint at textSize as a side effect.
     */
    protected int getTextHeight(CharSequence source, int textWidth, float textSize) {
        textPaint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(source, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAddition, true);
        return staticLayout.getHeight();
    }

    /**
     * Affects only the text paint; the background is untouched, and getAlpha changes only through
     * setAlpha.
     */
    public TextSticker setTextAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * Does not rebuild the layout; the new text is drawn only after resizeTextToFit.
     */
    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        // The background and the text each get their own save/restore with the same matrix, so the
        // text's translate never shifts the background.
        Matrix matrix = getMatrix();
        canvas.save();
        canvas.concat(matrix);

        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        canvas.concat(matrix);
        // A full-width box centres the text in the whole sticker; otherwise the text is centred
        // inside the box. With a height of 200 and a 60px layout, the text is translated down by
        // 70.
        if (bounds.width() == getWidth()) {
            canvas.translate(0, getHeight() / 2 - staticLayout.getHeight() / 2);
        } else {
            canvas.translate(bounds.left, bounds.top + bounds.height() / 2 - staticLayout.getHeight() / 2);
        }
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public Sticker setAlpha(int alpha) {
        setTextAlpha(alpha);
        rememberAlpha(alpha);
        return this;
    }

    public TextSticker resizeTextToFit() {
        int textHeight = bounds.height();
        int textWidth = bounds.width();
        CharSequence text = getText();

        // With no text, an empty box or a non-positive maximum, the method returns without
        // building a layout.
        if (text == null || text.length() <= 0 || textHeight <= 0 || textWidth <= 0 || maxTextSize <= 0) {
            return this;
        }

        // Shrinks in 2px steps clamped at the minimum; with a maximum of 96 and a minimum of 18,
        // it tries 96, 94, ..., 20, then 18.
        float targetTextSize = maxTextSize;
        int targetTextHeight = getTextHeight(text, textWidth, targetTextSize);
        while (targetTextHeight > textHeight && targetTextSize > minTextSize) {
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
            targetTextHeight = getTextHeight(text, textWidth, targetTextSize);
        }

        // Still too tall at the minimum size: cut the text at the last visible line and append an ellipsis.
        if (targetTextSize == minTextSize && targetTextHeight > textHeight) {
            // Sizes a copy, so this check leaves the shared paint unchanged.
            TextPaint textPaint = new TextPaint(this.textPaint);
            textPaint.setTextSize(targetTextSize);
            StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAddition, false);
            if (staticLayout.getLineCount() > 0) {
                // Takes the line at the box's bottom edge and steps one back, giving the last line
                // wholly above that edge.
                int lastLine = staticLayout.getLineForVertical(textHeight) - 1;
                if (lastLine >= 0) {
                    int start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint.measureText("\u2026");
                    // Moves end back one character per pass and measures from start to end+1,
                    // until that width plus the ellipsis is within textWidth.
                    while (textWidth < lineWidth + ellipseWidth) {
                        lineWidth = textPaint.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    // Drops every later line and replaces this.text, which the layout below reads
                    // instead of the local copy.
                    setText(text.subSequence(0, end) + "\u2026");
                }
            }
        }
        textPaint.setTextSize(targetTextSize);
        // The final layout uses the chosen size, the full box width and the chosen alignment, with
        // include-padding on.
        staticLayout = new StaticLayout(this.text, textPaint, bounds.width(), alignment, spacingMultiplier, spacingAddition, true);
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getWidth() {
        // A drawable with no intrinsic size reports -1 here.
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }
}
