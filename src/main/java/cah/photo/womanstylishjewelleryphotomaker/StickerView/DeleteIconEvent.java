package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.view.MotionEvent;

/**
 * The delete handle: a touch up removes the current sticker, which reports onStickerDeleted.
 */
public class DeleteIconEvent implements StickerTouchListener {
    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.removeCurrentSticker();
    }
}
