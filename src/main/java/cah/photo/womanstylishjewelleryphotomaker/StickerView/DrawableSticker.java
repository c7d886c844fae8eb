package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker that shows one drawable. Its size is the drawable's intrinsic size, and the matrix
 * places it in the view.
 */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Sets the drawable's alpha, 0 (transparent) to 255 (opaque).
     */
    @Override
    public DrawableSticker setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        rememberAlpha(alpha);
        return this;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }
}
