/*
 * Supplies default touch handling for a sticker view: a press does nothing, each move asks the
 * view to transform its current sticker, and lifting reports a finished zoom to the view's
 * operation listener when one is set.
 */
package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.view.MotionEvent;

public class DefaultStickerTouchListener implements StickerTouchListener {
    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.transformCurrentSticker(motionEvent);
    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent motionEvent) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(StickerView.getCurrentSticker());
        }
    }
}
