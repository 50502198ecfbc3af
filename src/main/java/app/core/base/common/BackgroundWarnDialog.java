/*
 * Posts a one-off notification built from the title, text and optional intent that the setters
 * store before show is called; show reads them at that moment, so later setter calls change
 * nothing already posted. On Android 8 and later it first creates or updates a high-importance
 * channel under the given channel id, named by the title.
 */
package app.core.base.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Warns that the app went to the background on a sensitive page. It has only the application context, so the
 * warning is a notification in the given channel; tapping it opens the given intent.
 */
public class BackgroundWarnDialog {
    private final Context context;
    private String title;
    private String content;
    private Intent intent;

    public BackgroundWarnDialog(Context context) {
        // Only the application context is kept, so the object holds no activity.
        this.context = context.getApplicationContext();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void show(int id, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager nothing is posted.
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (intent != null) {
            // The id doubles as the request code, so warnings with different ids keep separate
            // intents.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        // Posting again with the same id replaces the earlier warning.
        manager.notify(id, builder.build());
    }
}
