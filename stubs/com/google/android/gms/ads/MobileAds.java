/*
 * Stand-in for Google Mobile Ads' (AdMob's) MobileAds: the SDK's entry point. This plain stand-in
 * serves ads by their unit ids alone, so starting it has nothing to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
