/*
 * Checks how GameActivity starts and how it ends. Starting it sets appActivity and binds the
 * billing service; destroying it unbinds the service and replaces the billing singleton. It also
 * checks that a notification's link is opened, and that a link no app can open is only logged. All
 * three native shadows are active, so the native calls made during start do not reach real native
 * code.
 */
package com.games.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.helper.BillingHelper;
import com.games.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** The start: Android launches GameActivity. `mvn -B test -Dtest=GameActivityTest` starts the game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.Billing.class, NativeSide.Ads.class, NativeSide.Database.class})
public class GameActivityTest {

    @Test
    public void startSetsTheActivityAndBeginsBillingSetup() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        assertSame(game.get(), GameActivity.appActivity);
        BillingHelper billing = BillingHelper.getInstance();
        // Running the main looper lets the bind's callbacks be delivered before the counts are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // setup binds Play's billing service; there is none on this device, so billing stays not initialised
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(1, app.getBoundServiceConnections().size());
        assertFalse(billing.isIsInit());

        game.pause().stop().destroy();
        // After destroy no connection stays bound, and getInstance gives a new object, so nothing
        // carries over from the old game.
        assertEquals(0, app.getBoundServiceConnections().size());
        assertNotSame(billing, BillingHelper.getInstance());
    }

    /** A notification's intent for the game, as MyFirebaseMessagingService builds it. */
    private static Intent notificationIntent(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        // The link is stored under "link" inside the "bundle" extra, the two keys that
        // openNotificationLink reads.
        return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("bundle", bundle);
    }

    @Test
    public void runningGameOpensTheLinkOfATappedNotification() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The first start has no bundle extra, so nothing is opened.
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        // A tapped notification arrives through onNewIntent while the game runs. The link is
        // opened as ACTION_VIEW with the link as its data.
        game.newIntent(notificationIntent("http://game.example/sale"));
        Intent opened = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://game.example/sale", opened.getDataString());
    }

    @Test
    public void linkThatNoAppOpensDoesNotStopTheStart() {
        // With this flag, starting an activity that nothing resolves throws
        // ActivityNotFoundException. openNotificationLink catches it and logs one error under its
        // tag, and onCreate still completes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<GameActivity> game =
                Robolectric.buildActivity(GameActivity.class, notificationIntent("jewelbattle://gift/42")).setup();
        assertSame(game.get(), GameActivity.appActivity);
        assertEquals(1, ShadowLog.getLogsForTag("GameActivity").size());
    }
}
