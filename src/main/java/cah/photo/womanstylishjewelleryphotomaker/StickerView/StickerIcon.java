package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A handle drawn on one corner of the selected sticker. The position is a corner index as in
 * Sticker.getPoints: 0 top left, 1 top right, 2 bottom left, 3 bottom right.
 */
public class StickerIcon {

    /** Half the drawn size, and the distance within which a touch hits the icon. */
    static final float RADIUS = 30f;

    private final Drawable drawable;
    private final int position;
    private StickerTouchListener iconEvent;
    // Centre in view coordinates, set by moveTo.
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerTouchListener iconEvent) {
        this.iconEvent = iconEvent;
    }

    int getPosition() {
        return position;
    }

    void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    boolean contains(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        return dx * dx + dy * dy <= RADIUS * RADIUS;
    }

    void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(Math.round(x - RADIUS), Math.round(y - RADIUS), Math.round(x + RADIUS), Math.round(y + RADIUS));
        drawable.draw(canvas);
    }

    void onTouchDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onTouchDown(stickerView, event);
        }
    }

    void onTouchMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onTouchMove(stickerView, event);
        }
    }

    void onTouchUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onTouchUp(stickerView, event);
        }
    }
}
