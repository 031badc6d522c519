/*
 * Stand-in for Chartboost's Chartboost. Started with an app id, a cache request for a location
 * caches an ad there; without one it fails (NO_AD_FOUND). A cached ad, once shown, is displayed,
 * watched to its end (a rewarded video completes, worth one reward) and dismissed, then closed.
 * Every answer comes later on the main thread, to the delegate.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final Set<String> sInterstitials = new HashSet<>();
    private static final Set<String> sRewardedVideos = new HashSet<>();
    private static String sAppId;
    private static ChartboostDelegate sDelegate;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sAppId = appId;
    }

    // The stand-in shows no screens, so it has no activity state to follow.
    public static void onCreate(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void cacheInterstitial(final String location) {
        final boolean fills = !TextUtils.isEmpty(sAppId);
        post(() -> {
            if (fills) {
                sInterstitials.add(location);
                sDelegate.didCacheInterstitial(location);
            } else {
                sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return sInterstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (!sInterstitials.remove(location)) {
            return;
        }
        post(() -> {
            sDelegate.didDisplayInterstitial(location);
            sDelegate.didDismissInterstitial(location);
            sDelegate.didCloseInterstitial(location);
        });
    }

    public static void cacheRewardedVideo(final String location) {
        final boolean fills = !TextUtils.isEmpty(sAppId);
        post(() -> {
            if (fills) {
                sRewardedVideos.add(location);
                sDelegate.didCacheRewardedVideo(location);
            } else {
                sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return sRewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (!sRewardedVideos.remove(location)) {
            return;
        }
        post(() -> {
            sDelegate.didDisplayRewardedVideo(location);
            sDelegate.didCompleteRewardedVideo(location, 1);
            sDelegate.didDismissRewardedVideo(location);
            sDelegate.didCloseRewardedVideo(location);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
