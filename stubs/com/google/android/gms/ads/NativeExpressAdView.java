/*
 * Stand-in for AdMob's NativeExpressAdView: see BaseAdView.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    // The stand-in's view plays nothing, so pausing and resuming change nothing.
    public void pause() {
    }

    public void resume() {
    }
}
