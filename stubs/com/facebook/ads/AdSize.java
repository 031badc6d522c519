/*
 * Stand-in for Facebook Audience Network's AdSize: the banner size used, in dp.
 */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);

    final int mWidth;
    final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
