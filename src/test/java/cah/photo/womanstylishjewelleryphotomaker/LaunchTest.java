/*
 * Launches the app through its launcher intent and checks two things. First, the splash screen
 * stores today's date, schedules a daily broadcast alarm for 10:00 aimed at
 * NotificationReceiverUtils, and hands over to MainActivity at three seconds. Second, the receiver
 * posts nothing and writes "no" when it finds another stored date, then posts a notification on
 * the next delivery. Both tests read the same "prefphdatedata" file through the prefs field.
 * Robolectric rebuilds the application for each test, so values from one test do not reach the
 * other.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.NotificationReceiverUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Jobs 1 and 2: the launch from the launcher and the daily reminder it schedules. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE. The file name and the "prefphdate" key must match the ones the
     * splash and the receiver use, or the assertions read null.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("prefphdatedata", 0);

    @Test
    public void job01Launch() {
        // The launcher intent is passed so SplashActivity receives the same action and categories
        // a real launch gives it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The pattern pads to two digits and orders day, month, year, so the stored string must be
        // the current local date in that exact form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), prefs.getString("prefphdate", null));
        // The shadow records every alarm set through AlarmManager, and this reads the next one
        // due. Its interval must equal INTERVAL_DAY, which is 86,400,000 ms.
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The trigger time is read in the default time zone, so these checks mean 10:00 local
        // time.
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent must be a broadcast to the receiver class, not an activity
        // start. broadcast() below delivers to the same class.
        Intent target = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiverUtils.class.getName(), target.getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());

        // Advancing 2900 ms and then 100 ms more checks that the handoff has not happened by 2900
        // ms but has happened by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // isFinishing is true here only if the splash called finish after starting MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void job02DailyReminder() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The first delivery finds this other date. It must post nothing and replace the stored
        // value with "no".
        prefs.edit().putString("prefphdate", "01-01-2024").commit();
        broadcast();
        assertEquals(0, shadowOf(manager).size());
        assertEquals("no", prefs.getString("prefphdate", null));

        // With "no" stored, the second delivery must post exactly one notification, titled with
        // the app name.
        broadcast();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle());
        // Tapping the notification must start MainActivity through an activity PendingIntent, not
        // a broadcast.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(shadowOf(posted.get(0).contentIntent).isActivityIntent());
    }

    // Delivered as the alarm does: an explicit broadcast to the receiver the manifest registers.
    private void broadcast() {
        // sendBroadcast only queues the delivery. idle() runs the main looper, so onReceive has
        // finished before the caller asserts.
        app.sendBroadcast(new Intent(app, NotificationReceiverUtils.class));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
