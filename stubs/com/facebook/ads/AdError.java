/*
 * Stand-in for Facebook Audience Network's AdError: why an ad failed to load.
 */
package com.facebook.ads;

public class AdError {
    private final String mMessage;

    AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
