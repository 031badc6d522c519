package com.games.helper.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.NativeSide;
import com.games.activities.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ads as the game's native code drives them. The helpers keep the first test's activity and
 * their ads in static fields, so each test first uses up what it must not find loaded. Heights
 * are for Robolectric's default screen, 320x470 px at density 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.Billing.class, NativeSide.Ads.class, NativeSide.Database.class})
public class AdsHelperTest {
    /** Starts the game; id is AdMob's interstitial and rewarded ids and FB's interstitial and banner ids. */
    private static void start(String id) {
        Robolectric.buildActivity(GameActivity.class).setup();
        AdsHelper.init("app", "banner", "native", id, id, id, "fbNative", id, "unity", "cb", "sign");
        idle();
        NativeSide.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initStartsUnityAndChartboost() {
        start("x");
        assertTrue(AdsHelper.hasFull(2) && AdsHelper.hasGift(2));
        assertTrue(AdsHelper.hasFull(3) && AdsHelper.hasGift(3));
    }

    @Test
    public void interstitialPerNetwork() {
        start("x");
        for (int type = 0; type < 4; type++) {
            AdsHelper.loadFullIfNeed(type);
            idle();
            assertTrue(AdsHelper.hasFull(type));
            AdsHelper.showAdFull(type, false);
            idle();
        }
        assertEquals(asList("onShowFull 1 0", "onShowFull 6 0", "onShowFull 1 1", "onShowFull 1 1",
                "onShowFull 6 1", "onShowFull 1 2", "onShowFull 6 2", "onShowFull 1 3", "onShowFull 6 3"),
                NativeSide.calls);
        // AdMob and Chartboost load the next one once closed.
        assertTrue(AdsHelper.hasFull(0) && AdsHelper.hasFull(3));
    }

    @Test
    public void interstitialWithEmptyIdFailsToLoad() {
        start("");
        AdsHelper.showAdFull(0, false);
        AdsHelper.showAdFull(1, false);
        idle();
        assertFalse(AdsHelper.hasFull(0) || AdsHelper.hasFull(1));
        idle();
        NativeSide.calls.clear();
        AdsHelper.showAdFull(0, true);
        AdsHelper.showAdFull(1, true);
        idle();
        assertEquals(asList("onShowFull 7 0", "onShowFull 7 1"), NativeSide.calls);
    }

    @Test
    public void rewardedVideo() {
        start("x");
        AdsHelper.loadGiftIfNeed(0);
        idle();
        for (int type : new int[] {0, 2, 3}) {
            assertTrue(AdsHelper.hasGift(type));
            AdsHelper.showGift(type);
            idle();
        }
        assertEquals(asList("onShowGift 1 0", "onShowGift 4 0", "onShowGift 6 0", "onShowGift 1 2",
                "onShowGift 4 2", "onShowGift 6 2", "onShowGift 1 3", "onShowGift 4 3", "onShowGift 6 3"),
                NativeSide.calls);

        // FB's video, once watched, is not offered again but loaded anew. init takes no FB video id.
        FBAds.getInstance().GiftId = "fbGift";
        NativeSide.calls.clear();
        for (int i = 0; i < 2; i++) {
            AdsHelper.loadGiftIfNeed(1);
            idle();
            assertTrue(AdsHelper.hasGift(1));
            AdsHelper.showGift(1);
            idle();
        }
        assertEquals(asList("onShowGift 1 1", "onShowGift 4 1", "onShowGift 1 1", "onShowGift 4 1"), NativeSide.calls);
    }

    @Test
    public void isGiftForShowAsksAdMobFirst() {
        start("");
        AdsHelper.showGift(0); // uses up an AdMob video loaded earlier; none loads without an id
        idle();
        start("x");
        assertTrue(AdsHelper.isGiftForShow()); // Chartboost's, after AdMob was asked
        idle();
        assertTrue(AdsHelper.hasGift(0));
    }

    @Test
    public void nativeAdOnAdMobAndFb() {
        start("x");
        for (int type = 0; type < 2; type++) {
            AdsHelper.showNative(type, 100); // nothing loaded: loads
            idle();
            AdsHelper.showNative(type, 100);
            idle();
            AdsHelper.hideNative();
            idle();
        }
        // 250 px and FB's 400 px on the 1200-unit scale of a 470 px screen.
        assertEquals(asList("onShowNative 0 0", "onShowNative 1 638", "onShowNative 6 0", "onShowNative 1 1021",
                "onShowNative 6 1"), NativeSide.calls);
    }

    @Test
    public void bannersTopAndBottom() {
        start("x");
        AdsHelper.showBanner(0); // FB, top
        idle();
        assertTrue(AdsHelper.isSHowbanner());
        assertEquals(61, AdsHelper.getHeightBanner());
        AdsHelper.showBanner(1); // AdMob, bottom: 50 px
        idle();
        assertEquals(asList("onShowBanner 1 34", "onShowBanner 1 34"), NativeSide.calls);
        AdsHelper.hideBanner();
        assertFalse(AdsHelper.isSHowbanner());
        assertEquals(0, AdsHelper.getHeightBanner());

        start("");
        AdsHelper.showBanner(0); // FB fails; AdMob's top banner, 60 px
        idle();
        assertEquals(asList("onShowBanner 1 40"), NativeSide.calls);
        assertTrue(AdsHelper.isSHowbanner());
        assertEquals(68, AdsHelper.getHeightBanner());
        AdsHelper.hideBanner();
        idle();
        assertFalse(AdsHelper.isSHowbanner());
    }

    @Test
    public void bannersHiddenBeforeTheyLoadStayHidden() {
        start("x");
        AdsHelper.showBanner(0); // FB
        AdsHelper.showBanner(1); // AdMob
        AdsHelper.hideBanner();
        idle();
        assertFalse(AdsHelper.isSHowbanner());
        assertEquals(0, AdsHelper.getHeightBanner());
        assertEquals(asList(), NativeSide.calls);
    }
}
