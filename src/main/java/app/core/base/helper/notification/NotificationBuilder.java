/*
 * Maps the user's notification setting to sound and vibration defaults and posts one notification
 * under the given id, with the heading from setType and the text from setTitle. On Android 8 and
 * later each defaults value gets its own channel, because an app can't change a channel's sound or
 * vibration once it has created it. The channel is created, or found again, on every send.
 */
package app.core.base.helper.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts a system notification for a pushed message: the message type as its heading, the message
 * title as its text; a tap opens the app.
 */
public class NotificationBuilder {

    /**
     * Base channel id; before Android 8 it is passed to the builder but has no effect.
     */
    public static final String CHANNEL_ID = "message";

    private final Context context;
    private String type;
    private String title;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public NotificationBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * @param userSetting the user's notification setting: "-1" off (nothing is posted), "0" silent,
     *                    "1" sound, "2" vibration, anything else sound and vibration.
     */
    public void send(int id, String userSetting) {
        if ("-1".equals(userSetting)) {
            return;
        }
        int defaults;
        if ("0".equals(userSetting)) {
            defaults = 0;
        } else if ("1".equals(userSetting)) {
            defaults = Notification.DEFAULT_SOUND;
        } else if ("2".equals(userSetting)) {
            defaults = Notification.DEFAULT_VIBRATE;
        } else {
            defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Example: setting "2" gives defaults DEFAULT_VIBRATE (2) and channel "message_2"; an
            // unknown setting gives 1 | 2 = 3 and channel "message_3".
            channelId = CHANNEL_ID + "_" + defaults;
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
            if ((defaults & Notification.DEFAULT_SOUND) == 0) {
                // Without this the channel would play the default sound even for the silent and
                // vibrate-only settings.
                channel.setSound(null, null);
            }
            channel.enableVibration((defaults & Notification.DEFAULT_VIBRATE) != 0);
            manager.createNotificationChannel(channel);
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(type)
                .setContentText(title)
                .setDefaults(defaults)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent the notification has no tap action.
        if (launch != null) {
            // The id is the request code, and FLAG_UPDATE_CURRENT replaces the intent of an
            // earlier notification with the same id.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
