/*
 * Takes screenshots instead of making assertions. It builds the splash screen from the launcher
 * intent, saves a drawing of it, and advances the main looper three seconds so the splash starts
 * its next screen. It then builds that screen from the started intent and saves it too. The files
 * are target/splash.png and target/main.png, relative to the working directory, and each path is
 * printed.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app from its launcher in Robolectric, its host here, and saves a PNG of the
 * splash screen and of the home screen that it opens. Run with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(launch);
        save(splash, "splash");
        // The splash hands over by 3000 ms, so after this its started intent is in the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(open(shadowOf(splash).getNextStartedActivity()), "main");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so open() builds whichever screen the
        // splash started. The unchecked cast cannot check that the class is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view. createBitmap throws
        // IllegalArgumentException if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // The target directory must already exist, as it does under a Maven build, or
        // FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }
}
