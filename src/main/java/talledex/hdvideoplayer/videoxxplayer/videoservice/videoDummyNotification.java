/*
 * A foreground service that keeps the player process running with a minimal, hidden notification
 * while the main player, the floating player, or both need it. onStartCommand takes start and stop
 * actions for each player and updates the two flags. It enters the foreground only when the other
 * player is not already holding it, and it removes the notification and stops itself only when
 * neither player holds it any longer.
 */
package talledex.hdvideoplayer.videoxxplayer.videoservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import xplayer.hdvideoplayer.videoxxplayer.R;

public class videoDummyNotification extends Service {
    /**
     * Each flag records whether that player currently holds the service, and together the two
     * decide when to enter and leave the foreground.
     */
    public boolean floatForeground = false, mainForeground = false;
    public Notification notification;

    public final void startForegroundNotification() {
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.videodummy_notification_bar);
        // From Android O onward a notification must belong to a channel, so a channel with id
        // "102", minimum importance and no sound or vibration is registered first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = "Osm Player State";
            int importance = NotificationManager.IMPORTANCE_MIN;

            NotificationChannel mChannel = new NotificationChannel("102", name, importance);
            mChannel.setDescription("Needed to keep video player alive");
            mChannel.setSound(null, null);
            mChannel.setVibrationPattern(null);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(mChannel);
            // VISIBILITY_SECRET keeps the notification off the lock screen.
            notification = new Notification.Builder(this, "102").setVisibility(Notification.VISIBILITY_SECRET).build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification = new Notification.Builder(this).setPriority(Notification.PRIORITY_MIN).setVisibility(Notification.VISIBILITY_SECRET).build();
        } else {
            notification = new Notification.Builder(this).setPriority(Notification.PRIORITY_MIN).build();
        }
        // The custom layout is set directly on contentView after every branch, so it applies on
        // all API levels.
        notification.contentView = notificationView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.audio_icon;

        // Notification id 102 is reused on every call, so a repeated call replaces the
        // notification instead of adding another.
        startForeground(102, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                // Example: main starts and the service enters the foreground, then float starts
                // with no new notification. When main stops, float is still true so the service
                // stays, and when float later stops the service ends.
                case "action.mainstartforeground":
                    mainForeground = true;
                    if (!floatForeground) {
                        startForegroundNotification();
                    }
                    break;
                case "action.mainstopforeground":
                    mainForeground = false;
                    if (!floatForeground) {
                        // true removes the notification as it leaves the foreground, and stopSelf
                        // then ends the service.
                        stopForeground(true);
                        stopSelf();
                    }
                    break;
                case "action.floatstartforeground":
                    floatForeground = true;
                    if (!mainForeground) {
                        startForegroundNotification();
                    }
                    break;
                case "action.floatstopforeground":
                    floatForeground = false;
                    if (!mainForeground) {
                        stopForeground(true);
                        stopSelf();
                    }
                    break;
            }
        }
        // START_NOT_STICKY means the service is not recreated after the system kills it unless a
        // new start command arrives.
        return START_NOT_STICKY;
    }
}
