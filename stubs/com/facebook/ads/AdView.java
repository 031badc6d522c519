/*
 * Stand-in for Facebook Audience Network's banner AdView: a view that measures to its ad size in
 * pixels. A request with a placement id loads, one without fails; either answer comes later on
 * the main thread. Once destroyed it calls back no more.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        final boolean fills = !TextUtils.isEmpty(mPlacementId);
        mMain.post(() -> {
            if (mAdListener == null) {
                return;
            }
            if (fills) {
                mAdListener.onAdLoaded(this);
            } else {
                mAdListener.onError(this, new AdError("No placement id"));
            }
        });
    }

    public void destroy() {
        mAdListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(mAdSize.mWidth * density), Math.round(mAdSize.mHeight * density));
    }
}
