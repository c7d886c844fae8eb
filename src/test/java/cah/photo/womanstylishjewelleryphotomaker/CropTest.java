/*
 * Robolectric tests for CropPhotoActivity, which gets its photo through the static
 * MainActivity.photoPath. Each test first writes a PNG to the app's files directory and sets that
 * path, then builds the activity. The tests then read the bitmap in cropview or tap a button and
 * advance the main looper. They check that the shown image is half the photo's size and that
 * saving hands a crop to StyleActivity through the static croppedBitmap and finishes the screen.
 * They also check that an unloadable path closes the screen with a toast, and that each rotate tap
 * adds one more clockwise quarter turn.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Job 9, the crop screen, and its quarter-turn rule. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /** Opens CropPhotoActivity on a chosen photo of this size, blue with a red top-left quarter. */
    private static CropPhotoActivity open(int width, int height) throws Exception {
        // The red top-left quarter makes orientation visible: after a crop or rotation the tests
        // find which corner is still red.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, width / 2f, height / 2f, red);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity reads this static field while it is created, so it must be set before
        // buildActivity; setup() runs create, start and resume.
        MainActivity.photoPath = file.getPath();
        return Robolectric.buildActivity(CropPhotoActivity.class).setup().get();
    }

    private static Bitmap shown(CropPhotoActivity activity) {
        ImageView crop = activity.findViewById(R.id.cropview);
        // Assumes cropview holds a BitmapDrawable; any other drawable makes this cast throw.
        return ((BitmapDrawable) crop.getDrawable()).getBitmap();
    }

    private static void tap(CropPhotoActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Robolectric's paused main looper runs nothing by itself; advancing its clock 100 ms runs
        // the work the click posted, delayed work included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void job09Crop() throws Exception {
        CropPhotoActivity activity = open(1224, 918);
        Bitmap shown = shown(activity);
        // A 1224 x 918 photo is shown at 612 x 459, exactly half on each side.
        assertEquals(612, shown.getWidth());
        assertEquals(459, shown.getHeight());

        tap(activity, R.id.save_image);
        assertEquals(StyleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Bitmap cropped = CropPhotoActivity.croppedBitmap;
        ImageView view = activity.findViewById(R.id.cropview);
        // What the centre-cropping view shows: the full height, as wide as the view's shape allows.
        assertEquals(459, cropped.getHeight());
        // The view's pixel size comes from layout, so the crop is checked by aspect ratio within
        // 0.01 rather than by width.
        assertEquals((float) view.getWidth() / view.getHeight(), (float) cropped.getWidth() / cropped.getHeight(), 0.01);
        // Red in the first pixel and blue in the last show that the crop still covers both the red
        // quarter and the blue part opposite it.
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));

        activity = open(400, 300);
        tap(activity, R.id.image_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoThatCannotBeLoadedClosesTheScreen() {
        // A path with no file behind it and a null path must both end the same way: finished
        // screen and the same toast.
        for (String path : new String[]{"/missing/photo.jpg", null}) {
            MainActivity.photoPath = path;
            CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rotateTurnsTheOriginalAQuarterMoreEachTap() throws Exception {
        CropPhotoActivity activity = open(400, 300);
        // After each tap: width, height, and a point near the corner where the red quarter is.
        int[][] turns = {{300, 400, 298, 1}, {400, 300, 398, 298}, {300, 400, 1, 398}, {400, 300, 1, 1}};
        for (int[] turn : turns) {
            tap(activity, R.id.rotate_image);
            Bitmap shown = shown(activity);
            assertEquals(turn[0], shown.getWidth());
            assertEquals(turn[1], shown.getHeight());
            assertEquals(Color.RED, shown.getPixel(turn[2], turn[3]));
            // The point mirrored through the centre, for example (300-1-298, 400-1-1) = (1, 398)
            // on the first turn, lies in the opposite quarter and must be blue.
            assertEquals(Color.BLUE, shown.getPixel(turn[0] - 1 - turn[2], turn[1] - 1 - turn[3]));
        }
    }
}
