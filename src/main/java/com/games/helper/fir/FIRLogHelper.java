/*
 * Sends analytics events and a user property to Firebase Analytics, using the game activity as
 * context. Every method builds a Bundle of parameters, looks up the FirebaseAnalytics instance for
 * mActivity and logs an event or sets a property. The overloads differ only in the parameter keys
 * and event names they fill in.
 */
package com.games.helper.fir;

import android.app.Activity;
import android.os.Bundle;

import com.games.activities.GameActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FIRLogHelper {
    /**
     * Copied once, when the class is initialized; if GameActivity.appActivity is still null at
     * that point, every method here returns without logging, even after the activity is set later.
     */
    private static Activity mActivity = GameActivity.appActivity;

    public static void logEvent(String event, int value) {
        if(mActivity == null) return;
        Bundle b = new Bundle();
        b.putInt("value", value);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        firebaseAnalytics.logEvent(event, b);
    }

    public static void logEvent(String event, String value) {
        if(mActivity == null) return;
        Bundle b = new Bundle();
        b.putString("value", value);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        firebaseAnalytics.logEvent(event, b);
    }
    public static void logEvent(String event, String key, String value) {
        if(mActivity == null) return;
        Bundle b = new Bundle();
        b.putString(key, value);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        firebaseAnalytics.logEvent(event, b);
    }



    public static void logEventSelectContent(String contentType, String contentId) {
        if(mActivity == null) return;
        Bundle b = new Bundle();
        b.putString("item_id", contentId);
        b.putString("content_type", contentType);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        firebaseAnalytics.logEvent("select_content", b);
    }

    /**
     * Adds a "value" parameter to the standard select_content event alongside item_id and
     * content_type.
     */
    public static void logEventSelectContent(String contentType, String contentId, String value) {
        if(mActivity == null) return;
        Bundle b = new Bundle();
        b.putString("value", value);
        b.putString("item_id", contentId);
        b.putString("content_type", contentType);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        firebaseAnalytics.logEvent("select_content", b);
    }

    public static void logEventLevelUp(int level, String character) {
        if(mActivity == null) return;
        Bundle b = new Bundle();
        // The int level is widened and stored as a long parameter.
        b.putLong("level", level);
        b.putString("character", character);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        firebaseAnalytics.logEvent("level_up", b);
    }

    /**
     * Sets a user property rather than logging an event; the same null-activity rule applies.
     */
    public static void setUserPropertyString(String property, String value) {
        if(mActivity == null) return;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        firebaseAnalytics.setUserProperty(property, value);
    }

}
