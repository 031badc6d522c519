/*
 * Stand-in for Chartboost's CBLocation: the named place in the game where an ad shows.
 */
package com.chartboost.sdk;

public final class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";

    private CBLocation() {
    }
}
