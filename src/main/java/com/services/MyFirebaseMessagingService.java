/*
 * Receives Firebase Cloud Messaging pushes and turns each notification body into a system
 * notification that opens GameActivity. onMessageReceived passes only a non-null notification body
 * to sendNotification. That method splits the body on '#' into title, message and an optional
 * link, and packs the link into the launch intent. It then makes sure the notification channel
 * exists on Android O and later and posts the notification. New tokens are only logged.
 */
package com.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.games.activities.GameActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.war.of.game.jewel.battle.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "FCM";
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived");
        // Data-only messages have no notification part and are ignored; any exception while
        // building the notification is printed rather than thrown.
        try {
            if (remoteMessage.getNotification() != null)
                if (remoteMessage.getNotification().getBody() != null)
                    sendNotification(remoteMessage.getNotification().getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    @SuppressLint("NewApi")
    private void sendNotification(String body) {
        Log.d(TAG, "Preparing to send notification...: " + body);
        // Example: "Hi" gives the app name as title and "Hi" as message, while "Sale#Gems off"
        // gives title "Sale" and that message. A third field, as in "Sale#Gems off#x", sets link
        // to "x"; fields after the third are dropped.
        String[] infoNotify = body.split("#");
        String title = getApplication().getString(R.string.app_name);
        String message = infoNotify[0];
        String link = "";
        if (infoNotify.length > 1) {
            title = infoNotify[0];
            message = infoNotify[1];
        }
        if (infoNotify.length > 2)
            link = infoNotify[2];
        Intent intent = new Intent(this, GameActivity.class);
        Bundle bundle = new Bundle();
        // The link sits inside a Bundle under the extra "bundle", so the activity must read it
        // from that bundle; it is empty when the body had fewer than three fields.
        bundle.putString("link", link);
        intent.putExtra("bundle", bundle);
        // CLEAR_TOP finishes any activities above an existing GameActivity in the task instead of
        // stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; FLAG_UPDATE_CURRENT gives an
        // earlier one still pending (same request code) this push's link.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        // The manager is fetched again on every post and kept in the field.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this runs
            // on every push without piling up channels.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        // Posting with the fixed id 0 replaces any notification this service showed before, so
        // only the latest push stays visible.
        mNotificationManager.notify(0, notificationBuilder.build());
        Log.d(TAG, "Notification sent successfully.");
    }
}
