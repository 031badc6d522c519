/*
 * Stand-in for AdMob's InterstitialAd. A request with a unit id loads, one without fails (error 1,
 * invalid request). A loaded ad, once shown, is watched to its end and closed. Every answer comes
 * later on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final boolean fills = !TextUtils.isEmpty(mAdUnitId);
        mMain.post(() -> {
            mLoaded = fills;
            if (fills) {
                mAdListener.onAdLoaded();
            } else {
                mAdListener.onAdFailedToLoad(1);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mMain.post(() -> mAdListener.onAdClosed());
    }
}
