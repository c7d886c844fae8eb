/*
 * Robolectric tests for EditorActivity, which takes its photo from the static
 * StyleActivity.previewBitmap after MainActivity has extracted the asset archive into the app's
 * files directory. open() stores the built editor in a field, and the view, files and sticker
 * helpers all read that field, so every test calls open() first. Taps either go straight to a view
 * or through the window's decor view, so the view drawn on top receives them. Each tap is followed
 * by an advance of the main looper. Colour checks draw views into bitmaps and compare channels
 * within a tolerance of 3, and saving is awaited by polling for a toast.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cah.photo.womanstylishjewelleryphotomaker.StickerView.Sticker;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.StickerView;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Opaque mid-grey, 128 on each colour channel, so a multiplied filter colour gives a
     * predictable result.
     */
    private static final int GRAY = 0xFF808080;
    /**
     * Set only by open(); the helpers below dereference it.
     */
    private EditorActivity editor;

    private EditorActivity open(int photoColor) {
        // Extracts the archive first, because the sticker, frame and font lists and the files()
        // helper read folders under stylish_jewellery in the files directory.
        Robolectric.buildActivity(MainActivity.class).setup().get()
                .unzipAssetFile("stylish_jewellery.zip", "jelst", "stylish_jewellery.zip");
        // A 40 x 20 photo has a 2:1 shape, which the save test relies on when it expects the
        // picture's height to be half its width.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(photoColor);
        StyleActivity.previewBitmap = photo;
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        return editor;
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    // Runs the delayed work, then the layout pass it asks for.
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so a tap built from these two events takes zero time
        // and cannot become a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle(0);
    }

    private static View row(RecyclerView list, int i) {
        // Assumes the list's first child wraps one ViewGroup whose children are the rows; only
        // rows that are attached can be reached this way.
        return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(i);
    }

    private static int rows(RecyclerView list) {
        // Counts attached rows, so it matches a folder's file count only when every row has been
        // laid out.
        return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildCount();
    }

    // Taps the middle of a view through the window, as a finger does: what is drawn on top gets it.
    private void tapOnScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner in window coordinates; adding half the
        // width and height aims at the centre, for example (10, 20) with a 100 x 40 view gives
        // (60, 40).
        tap(editor.getWindow().getDecorView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    private void tapRow(RecyclerView list, int i) {
        tapOnScreen(row(list, i));
    }

    private File[] files(String folder) {
        return new File(editor.getFilesDir(), "stylish_jewellery/" + folder).listFiles();
    }

    private static int center(View v) {
        // Draws the view at its laid-out size; a view with zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static int multiply(int a, int b) {
        // Models a multiply filter channel by channel with truncating division: 128 * 239 / 255
        // gives 119; Color.rgb sets alpha to 255.
        return Color.rgb(Color.red(a) * Color.red(b) / 255, Color.green(a) * Color.green(b) / 255,
                Color.blue(a) * Color.blue(b) / 255);
    }

    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha; each must be within 3 of the
            // expected value, and failures report the actual colour in hex.
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 255, (actual >>> shift) & 255, 3);
        }
    }

    private Bitmap drawSticker(Sticker s) {
        View v = view(R.id.sticker_view);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        return b;
    }

    // Draws the sticker alone on a clear canvas: the colour of its most opaque pixel, and the
    // middle of its ink from left to right.
    private int[] ink(Sticker s) {
        Bitmap b = drawSticker(s);
        // left starts at the width and right at 0, so each inked pixel narrows them; with no ink
        // at all the middle comes out as w / 2 and the colour as 0.
        int w = b.getWidth(), best = 0, left = w, right = 0;
        int[] px = new int[w * b.getHeight()];
        b.getPixels(px, 0, w, 0, 0, w, b.getHeight());
        for (int i = 0; i < px.length; i++) {
            if (Color.alpha(px[i]) > 0) {
                // With pixels stored row by row, i % w is the column.
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
            }
            // A strict comparison keeps the first pixel of the highest alpha found.
            if (Color.alpha(px[i]) > Color.alpha(best)) {
                best = px[i];
            }
        }
        return new int[] {best, (left + right) / 2};
    }

    private Dialog addText(String text) {
        view(R.id.bottomimg_addtext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_Custom)).setText(text);
        dialog.findViewById(R.id.text_ADD).performClick();
        // The add button's work runs on the looper, so it is advanced before the dialog and
        // stickers are checked.
        idle(100);
        return dialog;
    }

    private void waitForToast() throws InterruptedException {
        // Up to 200 rounds of 20 ms, about four seconds of real time; saving runs off the main
        // thread, and the looper is drained each round so the toast it posts back gets shown.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void job14EditorStickers() {
        open(GRAY);
        addText("Hi"); // its panel stays open under the strip
        view(R.id.bottomimg_sticker).performClick();
        idle(0);
        RecyclerView list = view(R.id.assets_list);
        assertEquals(View.VISIBLE, view(R.id.linear_assetsRecycler).getVisibility());
        // One row for each file in the com_sticker folder.
        assertEquals(files("com_sticker").length, rows(list));
        tapRow(list, 1);
        // Two stickers: the text sticker from addText and the one the tapped row added.
        assertEquals(2, editor.stickerView.getStickerCount());
        Bitmap shown = ((BitmapDrawable) StickerView.getCurrentSticker().getDrawable()).getBitmap();
        // Assumes rows follow the order listFiles returns, so row 1 shows the second file.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(files("com_sticker")[1].getPath())));
    }

    @Test
    public void job15EditorFrames() {
        open(GRAY);
        addText("Hi");
        view(R.id.frames).performClick();
        idle(100);
        int[] tabs = {R.id.bottomimg_flower, R.id.bottomimg_geomatric, R.id.bottomimg_golden,
                R.id.bottomimg_lineal, R.id.bottomimg_love};
        String[] folders = {"flowers", "geometric", "golden", "lineal", "love"};
        RecyclerView list = view(R.id.assets_list);
        for (int t = 0; t < tabs.length; t++) {
            // The first tab is selected on opening, so only later tabs are tapped, through the
            // window so whatever covers them would receive the tap.
            if (t > 0) {
                tapOnScreen(view(tabs[t]));
                idle(100);
            }
            for (int other : tabs) {
                // Exactly the selected tab uses colorPrimary; every other tab must be black.
                int expected = other == tabs[t] ? editor.getColor(R.color.colorPrimary) : Color.BLACK;
                assertEquals(expected, ((TextView) view(other)).getCurrentTextColor());
            }
            File[] frames = files("frame/" + folders[t]);
            assertEquals(frames.length, rows(list));
            tapRow(list, 1);
            Bitmap laid = ((BitmapDrawable) view(R.id.imageframe).getBackground()).getBitmap();
            assertTrue(folders[t], laid.sameAs(BitmapFactory.decodeFile(frames[1].getPath())));
            // The tapped row is marked by a background created from border_selected.
            assertEquals(R.drawable.border_selected, shadowOf(row(list, 1).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void job16EditorFilters() {
        open(GRAY);
        view(R.id.bottomimg_effect).performClick();
        idle(0);
        RecyclerView list = view(R.id.colorfilter_list);
        assertEquals(16, rows(list));
        for (int i = 0; i < 16; i++) {
            int color = Color.parseColor(editor.filterColors[i]);
            // Every preview shows the grey photo multiplied by its row's filter colour.
            assertColor(multiply(GRAY, color), center(row(list, i).findViewById(R.id.typefacetextitem)));
        }
        row(list, 9).performClick();
        // Row 9 is expected to tint the photo by 0xFFEF9A9A: 128 * 239 / 255 = 119 and 128 * 154 /
        // 255 = 77, so about 0xFF774D77.
        assertColor(multiply(GRAY, 0xFFEF9A9A), center(view(R.id.userImageview)));
    }

    @Test
    public void job17EditorText() {
        open(GRAY);
        Dialog dialog = addText("");
        // Empty text is refused with a toast and the dialog stays open for another try.
        assertEquals("Please write your text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.EditText_Custom)).setText("Hello");
        dialog.findViewById(R.id.text_ADD).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        TextSticker sticker = (TextSticker) StickerView.getCurrentSticker();
        assertEquals("Hello", sticker.getText());
        assertEquals(1, editor.stickerView.getStickerCount());
        assertEquals(View.VISIBLE, view(R.id.linear_addtext).getVisibility());
        int[] ink = ink(sticker);
        assertColor(Color.BLUE, ink[0]);
        // The text's ink is blue and centred across the sticker view within 3 px.
        assertEquals(view(R.id.sticker_view).getWidth() / 2, ink[1], 3);

        RecyclerView fonts = view(R.id.font_list);
        assertEquals(files("typefacelist").length, rows(fonts));
        Bitmap before = drawSticker(sticker);
        row(fonts, 1).performClick();
        idle(0);
        // Picking the second font must change how the sticker draws, and that row turns #DE22BB.
        assertFalse(before.sameAs(drawSticker(sticker)));
        assertEquals(Color.parseColor("#DE22BB"), ((TextView) row(fonts, 1)).getCurrentTextColor());

        View picker = view(R.id.font_colorpicker);
        // A tap 42.5/44 of the way across the picker, at mid-height, is expected to make the text
        // 0xFFD50000.
        tap(picker, picker.getWidth() * 42.5f / 44, picker.getHeight() / 2f);
        assertColor(0xFFD50000, ink(sticker)[0]);

        view(R.id.bottomimg_addtext).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // Closing the second dialog adds nothing, so the sticker count stays 1.
        second.findViewById(R.id.text_CLOSE).performClick();
        idle(100);
        assertFalse(second.isShowing());
        assertEquals(1, editor.stickerView.getStickerCount());
    }

    @Test
    public void job18EditorPhotoPanAndZoom() {
        open(GRAY);
        ImageView photo = view(R.id.userImageview);
        View area = view(R.id.frame_imageview);
        float[] start = new float[9], v = new float[9];
        photo.getImageMatrix().getValues(start);
        touch(area, MotionEvent.ACTION_DOWN, 100, 100);
        touch(area, MotionEvent.ACTION_MOVE, 130, 150);
        // A drag from (100, 100) to (130, 150) must move the image matrix's translation by exactly
        // (30, 50).
        touch(area, MotionEvent.ACTION_UP, 130, 150);
        photo.getImageMatrix().getValues(v);
        assertEquals(start[Matrix.MTRANS_X] + 30, v[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 50, v[Matrix.MTRANS_Y], 0.01);

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = 150;
        at[1].y = 100;
        touch(area, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index of the second finger, 1, is packed into the action bits above
        // ACTION_POINTER_INDEX_SHIFT.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, pointerDown, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 200;
        // The fingers start 50 px apart and end 100 px apart, so the pinch should double the scale
        // set after the pan.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // start is reused here to hold the matrix after the pinch, and v still holds it from after
        // the pan.
        photo.getImageMatrix().getValues(start);
        assertEquals(2 * v[Matrix.MSCALE_X], start[Matrix.MSCALE_X], 0.01);
        assertEquals(2 * v[Matrix.MSCALE_Y], start[Matrix.MSCALE_Y], 0.01);
    }

    @Test
    public void job19Save() throws Exception {
        open(GRAY);
        view(R.id.save_image).performClick();
        idle(100);
        waitForToast();
        assertEquals("image saved", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), next.getComponent().getClassName());
        // The saved file's path reaches ShareImageActivity in the imagepath extra.
        File saved = new File(next.getStringExtra("imagepath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), saved.getParentFile());
        assertTrue(saved.getName().matches("GirlFacePhoto-\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        int width = view(R.id.frame_imageview).getWidth();
        assertEquals(width, picture.getWidth(), 1);
        // The 2:1 photo yields a picture as wide as frame_imageview and half as tall, each within
        // 1 px.
        assertEquals(width / 2, picture.getHeight(), 1);
        assertColor(GRAY, picture.getPixel(0, 0));
    }

    @Test
    public void saveKeepsEveryEarlierPhoto() throws Exception {
        open(GRAY);
        // Every number but one is taken: the save must draw until it finds the free one.
        File dir = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        dir.mkdirs();
        // Names 0 to 9999 are all taken except 4821, so that is the only free name the save can
        // choose in this range.
        for (int n = 0; n < 10000; n++) {
            if (n != 4821) assertTrue(new File(dir, "GirlFacePhoto-" + n + ".jpg").createNewFile());
        }
        view(R.id.save_image).performClick();
        idle(100);
        waitForToast();
        File saved = new File(shadowOf(editor).getNextStartedActivity().getStringExtra("imagepath"));
        assertEquals(new File(dir, "GirlFacePhoto-4821.jpg"), saved);
    }

    @Test
    public void backClosesAssetsFilterAndTextPanelsInOrderThenReturnsToStyle() {
        open(GRAY);
        View assets = view(R.id.linear_assetsRecycler), filter = view(R.id.linear_colorfilter),
                text = view(R.id.linear_addtext);
        view(R.id.bottomimg_effect).performClick();
        view(R.id.frames).performClick();
        idle(100);
        editor.onBackPressed();
        // The first back hides the assets strip and the frame categories but leaves the filter
        // panel open.
        assertEquals(View.GONE, assets.getVisibility());
        assertFalse(view(R.id.linear_framecategory).isShown());
        assertEquals(View.VISIBLE, filter.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, filter.getVisibility());
        addText("Hi");
        view(R.id.bottomimg_sticker).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, assets.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, text.getVisibility());
        // No screen has been started yet while the text panel was still open.
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.onBackPressed();
        // Only once every panel is closed does back return to StyleActivity and finish the editor.
        assertEquals(StyleActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cropBlankBordersCutsWhiteMargin() {
        Bitmap capture = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        capture.eraseColor(Color.WHITE);
        for (int x = 2; x <= 6; x++) {
            for (int y = 3; y <= 5; y++) {
                // A red block 5 px wide (x 2 to 6) and 3 px tall (y 3 to 5) inside a white 10 x 8
                // capture.
                capture.setPixel(x, y, Color.RED);
            }
        }
        Bitmap cut = open(GRAY).cropBlankBorders(capture);
        // The size check allows one pixel less per side, but every pixel kept must be red, so no
        // white may remain.
        assertTrue(cut.getWidth() >= 4 && cut.getWidth() <= 5 && cut.getHeight() >= 2 && cut.getHeight() <= 3);
        for (int x = 0; x < cut.getWidth(); x++) {
            for (int y = 0; y < cut.getHeight(); y++) {
                assertEquals(Color.RED, cut.getPixel(x, y));
            }
        }
    }

    @Test
    public void allWhiteCaptureFailsToSave() throws Exception {
        open(Color.WHITE);
        view(R.id.save_image).performClick();
        idle(100);
        waitForToast();
        // An all-white photo ends in Saving failed, and no screen is started.
        assertEquals("Saving failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
