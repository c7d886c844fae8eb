package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photo as its child view and draws the stickers over it. The selected sticker gets a
 * border and the icons at its corners. Touches that land on a sticker or a shown icon are handled
 * here; all others go on to the child.
 */
public class StickerView extends FrameLayout {

    /**
     * Reports what the user did to a sticker.
     */
    public interface StickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    /**
     * Static because the callers read it through the class, so it is shared by every StickerView
     * and outlives them. Each view only acts on it while it is one of that view's stickers.
     */
    private static Sticker currentSticker;

    private final List<Sticker> stickers = new ArrayList<>();
    // Added before the view had a size. onSizeChanged places them.
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private final float[] corners = new float[8];
    private final float[] mappedCorners = new float[8];
    private final float[] centerSrc = new float[2];
    private final float[] centerDst = new float[2];
    private final float[] touchPoint = new float[2];
    private final PointF tempPoint = new PointF();

    private boolean locked;
    private boolean constrained;
    private boolean iconsShown = true;
    private StickerOperationListener onStickerOperationListener;

    // State of the gesture in progress, saved at touch down.
    private int mode = MODE_NONE;
    private StickerIcon touchedIcon;
    private Sticker gestureSticker;
    private final Matrix downMatrix = new Matrix();
    private final PointF downCenter = new PointF();
    private float downX;
    private float downY;
    private float downDistance;
    private float downAngle;
    private boolean moved;

