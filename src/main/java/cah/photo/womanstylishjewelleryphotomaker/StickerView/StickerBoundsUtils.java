/*
 * Computes the axis-aligned rectangle enclosing a flat array of (x, y) pairs;
 * Sticker.containsPoint uses it after undoing rotation.
 */
package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.graphics.RectF;

class StickerBoundsUtils {

    // Bounding rect of (x, y) point pairs, with coordinates rounded to one decimal place.
    public static void calculateBounds(RectF dst, float[] pts) {
        // Inverted infinities let the first pair set every edge. With an empty array, sort swaps
        // the edges to -infinity and +infinity, so the rect contains every point.
        dst.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < pts.length; i += 2) {
            // Rounds to one decimal; for example, 99.96 becomes 100.0.
            final float x = Math.round(pts[i - 1] * 10) / 10f;
            final float y = Math.round(pts[i] * 10) / 10f;
            dst.left = x < dst.left ? x : dst.left;
            dst.top = y < dst.top ? y : dst.top;
            dst.right = x > dst.right ? x : dst.right;
            dst.bottom = y > dst.bottom ? y : dst.bottom;
        }
        dst.sort();
    }
}
