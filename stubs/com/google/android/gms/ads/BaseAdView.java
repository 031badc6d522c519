/*
 * Shared part of the AdMob view stand-ins (AdView, NativeExpressAdView): a view that measures to
 * its ad size in pixels and loads an ad for its unit id. A request with a unit id loads, one
 * without fails (error 1, invalid request); either answer comes later on the main thread. Once
 * destroyed it calls back no more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

abstract class BaseAdView extends FrameLayout {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        requestLayout();
    }

    public AdSize getAdSize() {
        return mAdSize;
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
            if (mAdListener == null) {
                return;
            }
            if (fills) {
                mAdListener.onAdLoaded();
            } else {
                mAdListener.onAdFailedToLoad(1);
            }
        });
    }

    public void destroy() {
        setAdListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext()));
    }
}
