/*
 * Checks the push-message service end to end under Robolectric. push delivers a message Intent the
 * way Android starts the service and returns the notification posted with id 0, and tap launches
 * GameActivity with that notification's saved Intent, returning whatever activity the game starts
 * next. A body is split on '#' into title, text and link; a body without '#' is titled with the
 * app's name and opens nothing. A new-token Intent is expected to be logged under the FCM tag.
 */
package com.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.games.NativeSide;
import com.games.activities.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.Billing.class, NativeSide.Ads.class, NativeSide.Database.class})
public class MyFirebaseMessagingServiceTest {

    /** The push service hands a notification message to the app's service, as Android starts it. */
    private static Notification push(String body) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.body", body);
        // create followed by startCommand is how Android delivers the message to the service.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Only id 0 is read, so a later push replaces an earlier one, which
        // twoPushesThenOneTapOpensTheSecondLink relies on.
        return shadowOf(manager).getNotification(0);
    }

    /** Taps the notification and returns what the game then opened. */
    private static Intent tap(Notification notification) {
        Intent start = shadowOf(notification.contentIntent).getSavedIntent();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        // Null when the game started no activity, as with a body that has no link.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void notificationOpensTheGameWithItsLink() {
        Notification notification = push("Gift#Come back for gems#http://game.example/gift");
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for gems", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("game_notifications", notification.getChannelId());

        Intent opened = tap(notification);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Tapping the notification makes the game open the link as an ACTION_VIEW Intent.
        assertEquals("http://game.example/gift", opened.getDataString());
    }

    @Test
    public void singlePartBodyIsTitledWithTheAppNameAndOpensNoLink() {
        Notification notification = push("Come back");
        assertEquals("Jewel Battle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(tap(notification));
    }

    @Test
    public void twoPushesThenOneTapOpensTheSecondLink() {
        push("Gift#Come back for gems#http://game.example/gift");
        Notification notification = push("Sale#Gems at half price#http://game.example/sale");
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification shown, and the link opened, are the second push's.
        assertEquals("http://game.example/sale", tap(notification).getDataString());
    }

    @Test
    public void newTokenIsLogged() {
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-42");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 1);
        // Another log line under the same tag does not fail the check, as long as one line matches
        // exactly.
        assertTrue(ShadowLog.getLogsForTag("FCM").stream().anyMatch(log -> log.msg.equals("Refreshed token: t-42")));
    }
}
