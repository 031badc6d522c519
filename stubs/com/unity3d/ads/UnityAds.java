/*
 * Stand-in for Unity Ads' UnityAds. Initialising with a game id makes the default placement and
 * "rewardedVideo" ready, which stay ready; without one it reports an error. A ready placement, once
 * shown, starts and is watched to its end (COMPLETED). Every answer comes later on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    private static final String DEFAULT_PLACEMENT = "video";
    private static final Set<String> sReady = new HashSet<>();
    private static IUnityAdsListener sListener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        final boolean valid = !TextUtils.isEmpty(gameId);
        post(() -> {
            if (!valid) {
                sListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No game id");
                return;
            }
            for (String placementId : new String[] {DEFAULT_PLACEMENT, "rewardedVideo"}) {
                sReady.add(placementId);
                sListener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady() {
        return isReady(DEFAULT_PLACEMENT);
    }

    public static boolean isReady(String placementId) {
        return sReady.contains(placementId);
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        post(() -> {
            sListener.onUnityAdsStart(placementId);
            sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
