package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.view.MotionEvent;

/**
 * The flip handle: a touch up mirrors the current sticker left to right, which reports
 * onStickerFlipped.
 */
public class FlipIconEvent implements StickerTouchListener {
    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.flipCurrentSticker();
    }
}
