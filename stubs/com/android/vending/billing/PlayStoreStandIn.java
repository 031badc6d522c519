/*
 * Stand-in for the Google Play Store's in-app billing service (API version 3), which a test binds
 * in its place. It holds a catalogue (sku, type, price, title) and the purchases it has recorded.
 * It answers unpaid: its purchase screen is never shown, so the screen's answer is "cancelled"
 * unless the test's own call pays, which records the purchase and gives the answer's data. Like
 * the real service, getSkuDetails refuses a list of more than 20 SKUs. It holds none of Play's
 * keys: its signature is a digest of the purchase data, which nothing here checks.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayStoreStandIn extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context mContext;
    // sku -> {type, price, title}
    private final Map<String, String[]> mCatalogue = new LinkedHashMap<>();
    // each {sku, type, data, signature, token}
    private final List<String[]> mPurchases = new ArrayList<>();
    // {sku, developer payload} of the purchase screen last asked for
    private String[] mAsked;
    private int mOrders;

    public PlayStoreStandIn(Context context) {
        mContext = context;
    }

    /** type is "inapp" or "subs". */
    public synchronized void add(String sku, String type, String price, String title) {
        mCatalogue.put(sku, new String[] {type, price, title});
    }

    /** Pays on the purchase screen last asked for; gives that screen's answer (with RESULT_OK). */
    public synchronized Intent pay() {
        if (mAsked == null) {
            throw new IllegalStateException("No purchase screen was asked for");
        }
        Intent answer = pay(mAsked[0], mAsked[1]);
        mAsked = null;
        return answer;
    }

    /** Records a purchase of sku, paid by the test; gives the purchase screen's answer. */
    public synchronized Intent pay(String sku, String developerPayload) {
        String[] item = mCatalogue.get(sku);
        if (item == null) {
            throw new IllegalArgumentException(sku + " is not in the catalogue");
        }
        mOrders++;
        String token = "token-" + mOrders + "-" + sku;
        String data = json("orderId", "STANDIN." + mOrders, "packageName", mContext.getPackageName(),
                "productId", sku, "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                "developerPayload", developerPayload, "purchaseToken", token);
        String signature = sign(data);
        mPurchases.add(new String[] {sku, item[0], data, signature, token});
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /** The SKUs of the purchases recorded and not consumed. */
    public synchronized List<String> owned() {
        List<String> skus = new ArrayList<>();
        for (String[] p : mPurchases) {
            skus.add(p[0]);
        }
        return skus;
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null || skus.size() > 20) {
            answer.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            String[] item = mCatalogue.get(sku);
            if (item != null && item[0].equals(type)) {
                details.add(json("productId", sku, "type", item[0], "price", item[1], "title", item[2]));
            }
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        String[] item = mCatalogue.get(sku);
        if (item == null || !item[0].equals(type)) {
            answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
        } else if (owned().contains(sku)) {
            answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
        } else {
            mAsked = new String[] {sku, developerPayload};
            // the stand-in's purchase screen: no activity answers it
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("sku", sku);
            answer.putInt("RESPONSE_CODE", OK);
            answer.putParcelable("BUY_INTENT",
                    PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] p : mPurchases) {
            if (p[1].equals(type)) {
                skus.add(p[0]);
                data.add(p[2]);
                signatures.add(p[3]);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        // all in one page: no INAPP_CONTINUATION_TOKEN
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> it = mPurchases.iterator(); it.hasNext(); ) {
            if (it.next()[4].equals(purchaseToken)) {
                it.remove();
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static String json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
