/*
 * Shows a full-screen splash, stores today's date, schedules a daily alarm that broadcasts to
 * NotificationReceiverUtils, and loads an interstitial. After 3000 ms a posted runnable opens
 * MainActivity, finishes the splash and shows the interstitial if it has loaded by then.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cah.photo.womanstylishjewelleryphotomaker.UtilsClasses.NotificationReceiverUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {
    InterstitialAd interstitialAd;
    /**
     * Bound to the main thread's looper; holds the delayed hand-over until onDestroy clears it.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(this, getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        SharedPreferences.Editor edit = getSharedPreferences("prefphdatedata", MODE_PRIVATE).edit();
        Calendar calendar = Calendar.getInstance();
        // Saved as day-month-year text and overwritten on every launch.
        edit.putString("prefphdate", new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime()));
        edit.commit();
        // Moves the time to 10:00:00 on the current day; if that has already passed, AlarmManager
        // fires the first alarm at once and then every INTERVAL_DAY.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each launch
        // replaces the earlier alarm instead of adding another.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationReceiverUtils.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this.getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();

                // Shown after MainActivity is started, so the ad appears above it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Closing the splash (back) before the delay ends cancels the hand-over to MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
