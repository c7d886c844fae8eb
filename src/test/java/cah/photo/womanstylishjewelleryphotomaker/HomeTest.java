/*
 * Robolectric tests for the home screen MainActivity and for PrivacyActivity. Home buttons ask for
 * permissions with request codes 501 to 503. The tests grant permissions on the shadow application
 * and deliver the results by hand, because Robolectric does not answer these requests. The camera
 * and gallery paths extract the asset archive on another thread before starting their intent, so
 * await() polls while draining the main looper. Started intents are read from the activity's
 * shadow, and the static MainActivity.photoPath carries the chosen photo on to CropPhotoActivity,
 * so tests reset it first.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

/** Jobs 3-8 (home screen and privacy policy) and the MainActivity rules of issue 7. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The two permissions the camera button asks for, in the order the request must name them.
     */
    private final String[] both = {CAMERA, WRITE_EXTERNAL_STORAGE};

    @Test
    public void job03PhotoFromCamera() throws Exception {
        // photoPath is static and outlives a test, so it is cleared to prove this test sets it.
        MainActivity.photoPath = null;
        MainActivity main = home();
        tap(main, R.id.main_camera);
        assertArrayEquals(both, asked(main, 501));
        shadowOf(app).grantPermissions(both);
        // A grant result of 0 is PERMISSION_GRANTED for both names.
        main.onRequestPermissionsResult(501, both, new int[]{0, 0});
        Intent capture = await(() -> forResult(main));
        // By the time the capture intent is started, the archive has been extracted into
        // stylish_jewellery.
        assertTrue(new File(main.getFilesDir(), "stylish_jewellery").isDirectory());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File out = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("temp_photo.jpeg", out.getName());
        // Writes the JPEG that a camera would leave at the requested output path.
        picture(out);
        // A null data intent is accepted: the path comes from the output file, not from the
        // result.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertStarted(main, CropPhotoActivity.class);
        assertEquals(out.getAbsolutePath(), MainActivity.photoPath);
    }

    @Test
    public void job04PhotoFromGallery() throws Exception {
        MainActivity.photoPath = null;
        File photo = picture(new File(app.getExternalFilesDir(null), "picked.jpg"));
        // Registers a provider under the media authority whose query returns one DATA row pointing
        // at the test file, whatever the Uri, so the activity can turn the picked Uri into a path.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{photo.getAbsolutePath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // Only storage is granted, and the gallery button goes straight to the pick intent with no
        // request to answer.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = home();
        tap(main, R.id.main_gallary);
        Intent pick = await(() -> forResult(main));
        assertTrue(new File(main.getFilesDir(), "stylish_jewellery").isDirectory());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The provider ignores the Uri, so the id 7 only gives the result a plausible shape.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertStarted(main, CropPhotoActivity.class);
        assertEquals(photo.getAbsolutePath(), MainActivity.photoPath);
    }

    @Test
    public void job05MyWorkFromHome() {
        MainActivity main = home();
        tap(main, R.id.main_mywork);
        String[] storage = {WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, asked(main, 503));
        // Nothing is opened until storage permission comes back granted.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(app).grantPermissions(storage);
        main.onRequestPermissionsResult(503, storage, new int[]{0});
        assertStarted(main, MyWorkActivity.class);
    }

    @Test
    public void job06Drawer() {
        MainActivity main = home();
        String store = "play.google.com/store/apps/";
        Intent rate = choose(main, "Rate app");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens a plain http store page for this package.
        assertEquals("http://" + store + "details?id=" + app.getPackageName(), rate.getDataString());
        Intent share = choose(main, "Share app");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Sharing wraps an ACTION_SEND intent in a chooser, and its text contains the https link
        // to the same page.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://" + store + "details?id=" + app.getPackageName()));
        Intent more = choose(main, "More apps");
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://" + store + "developer?id="));
        assertEquals(PrivacyActivity.class.getName(), choose(main, "Privacy policy").getComponent().getClassName());
    }

    @Test
    public void job07LeavingHome() {
        MainActivity main = home();
        main.findViewById(R.id.image_navigationdrawer).performClick();
        main.onBackPressed();
        // With the drawer open, back only closes it and no exit dialog appears.
        assertFalse(main.findViewById(R.id.nv).isShown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AlertDialog no = exitDialog(main);
        press(no, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(no.isShowing());
        assertFalse(main.isFinishing());
        press(exitDialog(main), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void job08PrivacyPolicy() {
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        privacy.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.privacy_policy), View.FIND_VIEWS_WITH_TEXT);
        // The privacy text appears exactly once and is laid out with a height above zero.
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown() && found.get(0).getHeight() > 0);
        privacy.findViewById(R.id.image_back).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void archiveIsExtractedOnce() throws Exception {
        shadowOf(app).grantPermissions(both);
        MainActivity main = home();
        File copy = new File(main.getFilesDir(), "stylish_jewellery.zip");
        // The copied archive does not exist before any button is tapped.
        assertFalse(copy.exists());
        tap(main, R.id.main_gallary);
        await(() -> forResult(main));
        // Deleting the copy that the gallery path left both proves it existed and lets the next
        // step show whether extraction runs again.
        assertTrue(copy.delete());
        tap(main, R.id.main_camera);
        // The camera path now starts its intent without waiting, and the copy is not recreated, so
        // extraction happens only once.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, forResult(main).getAction());
        assertFalse(copy.exists());
    }

    @Test
    public void archiveThatCannotBeExtractedShowsFileNotFound() throws Exception {
        MainActivity main = home();
        // With the second argument changed, the task must fail, show the toast, and close its
        // dialog without starting anything.
        main.new UnzipTask("stylish_jewellery.zip", "wrong", "stylish_jewellery.zip").execute();
        assertEquals("File Not Found", await(ShadowToast::getTextOfLatestToast));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(forResult(main));
    }

    @Test
    public void oneCameraPermissionMissingAsksAgain() {
        shadowOf(app).grantPermissions(CAMERA);
        MainActivity main = home();
        tap(main, R.id.main_camera);
        assertArrayEquals(both, asked(main, 501));
        // A result of -1 (denied) for either permission shows the toast and starts no capture.
        main.onRequestPermissionsResult(501, both, new int[]{0, -1});
        assertEquals("Please allow Permission", ShadowToast.getTextOfLatestToast());
        assertNull(forResult(main));
    }

    @Test
    public void interruptedPermissionRequestOpensNothing() {
        MainActivity main = home();
        for (int code : new int[]{501, 502, 503}) {
            // Empty arrays are what an interrupted request delivers; each of the three codes must
            // answer with the same toast.
            main.onRequestPermissionsResult(code, new String[0], new int[0]);
            assertEquals("Please allow Permission", ShadowToast.getTextOfLatestToast());
        }
        assertNull(forResult(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cameraResultReachesTheRecreatedHome() throws Exception {
        shadowOf(app).grantPermissions(both);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), R.id.main_camera);
        Intent capture = await(() -> forResult(controller.get()));
        // Clearing the static path before recreation means the new instance must find the camera
        // output path by other means.
        MainActivity.photoPath = null;
        MainActivity again = controller.recreate().get();
        // The capture result arrives with request code 1 at the recreated activity, not at the one
        // that asked.
        again.onActivityResult(1, Activity.RESULT_OK, null);
        assertStarted(again, CropPhotoActivity.class);
        assertEquals(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), MainActivity.photoPath);
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // A tap on a home button runs its action 200 ms later.
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    // The permission request the tap made (started for result), and the permissions it names.
    private static String[] asked(Activity activity, int code) {
        assertEquals(code, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Robolectric records the permission request as a started-for-result activity; clearing it
        // keeps forResult from returning it later.
        shadowOf(activity).clearNextStartedActivities();
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    private static Intent forResult(Activity activity) {
        // Runs posted work first, so an intent started from a callback is already recorded.
        shadowOf(Looper.getMainLooper()).idle();
        var started = shadowOf(activity).getNextStartedActivityForResult();
        // Null when nothing was started, which lets await keep polling.
        return started == null ? null : started.intent;
    }

    // Waits for the extraction, which runs off the main thread.
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds, draining the looper each time so results
        // posted back from the background thread are handled.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            if (value != null) return value;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static void assertStarted(Activity activity, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent choose(MainActivity main, String title) {
        View drawer = main.findViewById(R.id.nv);
        main.findViewById(R.id.image_navigationdrawer).performClick();
        assertTrue(drawer.isShown());
        ArrayList<View> rows = new ArrayList<>();
        drawer.findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // Choosing any entry closes the drawer before the next screen opens.
        assertFalse(drawer.isShown());
        return shadowOf(main).getNextStartedActivity();
    }

    private static AlertDialog exitDialog(MainActivity main) {
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit ?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the button's posted handler so its effect can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 x 4 JPEG is enough to be a readable picture for the paths under test.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
