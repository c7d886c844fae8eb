/*
 * Tests the My Work gallery. With no image folder, the screen shows the "no image" text and an
 * empty grid. With three JPEGs in the app's external folder, it lays them out two per row, opens
 * ShareImageActivity for a tapped cell and finishes on up. folder() writes the files, open()
 * builds the activity and idles the looper, and grid() walks the RecyclerView to collect its image
 * views. shown() recovers a cell's file name from its bitmap width, since the test images are 1, 2
 * and 3 pixels wide.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    // The app's folder with JPEGs 1, 2 and 3 pixels wide.
    private File folder() throws Exception {
        // The folder sits under external storage and is named after the app's label string. The
        // activity is expected to list images from there.
        File dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        for (int i = 1; i <= 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "GirlFacePhoto-" + i + ".jpg"))) {
                // Each file's width equals its number i, which is how shown() tells them apart.
                // All are 2 pixels high, and JPEG compression keeps the dimensions exact.
                Bitmap.createBitmap(i, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return dir;
    }

    private MyWorkActivity open() {
        MyWorkActivity activity = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        // Idling runs work the activity posted during setup, so the grid is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The grid's cells in adapter order.
    private static void cells(View view, List<ImageView> found) {
        // The walk is depth-first in child order. Once a view with id image matches, its own
        // children are not searched.
        if (view.getId() == R.id.image) {
            found.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private List<ImageView> grid(MyWorkActivity activity) {
        List<ImageView> found = new ArrayList<>();
        cells(activity.findViewById(R.id.RecyclerView_mywork), found);
        return found;
    }

    // The file a cell shows, told by its width.
    private static String shown(ImageView cell) {
        return "GirlFacePhoto-" + ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() + ".jpg";
    }

    @Test
    public void job22MyWorkGridOpensShareAndUpGoesBack() throws Exception {
        // This screen is opened before folder() creates anything, so the directory does not exist
        // yet.
        MyWorkActivity empty = open();
        TextView noImage = empty.findViewById(R.id.tvNoimage);
        assertEquals(View.VISIBLE, noImage.getVisibility());
        assertTrue(grid(empty).isEmpty());

        folder();
        MyWorkActivity activity = open();
        // assertNotEquals accepts either GONE or INVISIBLE for the empty-state text.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.tvNoimage).getVisibility());
        List<ImageView> cells = grid(activity);
        assertEquals(3, cells.size());
        // Two to a line: the first two cells share a parent, the third starts a new line.
        assertSame(cells.get(0).getParent().getParent(), cells.get(1).getParent().getParent());
        assertNotSame(cells.get(1).getParent().getParent(), cells.get(2).getParent().getParent());

        // Clicking the third cell must send that cell's own file path under "filepath" and its
        // adapter position 2.
        cells.get(2).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // Only the file name is compared, and it is worked out from the width of the cell's
        // bitmap.
        assertEquals(shown(cells.get(2)), new File(share.getStringExtra("filepath")).getName());
        assertEquals(2, share.getIntExtra("position", -1));

        // A RoboMenuItem with android.R.id.home stands for the action bar's up button.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myWorkGridListsFilesInReverseListFilesOrder() throws Exception {
        // listFiles returns files in whatever order the file system gives. The grid must show that
        // order reversed.
        File[] listed = folder().listFiles();
        List<ImageView> cells = grid(open());
        assertEquals(3, cells.size());
        for (int i = 0; i < 3; i++) {
            // For i = 0 the cell must show listed[2], and for i = 2 it must show listed[0].
            assertEquals(listed[2 - i].getName(), shown(cells.get(i)));
        }
    }
}
