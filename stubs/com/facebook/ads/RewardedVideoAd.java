/*
 * Stand-in for Facebook Audience Network's RewardedVideoAd. A request with a placement id loads,
 * one without fails (see FbAd). A loaded video, once shown, is watched to its end: it completes
 * and closes. Every answer comes later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FbAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        post(() -> {
            mAdListener.onRewardedVideoCompleted();
            mAdListener.onRewardedVideoClosed();
        });
    }
}
