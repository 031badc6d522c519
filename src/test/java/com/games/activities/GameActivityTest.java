package com.games.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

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

/** The start: Android launches GameActivity. `mvn -B test -Dtest=GameActivityTest` starts the game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.Billing.class, NativeSide.Ads.class, NativeSide.Database.class})
public class GameActivityTest {

    @Test
    public void startSetsTheActivityAndBeginsBillingSetup() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        assertSame(game.get(), GameActivity.appActivity);
        BillingHelper billing = BillingHelper.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        // setup binds Play's billing service; there is none on this device, so billing stays not initialised
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(1, app.getBoundServiceConnections().size());
        assertFalse(billing.isIsInit());

        game.pause().stop().destroy();
        assertEquals(0, app.getBoundServiceConnections().size());
        assertNotSame(billing, BillingHelper.getInstance());
    }
}
