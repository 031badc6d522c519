/*
 * Stand-in for Facebook Audience Network's InterstitialAd. A request with a placement id loads,
 * one without fails (see FbAd). A loaded ad, once shown, is displayed and, watched to its end,
 * dismissed. Every answer comes later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FbAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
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
            mAdListener.onInterstitialDisplayed(this);
            mAdListener.onInterstitialDismissed(this);
        });
    }
}
