/*
 * Stand-in for Facebook Audience Network's NativeAd, shown through NativeAdView.render. A request
 * with a placement id loads, one without fails (see FbAd); either answer comes later on the main
 * thread. Once destroyed it calls back no more.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends FbAd<AdListener> {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void destroy() {
        mAdListener = null;
    }
}
