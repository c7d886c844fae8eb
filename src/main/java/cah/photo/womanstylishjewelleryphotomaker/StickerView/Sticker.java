/*
 * Base for items drawn under their own transform matrix. Subclasses supply the size, drawable,
 * type, alpha and drawing. The base keeps the matrix, the lock and flip flags and the alpha, and
 * derives center, corner points, rotation and hit tests from them. Corner points come from the
 * flip flags and are mapped through the matrix; containsPoint then rotates them back before
 * testing a touch. The scratch arrays are reused by every call on one instance, so concurrent
 * calls would overwrite each other's intermediate values.
 */
package cah.photo.womanstylishjewelleryphotomaker.StickerView;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {

    /**
     * Scratch buffer for getMatrixValue; each call overwrites all nine entries with the given
     * matrix.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Scratch for containsPoint: srcPoints holds the unmapped corners, boundsPoints the corners
     * after the sticker matrix, dstPoints the corners after undoing rotation, and mappedPoint the
     * touched point after undoing rotation.
     */
    private final float[] dstPoints = new float[8];
    private final float[] mappedPoint = new float[2];
    private final float[] srcPoints = new float[8];
    private final float[] boundsPoints = new float[8];

    private final RectF boundingRect = new RectF();
    /**
     * Maps the sticker's local 0..width by 0..height space into view space. setMatrix copies
     * values into it, while getMatrix hands out this live instance.
     */
    private final Matrix matrix = new Matrix();
    private boolean locked;
    int position;
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private boolean pierceItem;
    private boolean editable;
    private int alpha = 255;

    /**
     * Reads one of the nine matrix entries, indexed by Matrix constants such as Matrix.MSCALE_X.
     */
    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public abstract void draw(Canvas canvas);

    public abstract Drawable getDrawable();

    public abstract Sticker setAlpha(int alpha);


    /**
     * The center is in local, unmapped space; for example, a 200x100 sticker gives (100, 50).
     */
    public void getCenter(PointF point) {

        point.set(getWidth() * 1f / 2f, getHeight() * 1f / 2f);
    }


    /**
     * Maps the local center through the sticker matrix into dst. mappedPoints and srcPoints are
     * caller-owned scratch arrays of at least two floats. With a matrix that only translates by
     * (10, 20), a 200x100 sticker's center becomes (110, 70).
     */
    public void getMappedCenter(PointF dst, float[] mappedPoints, float[] srcPoints) {

        getCenter(dst);
        srcPoints[0] = dst.x;
        srcPoints[1] = dst.y;
        mapPoints(mappedPoints, srcPoints);
        dst.set(mappedPoints[0], mappedPoints[1]);

    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    // Corner points as (x, y) pairs, ordered according to the flip state.
    public void getPoints(float[] dst) {
        // Unflipped, the pairs are (0,0), (w,0), (0,h) and (w,h). A horizontal flip swaps x
        // between 0 and the width, and a vertical flip swaps y, so a 200x100 sticker flipped both
        // ways starts with (200, 100). dst needs eight entries.
        if (!flippedHorizontally) {
            if (!flippedVertically) {
                dst[0] = 0;
                dst[1] = 0;
                dst[2] = getWidth();
                dst[3] = 0;
                dst[4] = 0;
                dst[5] = getHeight();
                dst[6] = getWidth();
                dst[7] = getHeight();
            } else {
                dst[0] = 0;
                dst[1] = getHeight();
                dst[2] = getWidth();
                dst[3] = getHeight();
                dst[4] = 0;
                dst[5] = 0;
                dst[6] = getWidth();
                dst[7] = 0;
            }
        } else {
            if (!flippedVertically) {
                dst[0] = getWidth();
                dst[1] = 0;
                dst[2] = 0;
                dst[3] = 0;
                dst[4] = getWidth();
                dst[5] = getHeight();
                dst[6] = 0;
                dst[7] = getHeight();
            } else {
                dst[0] = getWidth();
                dst[1] = getHeight();
                dst[2] = 0;
                dst[3] = getHeight();
                dst[4] = getWidth();
                dst[5] = 0;
                dst[6] = 0;
                dst[7] = 0;
            }
        }
    }


    public void mapPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    /**
     * Takes atan2 of the skew-x and scale-x entries and negates it. For a matrix rotated by 30
     * degrees, MSCALE_X is cos 30 and MSKEW_X is -sin 30, so the result is 30.
     */
    public float calculateRotation(Matrix matrix) {
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)));
    }

    public float getRotation() {
        return calculateRotation(matrix);
    }

    /**
     * In this class the flip flags change only the corner order from getPoints; the matrix is left
     * unchanged.
     */
    public Sticker setFlippedHorizontally(boolean flipped) {
        this.flippedHorizontally = flipped;
        return this;
    }

    public Sticker setFlippedVertically(boolean flipped) {
        this.flippedVertically = flipped;
        return this;
    }


    // Undoes the sticker's rotation on both its corners and the point, then tests against the axis-aligned bounds.
    public boolean containsPoint(float[] point) {
        Matrix tempMatrix = new Matrix();
        tempMatrix.setRotate(-getRotation());

        // An axis-aligned rect test is only valid once rotation is removed. The point array is
        // read as a single (x, y) pair.
        getPoints(srcPoints);

        mapPoints(boundsPoints, srcPoints);
        tempMatrix.mapPoints(dstPoints, boundsPoints);
        tempMatrix.mapPoints(mappedPoint, point);

        // After rotation is undone, the corners line up with the axes, so their min and max give
        // the sticker's box.
        StickerBoundsUtils.calculateBounds(boundingRect, dstPoints);

        return boundingRect.contains(mappedPoint[0], mappedPoint[1]);

    }

    public abstract int getType();

    public abstract int getWidth();

    public abstract int getHeight();

    public boolean isLocked() {
        return locked;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    // Marks an earring or piercing item. Only a flag: it does not change how the sticker behaves.
    public Sticker setPierceItem(boolean pierceItem) {
        this.pierceItem = pierceItem;
        return this;
    }

    // Only a flag: it does not change how the sticker behaves.
    public Sticker setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /**
     * The alpha last given to setAlpha, 0..255. It is 255 until setAlpha is first called.
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * For subclasses' setAlpha: records the value that getAlpha returns.
     */
    protected void rememberAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns the live matrix, so a caller changing it moves the sticker directly.
     */
    public Matrix getMatrix() {
        return matrix;
    }

}
