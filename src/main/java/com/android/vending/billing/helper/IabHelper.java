/*
 * Wraps Play's in-app billing service, version 3, for one application context. startSetup binds
 * the service and reports the isBillingSupported answer once connected; the purchase, query and
 * consume calls need that connection, and without it they report a "not connected" result instead
 * of calling the service. A purchase takes two steps: a launch method opens the buy screen and
 * keeps the request code and listener, and the activity's onActivityResult must pass the answer to
 * handleActivityResult, which parses it into a Purchase. Queries and consumption take a snapshot
 * of the service, run on AsyncTask's default executor and post their listener call to the main
 * looper.
 */
package com.android.vending.billing.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks Google Play's in-app billing API version 3 through the Play Store's bound billing
 * service. Queries and consumption run off the UI thread and report on it. No signature is
 * checked here: BillingHelper has the game's server check each purchase (checkmus).
 */
public class IabHelper {
    // the API's response codes that are named here
    static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    // this helper's own codes
    private static final int REMOTE_EXCEPTION = -1001;
    private static final int BAD_RESPONSE = -1002;
    private static final int SEND_INTENT_FAILED = -1004;

    /**
     * Passed as the API version on every service call, so the service answers by version 3's
     * rules.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Only the subscription flow uses this type. Setup, queries and consumption all use the inapp
     * type.
     */
    private static final String ITEM_TYPE_SUBS = "subs";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    /**
     * Posting through the main looper makes every asynchronous listener call run on the UI thread,
     * whatever thread started the work.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onServiceConnected. It is null before setup connects, after a disconnect and after
     * dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mConnection;
    /**
     * -1 means no purchase is waiting for an answer. handleActivityResult compares the incoming
     * request code with this value.
     */
    private int mRequestCode = -1;
    /**
     * Non-null only while a buy screen that this helper started is waiting for its answer.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** base64PublicKey is the app's Play key; it is not used here (no local signature check). */
    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept so the helper holds no activity. bindService and
        // unbindService must be called on this same context.
        mContext = context.getApplicationContext();
    }

    /**
     * The listener gets a result either right here, when the bind fails, or later on the main
     * thread from onServiceConnected. If Android reconnects the service, onServiceConnected runs
     * again and reports setup a second time.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                // asInterface gives null for a null binder. This is reported as billing
                // unavailable (3) rather than letting later calls fail.
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "No billing service answered"));
                    return;
                }
                try {
                    // Only inapp support is checked, so setup can succeed on a device where
                    // subscriptions are not supported.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response,
                            response == RESPONSE_OK ? "Setup successful" : "Billing not supported"));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(REMOTE_EXCEPTION, "Billing service failed: " + e));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The connection stays registered, so later calls report "not connected" until
                // Android connects again.
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // setPackage limits the bind to the Play Store's service. When no service answers, the
        // connection is cleared, so dispose does not unbind a connection that was never bound.
        if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            mConnection = null;
            listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "No billing service on this device"));
        }
    }

    /**
     * Can run before setup or more than once, because each step only checks or clears fields.
     * Clearing the listener makes a buy-screen answer that arrives later return false from
     * handleActivityResult.
     */
    public void dispose() {
        if (mConnection != null) {
            mContext.unbindService(mConnection);
            mConnection = null;
        }
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * requestCode comes back through the activity's onActivityResult, which must forward it to
     * handleActivityResult for the listener to be called.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Fails at once, on the caller's thread, with a null purchase.
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service not connected"), null);
            return;
        }
        IabResult failure;
        try {
            Bundle answer = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A null answer or a missing RESPONSE_CODE becomes -1002. The response code is checked
            // before the intent, so a refusal such as 7 is reported as itself even when an intent
            // is present.
            int response = responseCode(answer);
            PendingIntent buyIntent = answer == null ? null : (PendingIntent) answer.getParcelable("BUY_INTENT");
            if (response != RESPONSE_OK) {
                failure = new IabResult(response, "Unable to buy " + sku);
            } else if (buyIntent == null) {
                failure = new IabResult(BAD_RESPONSE, "No buy intent for " + sku);
            } else {
                // The pending request code and listener are stored before the screen starts, so
                // the answer can be matched. If starting throws, the catch below clears them
                // again.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (RemoteException e) {
            // This can only come from getBuyIntent, before any pending state was stored, so there
            // is nothing to clear.
            failure = new IabResult(REMOTE_EXCEPTION, "Billing service failed: " + e);
        } catch (IntentSender.SendIntentException e) {
            mRequestCode = -1;
            mPurchaseListener = null;
            failure = new IabResult(SEND_INTENT_FAILED, "Unable to start the purchase screen");
        }
        // Every failure path reaches this call once. A successful launch returned earlier and
        // reports later, through handleActivityResult.
        listener.onIabPurchaseFinished(failure, null);
    }

    /** Handles the purchase screen's answer; false for a request code this helper didn't start. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Unmatched codes return false and leave the pending state alone, so the activity can
        // handle its own requests and the real answer can still arrive.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The pending state is cleared before the listener runs. This refuses a repeated answer
        // and lets the listener start a new purchase without it being wiped afterwards.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mRequestCode = -1;
        mPurchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        // RESULT_CANCELED counts as a user cancel (1) whatever the data holds.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(RESPONSE_USER_CANCELED, "Purchase cancelled");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(BAD_RESPONSE, "Bad purchase answer, result code " + resultCode);
        } else {
            // getExtras may be null, and responseCode then gives -1002. Example: RESULT_OK with
            // only RESPONSE_CODE 0 passes this check, but json is null, so the result is "Purchase
            // data missing".
            int response = responseCode(data.getExtras());
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (response != RESPONSE_OK) {
                result = new IabResult(response, "Purchase failed");
            } else if (json == null || signature == null) {
                result = new IabResult(BAD_RESPONSE, "Purchase data missing");
            } else {
                try {
                    // The signature is kept but not checked here. JSON without productId throws,
                    // which is reported as bad data.
                    purchase = new Purchase(json, signature);
                    result = new IabResult(RESPONSE_OK, "Purchase successful");
                } catch (JSONException e) {
                    result = new IabResult(BAD_RESPONSE, "Bad purchase data");
                }
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Lists only the owned purchases and asks for no SKU details.
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        // The service and a copy of the SKU list are taken now, so later changes to either do not
        // affect this query. A null service still reports its failure asynchronously.
        final IInAppBillingService service = mService;
        final List<String> skus = moreSkus == null ? new ArrayList<String>() : new ArrayList<>(moreSkus);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                final IabResult result = queryInventory(service, querySkuDetails, skus, inv);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the listener gets null, not the partly filled inventory.
                        listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
                    }
                });
            }
        });
    }

    private IabResult queryInventory(IInAppBillingService service, boolean querySkuDetails, List<String> skus,
            Inventory inv) {
        if (service == null) {
            return new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service not connected");
        }
        String packageName = mContext.getPackageName();
        try {
            String token = null;
            // Pages through the purchases while the service returns a continuation token. For
            // example, a first page of 2 with a token and a second page of 1 with none gives 3
            // purchases.
            do {
                Bundle answer = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, token);
                int response = responseCode(answer);
                if (response != RESPONSE_OK) {
                    return new IabResult(response, "Unable to list purchases");
                }
                List<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Purchases and signatures pair by index, so lists of unequal length are refused
                // as a whole.
                if (data == null || signatures == null || data.size() != signatures.size()) {
                    return new IabResult(BAD_RESPONSE, "Bad purchase list");
                }
                for (int i = 0; i < data.size(); i++) {
                    inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                }
                token = answer.getString("INAPP_CONTINUATION_TOKEN");
            } while (token != null);
            // All the SKUs go in one getSkuDetails request; nothing here splits them into batches.
            // An empty list skips the request.
            if (querySkuDetails && !skus.isEmpty()) {
                Bundle ask = new Bundle();
                ask.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
                Bundle answer = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, ask);
                int response = responseCode(answer);
                if (response != RESPONSE_OK) {
                    return new IabResult(response, "Unable to get SKU details");
                }
                List<String> details = answer.getStringArrayList("DETAILS_LIST");
                if (details == null) {
                    return new IabResult(BAD_RESPONSE, "No SKU details");
                }
                for (String json : details) {
                    // Details are added in the service's order. Any entry without productId aborts
                    // the whole query as bad JSON.
                    inv.addSku(new SkuDetails(json));
                }
            }
            return new IabResult(RESPONSE_OK, "Inventory refreshed");
        } catch (RemoteException e) {
            return new IabResult(REMOTE_EXCEPTION, "Billing service failed: " + e);
        } catch (JSONException e) {
            return new IabResult(BAD_RESPONSE, "Bad JSON from the billing service");
        }
    }

    /**
     * The listener gets back the same Purchase object together with the result.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = mService;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final IabResult result = consume(service, purchase);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        });
    }

    private IabResult consume(IInAppBillingService service, Purchase purchase) {
        if (service == null) {
            return new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service not connected");
        }
        // getToken uses optString, so a missing purchaseToken is "". Such a purchase is refused
        // without calling the service.
        if (purchase.getToken().length() == 0) {
            return new IabResult(BAD_RESPONSE, "No purchase token for " + purchase.getSku());
        }
        try {
            int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            // The service's response code is passed through unchanged.
            return new IabResult(response, (response == RESPONSE_OK ? "Consumed " : "Unable to consume ") + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(REMOTE_EXCEPTION, "Billing service failed: " + e);
        }
    }

    /** RESPONSE_CODE of an answer; a missing one is a bad response. */
    private static int responseCode(Bundle answer) {
        // Reading the value as any Number accepts both Integer and Long codes. A missing or
        // non-numeric value becomes -1002.
        Object code = answer == null ? null : answer.get("RESPONSE_CODE");
        return code instanceof Number ? ((Number) code).intValue() : BAD_RESPONSE;
    }
}
