package com.android.vending.billing.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: its JSON (productId, developerPayload, purchaseToken, ...)
 * and the store's signature of that JSON. toString gives the JSON back, so Purchase(String) reads
 * it again.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String json) throws JSONException {
        this(json, "");
    }

    public Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        mOriginalJson = json;
        mSignature = signature;
        mSku = o.getString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return mOriginalJson;
    }
}
