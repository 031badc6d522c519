package com.android.vending.billing.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of getSkuDetails' DETAILS_LIST: a JSON object with productId and price.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
