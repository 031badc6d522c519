package com.android.vending.billing.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Billing's saved state in SharedPreferences: whether the app runs for the first time (true until
 * set false) and the purchase lists as strings ("" when unset).
 */
public class IAPPreference {
    private static final String FIRST_RUN = "first_run_app";
    private static final String LIST_PURCHASE = "list_purchase";
    private static final String LIST_PURCHASE_NC = "list_purchase_nc";
    private final SharedPreferences mPrefs;

    private IAPPreference(Context context) {
        mPrefs = context.getSharedPreferences("iap_preference", Context.MODE_PRIVATE);
    }

    /** A new wrapper each time, so it always reads the given context's preferences. */
    public static IAPPreference getInstance(Context context) {
        return new IAPPreference(context);
    }

    public boolean isFirstRunApp() {
        return mPrefs.getBoolean(FIRST_RUN, true);
    }

    public void setFirstRunApp(boolean firstRun) {
        mPrefs.edit().putBoolean(FIRST_RUN, firstRun).apply();
    }

    public String getListPuchase() {
        return mPrefs.getString(LIST_PURCHASE, "");
    }

    public void setListPuchase(String list) {
        mPrefs.edit().putString(LIST_PURCHASE, list).apply();
    }

    public String getListPuchaseNC() {
        return mPrefs.getString(LIST_PURCHASE_NC, "");
    }
}
