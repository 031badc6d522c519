/*
 * Stands in for the game's native methods during tests. Each shadow method in the nested classes
 * replaces a native method of the class it implements, and none of them calls the original. Every
 * call goes through record into one static list shared across tests. A test lists the shadows it
 * needs in @Config, and it must clear the list itself, because Robolectric does not reset it.
 */
package com.games;

import com.android.vending.billing.helper.BillingHelper;
import com.games.helper.ads.AdsHelper;
import com.games.helper.fir.FIRDatabaseHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's native side in tests: shadows of the classes that declare native methods record
 * each call, in order, as its name and arguments joined by spaces, e.g. "onShowFull 1 0".
 * Give them with @Config(shadows = {NativeSide.Billing.class, NativeSide.Ads.class,
 * NativeSide.Database.class}).
 */
public final class NativeSide {
    public static final List<String> calls = new ArrayList<>();

    private NativeSide() {
    }

    /**
     * Each argument is added through its string form, so a null becomes "null" and numbers print
     * in decimal. For example, ("onPurchase", 2, 0, "t1", "noads") gives "onPurchase 2 0 t1
     * noads".
     */
    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name);
        for (Object arg : args) {
            call.append(' ').append(arg);
        }
        calls.add(call.toString());
    }

    /**
     * Replaces BillingHelper's callbacks to the native side, which are its purchase result, price
     * and restore reports.
     */
    @Implements(BillingHelper.class)
    public static class Billing {
        @Implementation
        public void onPurchase(int type, int state, String transId, String sku) {
            record("onPurchase", type, state, transId, sku);
        }

        @Implementation
        public void onDetail(String sku, String price) {
            record("onDetail", sku, price);
        }

        @Implementation
        public void onRestore(String sku) {
            record("onRestore", sku);
        }
    }

    /**
     * Records the ads helper's four callbacks, each with its status first.
     */
    @Implements(AdsHelper.class)
    public static class Ads {
        @Implementation
        public void onShowFull(int status, int adsType) {
            record("onShowFull", status, adsType);
        }

        @Implementation
        public void onShowGift(int status, int adsType) {
            record("onShowGift", status, adsType);
        }

        @Implementation
        public void onShowNative(int status, int height) {
            record("onShowNative", status, height);
        }

        @Implementation
        public void onShowBanner(int status, int height) {
            record("onShowBanner", status, height);
        }
    }

    /**
     * Records the database helper's callbacks with every argument, in the order it is declared.
     */
    @Implements(FIRDatabaseHelper.class)
    public static class Database {
        @Implementation
        public void onConfigAds(String linkMoreGame, String listFull, String linkData, long numGift, long dtGift,
                long dtNextFull, long numOver, long versionApp, long showGift, long giftRcv, String giftCode,
                long playOnline) {
            // Twelve values are recorded, in declaration order, so an expected string has to list
            // all of them.
            record("onConfigAds", linkMoreGame, listFull, linkData, numGift, dtGift, dtNextFull, numOver, versionApp,
                    showGift, giftRcv, giftCode, playOnline);
        }

        @Implementation
        public void onconfigPlay(long subBlood, long subDefense, long timeBossFire, long blood, long defense,
                long attack) {
            record("onconfigPlay", subBlood, subDefense, timeBossFire, blood, defense, attack);
        }

        @Implementation
        public void ongetlinkHero(int i, String boss, String hero) {
            record("ongetlinkHero", i, boss, hero);
        }

        @Implementation
        public void ongetlinkLevel(int i, String level) {
            record("ongetlinkLevel", i, level);
        }

        @Implementation
        public void onEvent(String titleEn, String titleVi, String time, String desEn, String desVi, String url) {
            record("onEvent", titleEn, titleVi, time, desEn, desVi, url);
        }

        /**
         * The gift code comes first, followed by eight numbers, in declaration order.
         */
        @Implementation
        public void addGiftCode(String code, long isShow, long gold, long gem, long itemType, long itemVal,
                long cardType, long cardVal, long heroUnlock) {
            record("addGiftCode", code, isShow, gold, gem, itemType, itemVal, cardType, cardVal, heroUnlock);
        }
    }
}
