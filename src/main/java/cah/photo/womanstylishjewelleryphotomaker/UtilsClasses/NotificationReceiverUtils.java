/*
 * Broadcast receiver that posts a high-priority notification opening MainActivity, gated by a
 * string in private shared preferences. While the stored value is missing or "no", each broadcast
 * posts one notification. Any other value suppresses only that broadcast and resets the string to
 * "no", so the next one posts again. On Android O and later, a channel is created before the
 * notification is built.
 */
package cah.photo.womanstylishjewelleryphotomaker.UtilsClasses;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import cah.photo.womanstylishjewelleryphotomaker.MainActivity;
import cah.photo.womanstylishjewelleryphotomaker.R;

import java.util.Random;

public class NotificationReceiverUtils extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences shpref = context.getSharedPreferences("prefphdatedata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shpref.edit();
        // The comparison ignores case, so "NO" also lets the notification through.
        if (shpref.getString("prefphdate", "no").equalsIgnoreCase("no")) {
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent resultIntent = new Intent(context, MainActivity.class);
            // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
            // finished and it comes to the front.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts
            // and updates it each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Random r = new Random();
            // A random id means each notification is posted alongside earlier ones instead of
            // replacing one with a fixed id.
            int randomNumber = r.nextInt();

            String CHANNEL_ID = "default";
            // Channels exist only from API 26. Re-creating the same channel id on each broadcast
            // does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Channel name";
                String Description = "Channel description";

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(Description);
                mNotifyMgr.createNotificationChannel(mChannel);
            }

            // The priority applies below Android O; from O the channel's importance governs.
            androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(context, CHANNEL_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText("Apply stylish jewellery on your photo " + context.getResources().getString(R.string.app_name))
                    .setSound(sound)
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent);

            Notification notification = mBuilder.build();
            mNotifyMgr.notify(randomNumber, notification);

        } else {
            editor.putString("prefphdate", "no");
            // commit writes synchronously, so the reset is stored before onReceive returns.
            editor.commit();
        }

    }
}
