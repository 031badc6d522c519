/*
 * Stand-in for Facebook Audience Network's NativeAdView: render gives a view of the template's
 * height in pixels, as wide as its parent allows. The stand-in's view draws none of the ad's content.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public enum Type {
        HEIGHT_300(300);

        private final int mHeight;

        Type(int height) {
            mHeight = height;
        }
    }

    private final Type mType;

    private NativeAdView(Context context, Type type) {
        super(context);
        mType = type;
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new NativeAdView(context, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), Math.round(mType.mHeight * density));
    }
}
