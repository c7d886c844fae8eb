/*
 * Tests StyleActivity, where jewellery stickers are placed on a cropped photo, and supplies the
 * helpers that StickerViewTest imports. openStyle() unpacks the jewellery archive through
 * MainActivity when needed, places a 100x100 red bitmap in CropPhotoActivity.croppedBitmap, and
 * builds the screen. touch() replays a gesture. rowX, row and tapRow find rows of a horizontal
 * RecyclerView by scanning across it. click() presses a view and then runs posted work. The tests
 * cover the three category strips, the current sticker's opacity and colour, and leaving the
 * screen by the crop menu, up and back.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import cah.photo.womanstylishjewelleryphotomaker.StickerView.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Jobs 10, 11 and 13: StyleActivity's categories, opacity and colour, and the way on. */
@RunWith(RobolectricTestRunner.class)
public class StyleTest {

    /** The app's own extraction of the jewellery archive, a red photo, then StyleActivity. */
    static StyleActivity openStyle() {
        // Unzipping is skipped when the extracted folder already exists in the files directory.
        // Otherwise the app's own unzipAssetFile must report success.
        if (!new File(RuntimeEnvironment.getApplication().getFilesDir(), "stylish_jewellery").exists()) {
            assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get()
                    .unzipAssetFile("stylish_jewellery.zip", "jelst", "stylish_jewellery.zip"));
        }
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // StyleActivity takes its photo from this static field, so it must be set before the
        // activity is built. Job 13 checks that the photo comes out red in the preview.
        CropPhotoActivity.croppedBitmap = photo;
        return Robolectric.buildActivity(StyleActivity.class).setup().get();
    }

    /** Down at the first point, moves through the others, up at the last; then runs posted work. */
    static boolean touch(View view, float... p) {
        long t = SystemClock.uptimeMillis();
        // p holds x,y pairs, so n is the number of points. With a single point, as in touch(view,
        // 5, 5), there are no moves, and the up uses p[0] and p[1].
        int n = p.length / 2;
        // Only the down event's result is returned, and it tells whether the view took the
        // gesture.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        for (int i = 1; i < n; i++) {
            // All events share the down time and follow 10 ms apart, so they form one gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, p[2 * i], p[2 * i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * n, MotionEvent.ACTION_UP, p[2 * n - 2], p[2 * n - 1], 0));
        // Views post their click handling after an up, so idling is needed before results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    /** Where the row at an adapter position starts, in the strip's own coordinates. */
    static int rowX(RecyclerView list, int position) {
        // The scan moves one pixel at a time along the strip's middle until it hits a view at that
        // adapter position. A row that is not laid out within the width is never hit, and the
        // method throws.
        for (int x = 0; x < list.getWidth(); x++) {
            View row = list.findChildViewUnder(x, list.getHeight() / 2f);
            if (row != null && list.getChildAdapterPosition(row) == position) {
                return x;
            }
        }
        throw new AssertionError("no row " + position);
    }

    static View row(RecyclerView list, int position) {
        return list.findChildViewUnder(rowX(list, position), list.getHeight() / 2f);
    }

    static void tapRow(RecyclerView list, int position) {
        // Adding 10 px puts the tap inside the row instead of on its left edge.
        touch(list, rowX(list, position) + 10, list.getHeight() / 2f);
    }

    static Bitmap bitmap(Object drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    static void click(StyleActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job10JewelleryCategories() {
        StyleActivity activity = openStyle();
        RecyclerView strip = activity.findViewById(R.id.assets_list);
        // The four arrays line up by index. For example, the earring button must show
        // bottom_eyeball_presed, take the title "Earring", and list stylish_jewellery/eyeball.
        int[] buttons = {R.id.bottomimg_earring, R.id.bottomimg_jewellery, R.id.bottomimg_piercing};
        int[] pressed = {R.drawable.bottom_eyeball_presed, R.drawable.cap_presed, R.drawable.goggles_presed};
        String[] titles = {"Earring", "Chain", "Piercing"};
        String[] folders = {"eyeball", "cap", "goggles"};
        for (int c = 0; c < 3; c++) {
            click(activity, buttons[c]);
            assertEquals(titles[c], activity.getActionBar().getTitle().toString());
            ImageView button = activity.findViewById(buttons[c]);
            assertEquals(pressed[c], shadowOf(button.getDrawable()).getCreatedFromResId());
            File[] files = new File(activity.getFilesDir(), "stylish_jewellery/" + folders[c]).listFiles();
            // Each folder must hold exactly three images, and each image must appear in one of the
            // first three rows, in any order.
            assertEquals(3, files.length);
            for (File file : files) {
                Bitmap expected = BitmapFactory.decodeFile(file.getPath());
                boolean shown = false;
                for (int i = 0; i < files.length; i++) {
                    ImageView image = row(strip, i).findViewById(R.id.image_row_Item);
                    shown |= bitmap(image.getDrawable()).sameAs(expected);
                }
                assertTrue(file.getName(), shown);
            }
            // Each category adds one sticker and none are removed, so after category c the view
            // holds c + 1.
            tapRow(strip, 1);
            assertEquals(c + 1, activity.stickerView.getStickerCount());
            // The tapped row gets the selected border, and its image becomes the current sticker's
            // drawable.
            assertEquals(R.drawable.border_selected, shadowOf(row(strip, 1).getBackground()).getCreatedFromResId());
            ImageView tapped = row(strip, 1).findViewById(R.id.image_row_Item);
            assertTrue(bitmap(StickerView.getCurrentSticker().getDrawable()).sameAs(bitmap(tapped.getDrawable())));
        }
        click(activity, R.id.img_close_recycle);
        assertEquals("Jewellery", activity.getActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_assetsRecycler).getVisibility());
    }

    @Test
    public void job11StickerOpacityAndColour() {
        StyleActivity activity = openStyle();
        click(activity, R.id.bottomimg_jewellery);
        tapRow(activity.findViewById(R.id.assets_list), 0);
        View stickers = activity.findViewById(R.id.sticker_view);
        // A touch at the view's centre must hit the sticker just added, and that opens the opacity
        // panel.
        assertTrue(touch(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_seekbar).getVisibility());
        SeekBar opacity = activity.findViewById(R.id.seekbar_size);
        // Progress 100 must become alpha 100 on both the sticker and its drawable.
        opacity.setProgress(100);
        assertEquals(100, StickerView.getCurrentSticker().getAlpha());
        assertEquals(100, StickerView.getCurrentSticker().getDrawable().getAlpha());

        MenuItem colour = activity.optionsMenu.findItem(R.id.save_colormenu);
        assertTrue(colour.isVisible());
        assertTrue(activity.onOptionsItemSelected(colour));
        RecyclerView swatches = activity.findViewById(R.id.color_list_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        // The colour strip holds 24 swatches. Picking swatch 3 tints the current sticker with a
        // MULTIPLY filter using colorValues.get(3).
        assertEquals(24, activity.colorValues.size());
        row(swatches, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int tint = activity.colorValues.get(3);
        assertEquals(new PorterDuffColorFilter(tint, PorterDuff.Mode.MULTIPLY),
                StickerView.getCurrentSticker().getDrawable().getColorFilter());
        assertEquals(R.drawable.border_selected,
                shadowOf(row(swatches, 3).getBackground()).getCreatedFromResId());
        // Unselected rows keep a transparent background, while each row's inner color_item shows
        // that swatch's colour.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(swatches, 2).getBackground()).getColor());
        assertEquals(tint, ((ColorDrawable) row(swatches, 3).findViewById(R.id.color_item).getBackground()).getColor());
    }

    @Test
    public void job13FromStyleToEditor() {
        StyleActivity activity = openStyle();
        click(activity, R.id.bottomimg_earring);
        tapRow(activity.findViewById(R.id.assets_list), 0);
        Bitmap earring = bitmap(StickerView.getCurrentSticker().getDrawable());
        View frame = activity.findViewById(R.id.frame_imageview);
        // The crop menu item must be handled and must start EditorActivity.
        assertTrue(activity.onOptionsItemSelected(activity.optionsMenu.findItem(R.id.crop_image_menu_crop)));
        assertEquals(EditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // previewBitmap matches the frame's size. Its top middle pixel is the photo's red. The
        // pixel 10 px below the frame's centre must equal the earring's pixel at (50, 60).
        Bitmap preview = StyleActivity.previewBitmap;
        assertEquals(frame.getWidth(), preview.getWidth());
        assertEquals(frame.getHeight(), preview.getHeight());
        assertEquals(Color.RED, preview.getPixel(frame.getWidth() / 2, 10));
        assertEquals(earring.getPixel(50, 60), preview.getPixel(frame.getWidth() / 2, frame.getHeight() / 2 + 10));
        // The photo and sticker alone, drawn as the editor shows it: no border or icons.
        Bitmap plain = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // Icons are hidden before drawing, so this copy must match the preview pixel for pixel.
        activity.stickerView.hideIcons();
        frame.draw(new Canvas(plain));
        assertTrue(plain.sameAs(preview));

        // Nothing changed: up goes straight back to the crop screen.
        activity = openStyle();
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(CropPhotoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A change: back asks first; Continue stays, Yes leaves.
        activity = openStyle();
        // Picking a category alone must count as a change, because back then asks.
        click(activity, R.id.bottomimg_piercing);
        // isFinishing is checked before each answer, which proves the negative answer kept the
        // screen open.
        for (int answer : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            activity.onBackPressed();
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("Do you want to discard changes?", dialog.getMessage().toString());
            assertFalse(activity.isFinishing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(CropPhotoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Yes discarded the changes: the next screen with none goes straight back.
        activity = openStyle();
        // This fresh screen has no changes, so back must finish it without a dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
