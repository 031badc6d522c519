/*
 * Stand-in for Chartboost's CBError: why an ad failed to load, or a click failed to record.
 */
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }

    public enum CBClickError {
    }

    private CBError() {
    }
}
