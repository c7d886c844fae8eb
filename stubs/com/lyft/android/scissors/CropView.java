// Stand-in for Scissors' CropView: an ImageView that shows its image centre-cropped and can cut out the part shown.
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropView extends ImageView {

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    // A new bitmap of the part of the image that the view shows, or the whole image while the
    // view has no size. Null when there is no bitmap.
    public Bitmap crop() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        int bitmapWidth = source.getWidth(), bitmapHeight = source.getHeight();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return Bitmap.createBitmap(source, 0, 0, bitmapWidth, bitmapHeight);
        }
        // The drawable's size can differ from the bitmap's by the screen density.
        float drawableWidth = drawable.getIntrinsicWidth(), drawableHeight = drawable.getIntrinsicHeight();
        float scale = Math.max(viewWidth / drawableWidth, viewHeight / drawableHeight);
        int width = Math.min(bitmapWidth, Math.max(1, Math.round(viewWidth / scale * bitmapWidth / drawableWidth)));
        int height = Math.min(bitmapHeight, Math.max(1, Math.round(viewHeight / scale * bitmapHeight / drawableHeight)));
        return Bitmap.createBitmap(source, (bitmapWidth - width) / 2, (bitmapHeight - height) / 2, width, height);
    }
}
