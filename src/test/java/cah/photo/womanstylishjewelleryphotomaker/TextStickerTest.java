/*
 * Checks that TextSticker.resizeTextToFit keeps long text inside the sticker, running under
 * Robolectric so the Android graphics classes work on the JVM. Each case builds a fitted sticker,
 * draws it into an off-screen bitmap and finds which rows got ink, measured from the sticker's own
 * top. A long sentence must be kept whole, while far too much text must be cut and end in an
 * ellipsis.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import cah.photo.womanstylishjewelleryphotomaker.StickerView.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    // Draws the fitted sticker one sticker-height below the top of a canvas three times as tall
    // and gives the first and last rows with ink.
    private static int[] inkRows(TextSticker sticker) {
        int h = sticker.getHeight();
        Bitmap b = Bitmap.createBitmap(sticker.getWidth(), 3 * h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // The spare height above and below catches ink that spills past the sticker's box, so
        // after h is subtracted any overflow shows as a row below 0 or at h or beyond.
        canvas.translate(0, h);
        sticker.draw(canvas);
        int first = -1, last = -1;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // Any pixel that is not fully transparent counts as ink, and the break moves the
                // scan on to the next row.
                if (Color.alpha(b.getPixel(x, y)) > 0) {
                    first = first < 0 ? y : first;
                    last = y;
                    break;
                }
            }
        }
        // With no ink at all, both values are -1 - h, which fails the test's rows[0] >= 0 checks.
        return new int[] {first - h, last - h};
    }

    /**
     * Builds the sticker on the Robolectric application context and fits the text before the test
     * reads its size or text.
     */
    private static TextSticker fitted(String text) {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication()).setText(text);
        sticker.resizeTextToFit();
        return sticker;
    }

    @Test
    public void resizeTextToFitShrinksLongTextToMinimumThenEndsInEllipsis() {
        String text = "The quick brown fox jumps over the lazy dog, again and again";
        TextSticker shrunk = fitted(text);
        int[] rows = inkRows(shrunk);
        assertEquals(text, shrunk.getText());
        assertTrue(rows[0] >= 0 && rows[1] < shrunk.getHeight());
        // The ink must span more than half the height, for example over 50 rows of a 100-pixel
        // sticker, so the fitted text fills more than half of the box.
        assertTrue(rows[1] - rows[0] > shrunk.getHeight() / 2);

        // Each of the 600 null characters becomes "word ", giving 3000 characters, far more than
        // fits.
        String words = new String(new char[600]).replace("\0", "word ");
        TextSticker cut = fitted(words);
        rows = inkRows(cut);
        assertTrue(cut.getText().endsWith("\u2026"));
        // At the 6sp minimum about 14 lines of about 100 characters fit.
        assertTrue(cut.getText().length() > 1000);
        // With the ellipsis dropped, what is left must be a prefix of the input, so cutting keeps
        // the start of the text unchanged.
        assertTrue(words.startsWith(cut.getText().substring(0, cut.getText().length() - 1)));
        assertTrue(rows[0] >= 0 && rows[1] < cut.getHeight());
    }
}
