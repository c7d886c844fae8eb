/*
 * Tests ShareImageActivity, which shows a saved image and can share it, set it as wallpaper, rate
 * the app, or delete the image. picture() writes an 8x6 red JPEG into the app's external folder,
 * and open() starts the screen with that path under a chosen key. addApp registers fake installed
 * apps in the shadow package manager, so the share buttons can find them or miss them. next() and
 * assertStarted take intents from the application's queue of started activities. Every started
 * screen must be taken, or the final assertNull fails. Answers to the rate dialog are counted in
 * the "rateuspref" preferences.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // A small red JPEG in the folder where the app saves its images.
    private File picture() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        dir.mkdirs();
        File file = new File(dir, "GirlFacePhoto-1.jpg");
        // A solid colour lets the shown bitmap be checked by its width and one pixel. Quality 100
        // keeps the JPEG's red close to pure red.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    // "imagepath" as the editor sends it, "filepath" as My Work sends it.
    private ShareImageActivity open(String key, File file) {
        // The key chosen changes where the screen goes after back or delete, as the rate and
        // delete tests show.
        Intent intent = new Intent(app, ShareImageActivity.class).putExtra(key, file.getPath());
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    private void addApp(String pkg, String activity, String action, String category, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName name = new ComponentName(pkg, activity);
        // The shadow attaches filters only to an activity it already knows, so the activity is
        // added first. Otherwise addIntentFilterForActivity throws NameNotFoundException.
        pm.addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        // A null type leaves the filter with no data type, as a launcher entry matching only
        // ACTION_MAIN has.
        if (type != null) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(name, filter);
    }

    private Intent next() {
        // Each call removes the intent it returns, so the next call gets the one started before
        // it. It returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    // The screens started, the most recent first.
    private void assertStarted(Class<?>... screens) {
        for (Class<?> screen : screens) {
            assertEquals(screen.getName(), next().getComponent().getClassName());
        }
        // The final null proves that no extra screen was started.
        assertNull(next());
    }

    // The device's wallpaper service. Robolectric 4.18.1's own WallpaperManager shadow can't load
    // on SDK 35 (it names android.app.wallpaper.WallpaperDescription, added in SDK 36).
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so the test can read the last bitmap the wallpaper dialog passed to setBitmap.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            wallpaper = bitmap;
            return 1;
        }
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void job20ShareScreenShowsImageAndShares() throws Exception {
        File file = picture();
        // One app answers ACTION_SEND for images, and the other has only a launcher entry. The
        // first two buttons are then checked against each of these.
        addApp("com.facebook.katana", "com.facebook.ShareActivity", Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT, "image/*");
        addApp("com.instagram.android", "com.instagram.Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        ShareImageActivity activity = open("filepath", file);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageShare)).getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        // JPEG shifts colours slightly, so the centre pixel (4, 3) is checked against ranges
        // instead of exact red.
        assertTrue(Color.red(shown.getPixel(4, 3)) > 200 && Color.green(shown.getPixel(4, 3)) < 50);

        activity.findViewById(R.id.img_facebook).performClick();
        // The first button starts a chooser. It wraps an ACTION_SEND aimed at the installed
        // package, with the file's URI as the stream.
        Intent facebook = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(Uri.fromFile(file), facebook.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.img_instagram).performClick();
        // The second button starts ACTION_SEND aimed straight at its package, although the package
        // manager knows that package only by its launcher entry.
        Intent instagram = next();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals(Intent.ACTION_SEND, instagram.getAction());

        activity.findViewById(R.id.img_generalShare).performClick();
        // The general share button wraps the same file URI in an ACTION_CHOOSER without naming a
        // package.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.image_wallpaper).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to set this image as wallpaper?", shadowOf(dialog).getMessage().toString());
        // Yes calls setBitmap through the Wallpaper shadow. idle() then lets posted work run
        // before the toast is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, Wallpaper.wallpaper.getWidth());
        assertEquals("Wallpaper set in your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTargetsMissingShowNotInstalledToasts() throws Exception {
        // Only an unrelated image-sharing app is installed, so both named targets are missing.
        // Each button shows a toast and starts nothing.
        addApp("com.example.mail", "com.example.mail.Compose", Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT, "image/*");
        ShareImageActivity activity = open("imagepath", picture());
        activity.findViewById(R.id.img_facebook).performClick();
        assertEquals("Facebook not installed in your phone!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.img_instagram).performClick();
        assertEquals("Instagram not installed in your phone!", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void job21RatePromptOnBackLaterReturnsToMyWorkAndHome() throws Exception {
        ShareImageActivity activity = open("imagepath", picture());
        // Opened with "imagepath", back shows the rate dialog. Later must close it, finish the
        // screen, start My Work and then MainActivity, and store no count.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.text_btn_later).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // MainActivity is taken first because it was started last.
        assertStarted(MainActivity.class, MyWorkActivity.class);
        assertTrue(app.getSharedPreferences("rateuspref", 0).getAll().isEmpty());
    }

    // Answers the rate dialog of a screen opened from My Work and checks the stored count.
    private File answer(String key, int before, int button) throws Exception {
        // The counter is seeded so one more answer gives before + 1. For example, never_key goes
        // from 5 to 6 and rate_now_key from 1 to 2.
        SharedPreferences prefs = app.getSharedPreferences("rateuspref", 0);
        prefs.edit().putInt(key, before).commit();
        File file = picture();
        // The screen's back image opens the rate dialog here, and the given button answers it.
        open("filepath", file).findViewById(R.id.image_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        assertEquals(before + 1, prefs.getInt(key, 0));
        return file;
    }

    // The next exit goes straight back to My Work without a dialog.
    private void assertSkipped(File file) {
        // Counting shown dialogs before and after the second back proves that no new dialog
        // appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        ShareImageActivity activity = open("filepath", file);
        activity.onBackPressed();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(activity.isFinishing());
        assertStarted(MyWorkActivity.class);
    }

    @Test
    public void rateSixthNeverIsStoredAndSkipsTheDialog() throws Exception {
        // Never, given when the stored count is 5, stores 6. The next exit from the same file then
        // skips the dialog.
        File file = answer("never_key", 5, R.id.text_btn_never);
        assertStarted(MyWorkActivity.class);
        assertSkipped(file);
    }

    @Test
    public void rateSecondRateNowIsStoredAndSkipsTheDialog() throws Exception {
        File file = answer("rate_now_key", 1, R.id.text_btn_ratenow);
        // Rate now first starts the store details page for this package, which is taken before My
        // Work.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                next().getDataString());
        assertStarted(MyWorkActivity.class);
        assertSkipped(file);
    }

    private void delete(String key, File file) {
        ShareImageActivity activity = open(key, file);
        // Each pass asks with the same message. No is answered first and Yes second, on the same
        // screen, and the file is gone only at the end.
        for (int answer : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            activity.findViewById(R.id.delete_image).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure to delete ?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(answer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // "No" and "Yes" scan the image's own path, from My Work as from the editor.
            assertEquals(Set.of(file.getPath()), ShadowMediaScannerConnection.getSavedPaths());
        }
        // The file must have been removed from disk after the positive answer.
        assertFalse(file.exists());
    }

    @Test
    public void deleteFromMyWorkReturnsToMyWork() throws Exception {
        delete("filepath", picture());
        // Two My Work starts must be queued across the two answers, and nothing else.
        assertStarted(MyWorkActivity.class, MyWorkActivity.class);
    }

    @Test
    public void deleteFromEditorAlsoReturnsHome() throws Exception {
        delete("imagepath", picture());
        // Taken most recent first, the queue holds My Work, then MainActivity, then an earlier My
        // Work. Only the editor path adds the return home.
        assertStarted(MyWorkActivity.class, MainActivity.class, MyWorkActivity.class);
    }
}
