package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Umeng SDK's handler of arriving push messages. The app subclasses it and
 * builds its own notification in getNotification.
 */
public class UmengMessageHandler {

    private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

    /** Shows the message as a notification, one per message. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(nextNotificationId.getAndIncrement(), notification);
    }

    /** A custom (non-notification) message is the app's own business; by default it is dropped. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** A plain notification with the message's title and text and the app's icon. */
    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .build();
    }
}