    // The last tap, for double tap detection.
    private Sticker lastTapSticker;
    private long lastTapUpTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.argb(170, 0, 0, 0));
    }

    public static Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        if (icons != null) {
            this.icons.addAll(icons);
        }
        invalidate();
    }

    // While locked, no touch is handled: all of them go on to the child.
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            endGesture();
        }
    }

    // When constrained, a drag cannot take a sticker's centre outside the view.
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }

    public StickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    /**
     * Centres the sticker in the view, scaled down so its larger side is at most half the view's
     * smaller side. Before the view has a size it sits at the origin, unscaled, until the first
     * size change places it. It becomes the current sticker.
     */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            placeCentered(sticker);
        } else {
            sticker.getMatrix().reset();
            unplaced.add(sticker);
        }
        currentSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Removes the sticker and reports onStickerDeleted. Returns false if it is not on this view.
     */
    public boolean remove(Sticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        unplaced.remove(sticker);
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        if (lastTapSticker == sticker) {
            lastTapSticker = null;
        }
        if (gestureSticker == sticker) {
            gestureSticker = null;
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() {
        return remove(ownCurrentSticker());
    }

    /**
     * Mirrors the current sticker left to right about its centre and reports onStickerFlipped.
     */
    public void flipCurrentSticker() {
        Sticker sticker = ownCurrentSticker();
        if (sticker == null) {
            return;
        }
        sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        sticker.getMatrix().preScale(-1f, 1f, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(sticker);
        }
        invalidate();
    }

    // Makes the sticker current and shows its border and icons. Ignored for a sticker not on this view.
    public void selectSticker(Sticker sticker) {
        if (stickers.contains(sticker)) {
            currentSticker = sticker;
            iconsShown = true;
        }
        invalidate();
    }

    public void showIcons() {
        iconsShown = true;
        invalidate();
    }

    public void hideIcons() {
        iconsShown = false;
        invalidate();
    }

    // Redraws the stickers.
    public void refresh() {
        invalidate();
    }

    // Clears the selection and any gesture in progress, so no sticker is current. Stickers stay.
    public void reset() {
        currentSticker = null;
        lastTapSticker = null;
        endGesture();
        invalidate();
    }

    // Redraws the current sticker. One left from another view (the field is static) is let go.
    public void updateCurrent() {
        if (currentSticker != null && !stickers.contains(currentSticker)) {
            currentSticker = null;
        }
        invalidate();
    }

    // Puts the sticker back as the current one after a caller changed it, and redraws.
    public void updateSticker(Sticker sticker) {
        if (stickers.contains(sticker)) {
            currentSticker = sticker;
        }
        invalidate();
    }

    /**
     * Scales and turns the current sticker about its centre, from the matrix it had at touch down.
     * The scale is the touch point's distance from the centre over that distance at touch down,
     * and the angle is how far the touch point has turned about the centre. Without a touch down
     * on this sticker, the event only becomes the starting point.
     */
    public void transformCurrentSticker(MotionEvent event) {
        Sticker sticker = ownCurrentSticker();
        if (sticker == null) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        if (sticker != gestureSticker) {
            startGesture(sticker, x, y);
            return;
        }
        float distance = distance(downCenter, x, y);
        if (downDistance <= 0f || distance <= 0f) {
            return;
        }
        float scale = distance / downDistance;
        float rotation = angle(downCenter, x, y) - downAngle;
        sticker.setMatrix(downMatrix);
        sticker.getMatrix().postScale(scale, scale, downCenter.x, downCenter.y);
        sticker.getMatrix().postRotate(rotation, downCenter.x, downCenter.y);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !unplaced.isEmpty()) {
            for (Sticker sticker : unplaced) {
                placeCentered(sticker);
            }
            unplaced.clear();
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The child photo first, so the stickers are drawn over it.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        Sticker current = ownCurrentSticker();
        if (current != null && iconsShown) {
            placeIcons(current);
            float[] p = mappedCorners;
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
            for (StickerIcon icon : icons) {
                if (isCorner(icon.getPosition())) {
                    icon.draw(canvas);
                }
            }
        }
    }

    /**
     * Takes the gesture only when its touch down lands on a shown icon or a sticker. A touch down
     * on neither hides the border and icons (the current sticker stays) and goes on to the child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (findIconAt(x, y) != null || findStickerAt(x, y) != null) {
            return true;
        }
        hideIconsAfterMiss();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            endGesture();
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE) {
                    return false;
                }
                onMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_NONE) {
                    return false;
                }
                onUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                boolean handling = mode != MODE_NONE;
                endGesture();
                invalidate();
                return handling;
            default:
                return mode != MODE_NONE;
        }
    }

    private boolean onDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        StickerIcon icon = findIconAt(x, y);
        if (icon != null) {
            mode = MODE_ICON;
            touchedIcon = icon;
            startGesture(currentSticker, x, y);
            icon.onTouchDown(this, event);
            invalidate();
            return true;
        }
        Sticker sticker = findStickerAt(x, y);
        if (sticker == null) {
            hideIconsAfterMiss();
            return false;
        }
        currentSticker = sticker;
        iconsShown = true;
        mode = MODE_DRAG;
        startGesture(sticker, x, y);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(sticker);
        }
        invalidate();
        return true;
    }

    private void onMove(MotionEvent event) {
        if (mode == MODE_ICON) {
            touchedIcon.onTouchMove(this, event);
        } else {
            dragTo(event.getX(), event.getY());
        }
    }

    private void onUp(MotionEvent event) {
        if (mode == MODE_ICON) {
            StickerIcon icon = touchedIcon;
            endGesture();
            icon.onTouchUp(this, event);
        } else {
            dragTo(event.getX(), event.getY());
            Sticker sticker = gestureSticker;
            boolean wasMoved = moved;
            endGesture();
            if (sticker != null && stickers.contains(sticker)) {
                if (wasMoved) {
                    lastTapSticker = null;
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerDragFinished(sticker);
                    }
                } else {
                    onTap(sticker, event);
                }
            }
        }
        invalidate();
    }

    // Reports the click, then a double tap when the previous tap was on the same sticker and ended
    // at most the double tap timeout before this one started.
    private void onTap(Sticker sticker, MotionEvent event) {
        long gap = event.getDownTime() - lastTapUpTime;
        boolean doubleTap = sticker == lastTapSticker && gap >= 0
                && gap <= ViewConfiguration.getDoubleTapTimeout();
        if (doubleTap) {
            lastTapSticker = null;
        } else {
            lastTapSticker = sticker;
            lastTapUpTime = event.getEventTime();
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerClicked(sticker);
            if (doubleTap) {
                onStickerOperationListener.onStickerDoubleTapped(sticker);
            }
        }
    }

    // Moves the gesture's sticker by the offset from touch down, once it exceeds the touch slop.
    private void dragTo(float x, float y) {
        Sticker sticker = gestureSticker;
        if (sticker == null || !stickers.contains(sticker)) {
            return;
        }
        if (!moved && distance(downX, downY, x, y) > touchSlop) {
            moved = true;
        }
        if (!moved) {
            return;
        }
        sticker.setMatrix(downMatrix);
        sticker.getMatrix().postTranslate(x - downX, y - downY);
        if (constrained) {
            keepCenterInside(sticker);
        }
        invalidate();
    }

    // Shifts the sticker so its mapped centre lies within [0, width] x [0, height].
    private void keepCenterInside(Sticker sticker) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        sticker.getMappedCenter(tempPoint, centerDst, centerSrc);
        float x = Math.max(0f, Math.min(getWidth(), tempPoint.x));
        float y = Math.max(0f, Math.min(getHeight(), tempPoint.y));
        if (x != tempPoint.x || y != tempPoint.y) {
            sticker.getMatrix().postTranslate(x - tempPoint.x, y - tempPoint.y);
        }
    }

    private void startGesture(Sticker sticker, float x, float y) {
        gestureSticker = sticker;
        moved = false;
        downX = x;
        downY = y;
        downMatrix.set(sticker.getMatrix());
        sticker.getMappedCenter(downCenter, centerDst, centerSrc);
        downDistance = distance(downCenter, x, y);
        downAngle = angle(downCenter, x, y);
    }

    private void endGesture() {
        mode = MODE_NONE;
        touchedIcon = null;
        gestureSticker = null;
        moved = false;
    }

    private void hideIconsAfterMiss() {
        if (iconsShown) {
            iconsShown = false;
            invalidate();
        }
    }

    // The current sticker if it is on this view, else null.
    private Sticker ownCurrentSticker() {
        if (currentSticker != null && stickers.contains(currentSticker)) {
            return currentSticker;
        }
        return null;
    }

    // The shown icon whose circle holds the point, checked in the order given to setIcons.
    private StickerIcon findIconAt(float x, float y) {
        Sticker current = ownCurrentSticker();
        if (current == null || !iconsShown) {
            return null;
        }
        placeIcons(current);
        for (StickerIcon icon : icons) {
            if (isCorner(icon.getPosition()) && icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    // The topmost unlocked sticker that holds the point; the last added is on top.
    private Sticker findStickerAt(float x, float y) {
        touchPoint[0] = x;
        touchPoint[1] = y;
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (!sticker.isLocked() && sticker.containsPoint(touchPoint)) {
                return sticker;
            }
        }
        return null;
    }

    // Maps the sticker's corners into mappedCorners and centres each icon on its corner.
    private void placeIcons(Sticker sticker) {
        sticker.getPoints(corners);
        sticker.mapPoints(mappedCorners, corners);
        for (StickerIcon icon : icons) {
            int position = icon.getPosition();
            if (isCorner(position)) {
                icon.moveTo(mappedCorners[position * 2], mappedCorners[position * 2 + 1]);
            }
        }
    }

    private void placeCentered(Sticker sticker) {
        int width = Math.max(sticker.getWidth(), 0);
        int height = Math.max(sticker.getHeight(), 0);
        float limit = Math.min(getWidth(), getHeight()) / 2f;
        int larger = Math.max(width, height);
        float scale = larger > limit ? limit / larger : 1f;
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
    }

    private static boolean isCorner(int position) {
        return position >= 0 && position <= 3;
    }

    private static float distance(PointF from, float x, float y) {
        return distance(from.x, from.y, x, y);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(PointF from, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - from.y, x - from.x));
    }
}
