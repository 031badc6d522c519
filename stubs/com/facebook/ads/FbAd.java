/*
 * Shared part of the Facebook Audience Network stand-ins for InterstitialAd, RewardedVideoAd and
 * NativeAd: a request with a placement id loads, one without fails. Every answer comes later on
 * the main thread, to the listener set by then.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class FbAd<L extends AdListener> implements Ad {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    L mAdListener;
    boolean mLoaded;

    FbAd(String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(L adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        final boolean fills = !TextUtils.isEmpty(mPlacementId);
        post(() -> {
            if (mAdListener == null) {
                return;
            }
            mLoaded = fills;
            if (fills) {
                mAdListener.onAdLoaded(this);
            } else {
                mAdListener.onError(this, new AdError("No placement id"));
            }
        });
    }

    void post(Runnable runnable) {
        mMain.post(runnable);
    }
}
