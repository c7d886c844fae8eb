/*
 * Callback contract through which a sticker view delegates the down, move and up phases of a touch
 * gesture.
 */
package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.view.MotionEvent;

public interface StickerTouchListener {
    void onTouchDown(StickerView stickerView, MotionEvent motionEvent);
    void onTouchMove(StickerView stickerView, MotionEvent motionEvent);
    void onTouchUp(StickerView stickerView, MotionEvent motionEvent);
}
