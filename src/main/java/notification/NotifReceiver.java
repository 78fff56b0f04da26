/*
 * Handles an alarm broadcast by picking an item index from the notifType and notifID extras,
 * looking up that item's text, and posting a notification whose tap opens UnityPlayerActivity. The
 * notification id comes from the activity's static _notifID and _notifID_rew, so a rew alarm
 * replaces the previous rew notification and every other kind replaces the last of the others. On
 * Android 8 and later it creates the channel before each post.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Posts the notification of an alarm that UnityPlayerActivity set. Its text is the item of the
 * notifications array that the alarm's extras choose; tapping it opens the activity with that
 * item's index in "not_id" and the alarm's "unlockNotif" text in "not_tm".
 */
public class NotifReceiver extends BroadcastReceiver {

    /**
     * The one channel that every notification posted here uses.
     */
    private static final String CHANNEL_ID = "game_notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        String notifType = intent.getStringExtra("notifType");
        int notifId = UnityPlayerActivity._notifID;
        // Item 0 is used when no check below matches. The checks run in order, so an alarm with
        // notifType unlock_one and notifID 100001 gives item 2, not 3.
        int item = 0;
        if ("rew".equals(notifType)) {
            item = 1;
            notifId = UnityPlayerActivity._notifID_rew;
        } else if (intent.getIntExtra("notifID", -1) == 100001) {
            item = 2;
        } else if ("unlock_one".equals(notifType)) {
            item = 3;
        } else if ("unlock_one_every_day".equals(notifType)) {
            item = 4;
        }
        // The notifications array must hold at least five items, indexes 0 to 4.
        String text = context.getResources().getStringArray(R.array.notifications)[item];

        Intent open = new Intent(context, UnityPlayerActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tells the opened activity which item was tapped; not_tm is added only when the alarm
        // carried unlockNotif.
        open.putExtra("not_id", item);
        if (intent.hasExtra("unlockNotif")) {
            open.putExtra("not_tm", intent.getStringExtra("unlockNotif"));
        }
        // The item index is also the request code, so each item keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras. Apps targeting Android 12 and later must give
        // a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(context, item, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it unchanged, so doing this on every
            // alarm is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The title is the app's label, and setAutoCancel removes the notification once it is
        // tapped.
        manager.notify(notifId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
