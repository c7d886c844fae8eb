package cah.photo.womanstylishjewelleryphotomaker.UtilsClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A single row of colour cells of equal width filling the view. Tapping a cell selects its colour,
 * outlines the cell (black outside, white inside) and reports the colour to the listener.
 */
public class LineColorPicker extends View {
    private int[] colors = new int[0];
    // -1 until the user picks a cell.
    private int selectedIndex = -1;
    private ColorChangeListener listener;
    private final Paint cellPaint = new Paint();
    private final Paint outerPaint = new Paint();
    private final Paint innerPaint = new Paint();
    private final float outlineWidth;
    private final int defaultHeight;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        outlineWidth = 2 * density;
        defaultHeight = (int) (40 * density);
        cellPaint.setStyle(Paint.Style.FILL);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(outlineWidth);
        outerPaint.setColor(Color.BLACK);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(outlineWidth);
        innerPaint.setColor(Color.WHITE);
    }

    /**
     * Replaces the colours shown and clears the selection.
     */
    public void setColors(int[] colors) {
        this.colors = colors == null ? new int[0] : colors.clone();
        selectedIndex = -1;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content height gets a 40dp strip; the width takes what the parent offers.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(Math.max(defaultHeight, getSuggestedMinimumHeight()),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = colors.length;
        if (count == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cellWidth = getWidth() / (float) count;
        for (int i = 0; i < count; i++) {
            cellPaint.setColor(colors[i]);
            canvas.drawRect(i * cellWidth, 0, (i + 1) * cellWidth, getHeight(), cellPaint);
        }
        if (selectedIndex >= 0 && selectedIndex < count) {
            // Two lines, both inside the cell, so the mark shows on light and dark colours alike.
            float left = selectedIndex * cellWidth;
            float right = left + cellWidth;
            float outer = outlineWidth / 2;
            float inner = outlineWidth * 1.5f;
            canvas.drawRect(left + outer, outer, right - outer, getHeight() - outer, outerPaint);
            canvas.drawRect(left + inner, inner, right - inner, getHeight() - inner, innerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || colors.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Kept so the up event arrives here.
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // Lifting the finger outside the view picks nothing.
                if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight() && getWidth() > 0) {
                    pickAt(x);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void pickAt(float x) {
        float cellWidth = getWidth() / (float) colors.length;
        int index = (int) (x / cellWidth);
        if (index < 0) {
            index = 0;
        } else if (index >= colors.length) {
            index = colors.length - 1;
        }
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            listener.onColorChanged(colors[index]);
        }
    }
}
