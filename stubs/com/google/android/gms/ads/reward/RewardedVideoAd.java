/*
 * Stand-in for AdMob's RewardedVideoAd, made by MobileAds.getRewardedVideoAdInstance. A request
 * with a unit id loads, one without fails (error 1, invalid request). A loaded video, once shown,
 * is watched to its end: it opens, starts, completes, rewards and closes. Every answer comes later
 * on the main thread.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        final boolean fills = !TextUtils.isEmpty(adUnitId);
        mMain.post(() -> {
            mLoaded = fills;
            if (fills) {
                mListener.onRewardedVideoAdLoaded();
            } else {
                mListener.onRewardedVideoAdFailedToLoad(1);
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
        mMain.post(() -> {
            mListener.onRewardedVideoAdOpened();
            mListener.onRewardedVideoStarted();
            mListener.onRewardedVideoCompleted();
            mListener.onRewarded(new RewardItem() {
            });
            mListener.onRewardedVideoAdClosed();
        });
    }
}
