/*
 * Drives BillingHelper end to end through GameActivity under Robolectric. PlayStoreStandIn answers
 * as Play's billing service, and VerifyServerStandIn as the server that approves purchases. The
 * NativeSide.Billing shadow records each native callback, and each test compares those strings in
 * order. settle runs the background work and the main-looper work it posts until both are idle, so
 * the assertions see the finished effects.
 */
package com.android.vending.billing.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.vending.billing.PlayStoreStandIn;
import com.games.NativeSide;
import com.games.activities.GameActivity;
import com.games.server.VerifyServerStandIn;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.Billing.class})
public class BillingHelperTest {
    // The application, and with it the stored preferences, stays the same for every start() within
    // one test.
    private final Application app = RuntimeEnvironment.getApplication();
    // This is a static list shared by all tests, so it is cleared before each one.
    private final List<String> calls = NativeSide.calls;
    // Each test gets a fresh store, because JUnit makes a new instance of this class for every
    // test.
    private final PlayStoreStandIn store = new PlayStoreStandIn(app);
    private VerifyServerStandIn server;

    @Before
    public void clear() {
        calls.clear();
        // Two inapp items with prices "1" and "0.99". The expected detail strings show each price
        // followed by USD.
        store.add("noads", "inapp", "1", "No ads");
        store.add("gems", "inapp", "0.99", "Gems");
    }

    @After
    public void stop() {
        // Only the purchase test starts a server.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the game with the stand-in bound as Play's billing service; setup finishes. */
    private GameActivity start() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "B"), store);
        GameActivity a = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Settling lets the service connection and the isBillingSupported answer finish before the
        // test calls BillingHelper.
        settle();
        return a;
    }

    /** Waits (bounded) for the background work and runs what it posts, until nothing is left. */
    private static void settle() throws Exception {
        while (true) {
            // AsyncTask.execute uses SERIAL_EXECUTOR by default, so once this no-op task finishes,
            // all the work queued before it has run. After 10 seconds, get throws and the test
            // fails.
            FutureTask<Void> done = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            done.get(10, TimeUnit.SECONDS);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            // Main-looper callbacks can queue more background work, so the loop repeats until
            // nothing remains.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers the purchase screen the game opened. */
    private void answer(GameActivity a, int resultCode, Intent data) throws Exception {
        // Replies with the request code of the last buy screen opened, because
        // handleActivityResult ignores any other code.
        shadowOf(a).callOnActivityResult(shadowOf(a).getLastIntentSenderRequest().requestCode, resultCode, data);
        settle();
    }

    @Test
    public void setupWithoutBillingServiceFails() throws Exception {
        // No service is registered for the bind, so setup cannot succeed.
        Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        assertFalse(BillingHelper.getInstance().isIsInit());
        BillingHelper.getAllDetail("noads;gems", "1,0");
        settle();
        // Without initialisation, a detail request produces no native calls at all.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void priceList() throws Exception {
        start();
        BillingHelper.getAllDetail("noads;gems", "1,0");
        settle();
        assertEquals(List.of("onDetail noads 1USD", "onDetail gems 0.99USD"), calls);
    }

    @Test
    public void priceListPast20InBatches() throws Exception {
        String skus = "", types = "";
        for (int i = 0; i < 45; i++) {
            // 45 SKUs, item0 through item44, each priced at its own index and each of type 0.
            store.add("item" + i, "inapp", "" + i, "");
            skus += "item" + i + ";";
            // Both lists end with a trailing separator.
            types += "0,";
        }
        start();
        BillingHelper.getAllDetail(skus, types);
        settle();
        assertEquals(45, calls.size());
        // All 45 must come back in order, the last being item44 at 44USD.
        assertEquals("onDetail item44 44USD", calls.get(44));
    }

    @Test
    public void restoreOnFirstRunOnlyAndConsumablesConsumed() throws Exception {
        store.pay("noads", "p1");
        store.pay("gems", "p2");
        start();
        BillingHelper.getAllDetail("noads;gems", "1,0");
        settle();
        // On the first run, the already owned noads is reported as restored. gems has type 0 and
        // was consumed, so only noads is still owned.
        assertEquals(List.of("onDetail noads 1USD", "onDetail gems 0.99USD", "onRestore noads"), calls);
        assertEquals(List.of("noads"), store.owned());

        store.pay("gems", "p3");
        calls.clear();
        // This second start uses the same application and preferences. gems, paid again as p3, is
        // consumed again, but no onRestore is expected this time.
        start();
        BillingHelper.getAllDetail("noads;gems", "1,0");
        settle();
        assertEquals(List.of("onDetail noads 1USD", "onDetail gems 0.99USD"), calls);
        assertEquals(List.of("noads"), store.owned());
    }

    @Test
    public void purchaseNeedsPaymentAndTheServersApproval() throws Exception {
        server = VerifyServerStandIn.start();
        GameActivity a = start();
        BillingHelper.purchase("noads");
        // A cancelled plain purchase reports type 0 and state 0. Its transaction id is made of
        // digits, because the caller gave none.
        answer(a, Activity.RESULT_CANCELED, null);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).matches("onPurchase 0 0 \\d+ noads"));

        BillingHelper.purchaseServer("noads", "t1");
        // The answer is OK but has no purchase data, so BillingHelper reports state 0 for t1.
        answer(a, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        BillingHelper.purchaseServer("noads", "t2");
        // Paid, but the server has approved only gems, so t2 still ends in state 0, although the
        // store now owns noads.
        answer(a, Activity.RESULT_OK, store.pay());
        server.approve("gems");
        BillingHelper.purchaseWithConsumeServer("gems", "t3");
        // The server approved gems, so t3 ends in state 1 with type 3, and gems is consumed, as
        // the owned list shows.
        answer(a, Activity.RESULT_OK, store.pay());
        assertEquals(List.of("onPurchase 2 0 t1 noads", "onPurchase 2 0 t2 noads", "onPurchase 3 1 t3 gems"),
                calls.subList(1, calls.size()));
        assertEquals(List.of("noads"), store.owned());
    }
}
