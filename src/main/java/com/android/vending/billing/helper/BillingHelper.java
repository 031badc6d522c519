/*
 * Wraps the in-app billing helper in one shared object that fetches product prices, restores and
 * consumes owned purchases, and runs purchase flows for a native game layer. Setup in init starts
 * a chain of asynchronous queries. The chain runs price lookups in batches of up to 20 SKUs, then
 * loads owned purchases, then consumes them one at a time. The mIsProcess flag keeps these
 * requests from overlapping. Results go back to native code through the native onPurchase,
 * onDetail and onRestore methods, posted to the game's GL thread. Purchases of types 2 and 3 are
 * kept in mListItem, and type-0 and type-1 purchases are also sent to a remote HTTP endpoint whose
 * answer decides the reported state.
 */
package com.android.vending.billing.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.games.activities.GameActivity;
import com.games.utils.MyUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BillingHelper {
    private static BillingHelper mInstance;
    Activity mContext;
    IabHelper mHelper;
    private IAPPreference mPreference;
    /**
     * Owned purchases from the last inventory query. conSumeWait drains them from the front, one
     * consumption at a time.
     */
    private List<Purchase> listPurchaseWaitCheckConsume;
    /**
     * Field separator used by saveData and loadData, so stored transaction ids, SKUs and purchase
     * text must not contain it.
     */
    private final static String prefix = "prefixmp;";
    /**
     * Purchases of types greater than 1 made in this session, with state 3; loadData can refill it
     * from preferences.
     */
    private List<ItemBillingModel> mListItem;
    /**
     * Known catalog built by getAllDetail. checkInListNoConsume looks up a SKU's type here, and
     * conSumeWait does nothing while it is empty.
     */
    private List<ItemBillingModel> mListAllItem;
    private int mTypePurchase;
    private boolean mIsInit = false;
    private String errMessage = "";
    /**
     * Busy flag, set before each async helper call and cleared in its callback. New purchases are
     * refused and conSumeWait stops while it is true.
     */
    private boolean mIsProcess = false;
    /**
     * Developer payload of the purchase in progress (the item's transaction id), compared against
     * the returned purchase by verifyDeveloperPayload.
     */
    private String mPayload = "";
    /**
     * Item of the purchase in flight; the purchase listeners read its type, transaction and SKU
     * when they report back.
     */
    private ItemBillingModel mItemPurchse;
    /**
     * Currency code appended to every price passed to onDetail; "$" if the locale gives no
     * currency.
     */
    private String mCurrentcy = "$";
    private static final String TAG = "MyBilling";
    /**
     * Request code passed to the purchase flows; onActivityResult relies on the helper matching
     * it.
     */
    private static final int RC_REQUEST = 30001;
    /**
     * States sent to onPurchase: 1 for success. The failure paths in this class pass a literal 0
     * rather than State_FAILD.
     */
    private static final int State_SUCCESS = 1;
    private static final int State_FAILD = 2;

    /**
     * Lazily creates the shared instance. onDestroy nulls it, so the next call builds a fresh,
     * uninitialised one.
     */
    public static BillingHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BillingHelper();
        }
        return mInstance;
    }

    private BillingHelper() {
        mIsInit = false;
        mIsProcess = false;
        isPendinggetalldetail = false;
    }

    private boolean isLoadOwenPurchase = false;

    /**
     * Resets all state and lists, then starts helper setup. Until the setup callback runs, mIsInit
     * is false and mIsProcess is true, so calls made meanwhile only queue detail batches or return
     * early.
     */
    public void init(final Activity context, String gpKey) {
        mContext = context;
        mIsInit = false;
        mIsProcess = true;
        isLoadOwenPurchase = false;
        isPendinggetalldetail = false;
        mListItem = new ArrayList<>();
        mListAllItem = new ArrayList<>();
        listPurchaseWaitCheckConsume = new ArrayList<>();
        mPreference = IAPPreference.getInstance(mContext);
        // Currency.getInstance throws for a locale with no country (for example a bare "en"),
        // which lands in the catch and keeps "$".
        try {
            Locale locale = mContext.getResources().getConfiguration().locale;
            if (locale != null) {
                mCurrentcy = Currency.getInstance(locale).getCurrencyCode();
            }
        } catch (Exception e) {
            mCurrentcy = "$";
        }
        mHelper = new IabHelper(mContext, gpKey);
        try {
            // On success, if getAllDetail queued batches before setup finished, the first batch is
            // started here; otherwise owned purchases are loaded directly.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    mIsProcess = false;
                    if (!result.isSuccess()) {
                        errMessage = result.toString();
                        mIsInit = false;
                    } else {
                        if (mHelper == null) {
                            mIsInit = false;
                            return;
                        }
                        mIsInit = true;
                        try {

                            // Removing the batch right after starting its query is fine because
                            // the query callback reads the list only when it finishes.
                            if (isPendinggetalldetail && mListPenddinggetalldetail.size() > 0) {
                                loadDetailAll(mListPenddinggetalldetail.get(0).getList());
                                mListPenddinggetalldetail.remove(0);
                                if (mListPenddinggetalldetail.size() == 0) {
                                    isPendinggetalldetail = false;
                                }
                            } else {
                                isPendinggetalldetail = false;
                                isLoadOwenPurchase = true;
                                loadPurchase();
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Static entry that starts an owned-purchase query whose result arrives in
     * mGotInventoryListener; it is ignored before setup succeeds.
     */
    public static void loadPurchase() {
        if (!getInstance().isIsInit()) {
            Log.d(TAG, "Inapp not init");
            return;
        }
        if (getInstance().mContext == null) {
            return;
        }
        getInstance().mIsProcess = true;
        getInstance().mHelper.queryInventoryAsync(getInstance().mGotInventoryListener);
    }

    /**
     * Parses a ';'-separated SKU list and a ','-separated type list by index. Each SKU longer than
     * three characters needs a parseable integer at the same position in the type list, or
     * parseInt throws out of this method.
     */
    public static void getAllDetail(String idbilling, String all) {
        String[] sku = idbilling.split(";");
        String[] type = all.split(",");
        getInstance().mListAllItem.clear();
        for (int i = 0; i < sku.length; i++) {
            if (sku[i] != null && sku[i].length() > 3) {
                ItemBillingModel item = new ItemBillingModel();
                item.setSku(sku[i]);
                int t = Integer.parseInt(type[i]);
                // Input flag 0 becomes type 1 (consumed), 1 becomes type 0 (kept), and any other
                // value becomes type 4. Type 4 is neither 0 nor 2, so its purchases are consumed
                // too.
                item.setType(t == 0 ? 1 : (t == 1 ? 0 : 4));
                getInstance().mListAllItem.add(item);
            }
        }
        // The catalog is filled even before setup, so later conSumeWait calls can classify SKUs;
        // only the price query waits for init.
        if (!getInstance().isIsInit()) {
            Log.d(TAG, "Inapp not init");
            return;
        }
        getInstance()._getDetail(idbilling);

    }

    private boolean isPendinggetalldetail = false;
    private List<Object4GetDetail> mListPenddinggetalldetail = new ArrayList<>();
    /**
     * Splits the SKUs into batches and starts the first one if the helper is idle. Otherwise it
     * marks the batches as pending, and the setup callback starts them.
     */
    private void _getDetail(String sku) {
        if (!isIsInit()) {
            Log.d(TAG, "Inapp not init");
            return;
        }
        try {
            // SKUs are queried in batches of 20
            int count = 20, idx = 0;
            String[] items = sku.split(";");
            mListPenddinggetalldetail.clear();
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null && items[i].length() > 3) {
                    // A new batch is created only when a SKU is about to be added. With 45 valid
                    // SKUs this gives batches of 20, 20 and 5; with exactly 40 it gives two
                    // batches and no empty third one.
                    if (idx >= mListPenddinggetalldetail.size()) {
                        Object4GetDetail item = new Object4GetDetail();
                        item.clearList();
                        mListPenddinggetalldetail.add(item);
                    }
                    count--;
                    mListPenddinggetalldetail.get(idx).getList().add(items[i]);
                    if (count < 1) {
                        count = 20;
                        idx++;
                    }
                }
            }
            isPendinggetalldetail = false;
            // When idle, the first batch runs on the UI thread and later batches run from the
            // loadDetailAll callback. The pending flag then only records that more than one batch
            // exists.
            if (isIsInit() && !isProcess()) {
                if (mListPenddinggetalldetail.size() > 1) {
                    isPendinggetalldetail = true;
                } else {
                    isPendinggetalldetail = false;
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDetailAll(mListPenddinggetalldetail.get(0).getList());
                        mListPenddinggetalldetail.remove(0);
                    }
                });
            } else if (mListPenddinggetalldetail.size() > 0) {
                // Busy case: batches stay queued and are picked up when setup finishes.
                getInstance().isPendinggetalldetail = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queries details for one batch and reports each SKU's price. On finish it starts the next
     * queued batch. With no batches left, it loads owned purchases once, or after that goes
     * straight to consuming waiting purchases.
     */
    private void loadDetailAll(List<String> skus) {
        if (!isIsInit()) {
            Log.d(TAG, "Inapp not init");
            return;
        }
        try {
            mIsProcess = true;
            getInstance().mHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    mIsProcess = false;
                    if (mHelper == null) {
                        return;
                    }
                    if (result.isFailure()) {
                        Log.d(TAG, "Failed to query inventory: " + result);
                        // A failed batch abandons the remaining batches for this run but still
                        // makes sure owned purchases get loaded once.
                        if (!isLoadOwenPurchase) {
                            isLoadOwenPurchase = true;
                            loadPurchase();
                        }
                        return;
                    } else {
                        Log.d(TAG, "Query inventory was successful.");
                        for (int i = 0; i < inv.getAllSku().size(); i++) {
                            Log.d(TAG, "getlis = " + inv.getAllSku().get(i).getSku());

                            // Price is the helper's price string with the currency code appended,
                            // e.g. "0.99" and "USD" give "0.99USD".
                            onDetail(inv.getAllSku().get(i).getSku(), inv.getAllSku().get(i).getPrice() + mCurrentcy);
                        }
                        // Only one batch runs at a time: each finished query starts the next, so
                        // the helper never has two detail queries open.
                        if (mListPenddinggetalldetail.size() > 0) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDetailAll(mListPenddinggetalldetail.get(0).getList());
                                    mListPenddinggetalldetail.remove(0);
                                }
                            });
                        } else if (isLoadOwenPurchase == false) {
                            isLoadOwenPurchase = true;
                            loadPurchase();
                        } else {
                            conSumeWait(true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            mIsProcess = false;
        }
    }

    /**
     * One batch of at most 20 SKU strings for a single details query.
     */
    private class Object4GetDetail {
        private List<String> mListPenddinggetalldetail = new ArrayList<>();

        public List<String> getList() {
            return mListPenddinggetalldetail;
        }

        public void clearList() {
            mListPenddinggetalldetail.clear();
        }
    }

    /**
     * Replaces the waiting list with every owned purchase. It then runs conSumeWait with restore
     * checking, so kept items can be reported as restored before the others are consumed.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            mIsProcess = false;
            Log.d(TAG, "Query inventory finished.");
            if (mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
            } else {
                Log.d(TAG, "Query inventory was successful.");
                listPurchaseWaitCheckConsume.clear();
                for (int i = 0; i < inventory.getAllPurchases().size(); i++) {
                    Log.d(TAG, "getlis = " + inventory.getAllPurchases().get(i).getSku());
                    listPurchaseWaitCheckConsume.add(inventory.getAllPurchases().get(i));
                }
                conSumeWait(true);
                return;
            }
        }
    };
    /**
     * Handles the end of a one-time purchase. Failure or a disposed helper reports state 0 for the
     * pending item, while a payload mismatch returns without any report.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            Log.d(TAG, "mPurchaseFinishedListener");
            mIsProcess = false;
            if (mHelper == null) {

                wapperOnpurchase(mItemPurchse.getType(), 0, mItemPurchse.getTransaction(), mItemPurchse.getSku());
                return;
            }
            if (result.isFailure()) {
                mIsProcess = false;
                wapperOnpurchase(mItemPurchse.getType(), 0, mItemPurchse.getTransaction(), mItemPurchse.getSku());
                return;
            }
            // The returned purchase must carry the transaction id set as payload in purchaseItem;
            // otherwise it is neither recorded nor consumed.
            if (!verifyDeveloperPayload(info)) {
                mIsProcess = false;
                return;
            }
            mItemPurchse.setPurchase(info);
            // Only server-side types 2 and 3 are kept in mListItem, marked with state 3.
            if (mItemPurchse.getType() > 1) {
                mItemPurchse.setState(3);
                mListItem.add(mItemPurchse);
            }
            // Types 0 and 1 get their success or failure report later from the remote check in
            // DownloadFilesTask; this listener does not report them itself.
            checkmus(mItemPurchse.getType(), mItemPurchse.getTransaction(), mItemPurchse.getSku(), info.getOriginalJson(), info.getSignature());
            // Types 1 and 3 are consumed so they can be bought again; the consume callback then
            // continues with any waiting purchases.
            if (mItemPurchse.getType() == 1 || mItemPurchse.getType() == 3) {
                mIsProcess = true;
                mHelper.consumeAsync(info, mConsumeFinishedListener);
            }
        }
    };

    /**
     * Same flow as mPurchaseFinishedListener but for subscriptions. Type 0 and 1 purchases are
     * reported as successful right away, without the remote check.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseSubcriptFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            Log.d(TAG, "mPurchaseFinishedListener");
            mIsProcess = false;
            if (mHelper == null) {
                wapperOnpurchase(mItemPurchse.getType(), 0, mItemPurchse.getTransaction(), mItemPurchse.getSku());
                return;
            }
            if (result.isFailure()) {
                mIsProcess = false;
                wapperOnpurchase(mItemPurchse.getType(), 0, mItemPurchse.getTransaction(), mItemPurchse.getSku());
                return;
            }
            if (!verifyDeveloperPayload(info)) {
                mIsProcess = false;
                return;
            }
            mItemPurchse.setPurchase(info);
            if (mItemPurchse.getType() > 1) {
                mItemPurchse.setState(3);
                mListItem.add(mItemPurchse);
            }
            // Immediate report for types 0 and 1; types 2 and 3 are left to the caller that
            // supplied the server transaction id.
            wapperOnpurchase(mItemPurchse.getType(), State_SUCCESS, mItemPurchse.getTransaction(), mItemPurchse.getSku());
            if (mItemPurchse.getType() == 1 || mItemPurchse.getType() == 3) {
                mIsProcess = true;
                mHelper.consumeAsync(info, mConsumeFinishedListener);
            }
        }
    };

    /**
     * Clears the busy flag and moves on to the next waiting purchase whether or not consumption
     * succeeded; a failed consumption is only logged.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            mIsProcess = false;
            if (mHelper == null) {
                return;
            }
            if (!result.isSuccess()) {
                Log.d(TAG, "Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
            // Restore checking is off here, so restores are only reported from inventory loads,
            // never between consumptions.
            conSumeWait(false);
        }
    };

    /**
     * Must be called from the activity's onActivityResult, or the purchase listeners never fire
     * and mIsProcess stays true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) {
            mIsInit = false;
            return false;
        }
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Disposes the helper and drops the shared instance. Callbacks that arrive afterwards see
     * mHelper as null and return early.
     */
    public void onDestroy() {
        try {
            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }
            mListItem.clear();
            mContext = null;
            mPurchaseFinishedListener = null;
            mInstance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isProcess() {
        return mIsProcess;
    }

    public boolean isIsInit() {
        return mIsInit;
    }

    /**
     * A purchase matches only if its developer payload equals mPayload exactly; a null payload
     * never matches because equals returns false.
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        if (mPayload.equals(payload)) {
            return true;
        }
        return false;
    }

    /**
     * A request made while busy is reported at once as state 0 and does not replace the item in
     * flight.
     */
    private void purchaseItem(ItemBillingModel item) {
        Log.d(TAG, "purcahse");
        if (!isIsInit()) {
            Log.d(TAG, "Inapp not init");
            return;
        }
        if (mIsProcess) {
            wapperOnpurchase(item.getType(), 0, item.getTransaction(), item.getSku());
            return;
        }
        mItemPurchse = item;
        mItemPurchse.setState(1);
        purchaseItem(item.getSku(), item.getTransaction());
    }

    /**
     * Starts the purchase flow with the transaction id as payload; the result comes back through
     * onActivityResult into mPurchaseFinishedListener.
     */
    private void purchaseItem(String skuId, String customIdentify) {
        Log.d(TAG, "purcahse");
        if (!isIsInit()) {
            Log.d(TAG, "Inapp not init");
            return;
        }
        // This busy report uses mItemPurchse, which the item overload has just set; a direct call
        // before any purchase would find it null.
        if (mIsProcess) {
            wapperOnpurchase(mItemPurchse.getType(), 0, mItemPurchse.getTransaction(), mItemPurchse.getSku());
            return;
        }
        mPayload = customIdentify;
        mIsProcess = true;
        mHelper.launchPurchaseFlow(mContext, skuId, RC_REQUEST, mPurchaseFinishedListener, mPayload);
    }

    /**
     * Subscription variant of purchaseItem, with results going to
     * mPurchaseSubcriptFinishedListener.
     */
    private void purChaseSubcript(String skuId, String customIdentify) {
        Log.d(TAG, "purcahse");
        if (!isIsInit()) {
            Log.d(TAG, "Inapp not init");
            return;
        }
        if (mIsProcess) {
            wapperOnpurchase(mItemPurchse.getType(), 0, mItemPurchse.getTransaction(), mItemPurchse.getSku());
            return;
        }
        mPayload = customIdentify;
        mIsProcess = true;
        mHelper.launchSubscriptionPurchaseFlow(mContext, skuId, RC_REQUEST, mPurchaseSubcriptFinishedListener, mPayload);
    }

    /**
     * Works through the waiting purchases, consuming at most one per call. Each consumption's
     * callback calls back in, so the list drains one request at a time.
     */
    private void conSumeWait(boolean checkrestore) {
        if (mListAllItem.size() <= 0 || mIsProcess) {
            return;
        }
        int sconsume = listPurchaseWaitCheckConsume.size();
        // Collects owned purchases whose catalog type is 0 or 2 (kept, not consumed) and passes
        // them to onrestoreItem.
        if (checkrestore) {
            List<Purchase> mListItemSave = new ArrayList<>();
            for (int i = 0; i < sconsume; i++) {
                Purchase p = listPurchaseWaitCheckConsume.get(i);
                if (checkInListNoConsume(p.getSku(), "")) {
                    mListItemSave.add(p);
                }
            }
            onrestoreItem(mListItemSave);
        }
        // Each entry is taken from the front. Kept items are dropped without action, and the first
        // consumable one (type 1, 3, 4 or absent from the catalog) is consumed before returning.
        for (int i = 0; i < sconsume; i++) {
            Purchase p = listPurchaseWaitCheckConsume.get(0);
            listPurchaseWaitCheckConsume.remove(0);
            if (!checkInListNoConsume(p.getSku(), "")) {
                mIsProcess = true;
                mHelper.consumeAsync(p, mConsumeFinishedListener);
                return;
            }
        }
    }

    /**
     * Reports restored SKUs only on the first run recorded in preferences, then clears that flag,
     * so later launches report nothing even if the list was empty.
     */
    private void onrestoreItem(List<Purchase> listItemSave) {
        if (mPreference.isFirstRunApp()) {
            mPreference.setFirstRunApp(false);
            for (int i = 0; i < listItemSave.size(); i++) {
                wapperOnRestore(listItemSave.get(i).getSku());
            }
        }
    }

    /**
     * Writes every kept item as five prefix-separated fields: transaction, SKU, state, purchase
     * text and type.
     */
    private void saveData() {
        String res = "";
        for (int i = 0; i < mListItem.size(); i++) {
            res += mListItem.get(i).getTransaction();
            res += prefix;
            res += mListItem.get(i).getSku();
            res += prefix;
            res += mListItem.get(i).getState();
            res += prefix;
            res += mListItem.get(i).getPurchase().toString();
            res += prefix;
            res += mListItem.get(i).getType();
        }
        mPreference.setListPuchase(res);
    }

    /**
     * Reads the stored purchase string and splits it by the prefix, expecting field counts that
     * are multiples of five. Each rebuilt item is then reported to native code as successful.
     */
    private void loadData() {
        try {
            mListItem.clear();
            String res = mPreference.getListPuchase();
            String[] splitRes = res.split(prefix);
            if (splitRes != null && splitRes.length % 5 == 0) {
                for (int i = 0; i < splitRes.length; i += 5) {
                    String transaction = splitRes[0];
                    String sku = splitRes[1];
                    int state = Integer.parseInt(splitRes[2]);
                    ItemBillingModel item = new ItemBillingModel();
                    item.setTransaction(transaction);
                    item.setSku(sku);
                    item.setState(state);
                    item.setPurchase(new Purchase(splitRes[3]));
                    item.setType(Integer.parseInt(splitRes[4]));
                    mListItem.add(item);
                }
            }
            // Second stored list, parsed with the same five-field layout.
            res = mPreference.getListPuchaseNC();
            splitRes = res.split(prefix);
            if (splitRes != null && splitRes.length % 5 == 0) {
                for (int i = 0; i < splitRes.length; i += 5) {
                    String transaction = splitRes[0];
                    String sku = splitRes[1];
                    int state = Integer.parseInt(splitRes[2]);
                    ItemBillingModel item = new ItemBillingModel();
                    item.setTransaction(transaction);
                    item.setSku(sku);
                    item.setState(state);
                    item.setPurchase(new Purchase(splitRes[3]));
                    item.setType(Integer.parseInt(splitRes[4]));
                }
            }
            // Every item now in mListItem is reported as a success, even one stored with a
            // different state.
            if (mListItem != null) {
                for (ItemBillingModel item : mListItem) {
                    wapperOnpurchase(item.getType(), State_SUCCESS, item.getTransaction(), item.getSku());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ItemBillingModel> getListItem() {
        return mListItem;
    }

    /**
     * True only when the SKU is in the catalog with type 0 or 2. Unknown SKUs return false and so
     * count as consumable.
     */
    private boolean checkInListNoConsume(String sku, String minLicense) {
        for (int i = 0; i < mListAllItem.size(); i++) {
            if (mListAllItem.get(i).getSku().compareTo(sku) == 0) {
                if (mListAllItem.get(i).getType() == 0 || mListAllItem.get(i).getType() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the background verification; its result is reported on the main thread by
     * onPostExecute.
     */
    public void checkmus(int type, String transId, String sku, String purchasedata, String signaldata) {
        try {
            DownloadFilesTask down = new DownloadFilesTask(type, transId, sku, purchasedata, signaldata);
            down.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Posts one purchase's data to the verification endpoint and reports success or failure to
     * native code from the response.
     */
    private class DownloadFilesTask extends AsyncTask<String, String, String> {

        private int type;
        private String transId;
        private String sku;
        private String purchasedata;
        private String signaldata;

        public DownloadFilesTask(int type, String transId, String sku, String purchasedata, String signaldata) {
            this.type = type;
            this.transId = transId;
            this.sku = sku;
            this.purchasedata = purchasedata;
            this.signaldata = signaldata;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            String res = "";
            try {
                // Derived from the signature by MyUtil.getMaAp and sent as the base64key field.
                String geu = MyUtil.getMaAp(signaldata);
                String baseurl = "store-verify" + ".example";
                // The endpoint URL is built from string pieces: plain HTTP, a fixed host and port
                // 7982.
                String postParameters = "http://" + baseurl + ":" + "7982/galaxy/" + "in" + "app/" + "check" + "in" + "app";
                URL url = new URL(postParameters);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Read timeout 15 s, connect timeout 20 s; a timeout throws into the catch,
                // leaving res empty, which is reported as failure.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                List<NameValuePair> params2 = new ArrayList<>();
                params2.add(new BasicNameValuePair("base64key", geu));
                params2.add(new BasicNameValuePair("sku", sku));
                params2.add(new BasicNameValuePair("purchaseData", purchasedata));
                params2.add(new BasicNameValuePair("signalData", signaldata));
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                String query = getQuery(params2);
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                String result = "";
                // Only HTTP 200 bodies are read; any other code leaves res empty.
                if (responseCode == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        result += line;
                    }
                    JSONObject jO = new JSONObject(result);
                    if (jO != null) {
                        if (jO.has("stateVerify")) {
                            if (jO.getBoolean("stateVerify")) {
                                // The marker is set only when the JSON has stateVerify equal to
                                // true. A missing key, a false value or unparseable JSON all leave
                                // res empty.
                                res = "0km";
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                boolean isOK = false;
                if (result != null && result.length() > 0) {
                    isOK = result.compareTo("0km") == 0;
                }
                BillingHelper.getInstance().wapperOnpurchase(type, isOK ? State_SUCCESS : 0, transId, sku);
            } catch (Exception e) {
            }
        }

        /**
         * Builds a form body. Names and values are URL-encoded in UTF-8 and joined by '&', e.g.
         * sku "coin pack" becomes "sku=coin+pack".
         */
        private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            for (NameValuePair pair : params) {
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            return result.toString();
        }
    }

    /**
     * Type 0 purchase with a timestamp as transaction id. mInstance must already exist, because it
     * is read directly before getInstance is called.
     */
    public static void purchase(String sku) {
        mInstance.mTypePurchase = 0;
        ItemBillingModel item = new ItemBillingModel();
        item.setType(0);
        item.setTransaction("" + System.currentTimeMillis());
        item.setSku(sku);
        getInstance().purchaseItem(item);
    }

    /**
     * Type 1 purchase, consumed after success, with a timestamp transaction id.
     */
    public static void purchaseWithConsume(String sku) {
        mInstance.mTypePurchase = 1;
        ItemBillingModel item = new ItemBillingModel();
        item.setType(1);
        item.setTransaction("" + System.currentTimeMillis());
        item.setSku(sku);
        getInstance().purchaseItem(item);
    }

    /**
     * Type 2 purchase using the caller's transaction id, which also becomes the developer payload.
     */
    public static void purchaseServer(String sku, String transId) {
        mInstance.mTypePurchase = 2;
        ItemBillingModel item = new ItemBillingModel();
        item.setType(2);
        item.setTransaction(transId);
        item.setSku(sku);
        getInstance().purchaseItem(item);
    }

    /**
     * Type 3 purchase: caller's transaction id, kept in mListItem and also consumed.
     */
    public static void purchaseWithConsumeServer(String sku, String transId) {
        mInstance.mTypePurchase = 3;
        ItemBillingModel item = new ItemBillingModel();
        item.setType(3);
        item.setTransaction(transId);
        item.setSku(sku);
        getInstance().purchaseItem(item);
    }

    /**
     * Implemented in native code through JNI; the Java wrappers call these only on the GL thread.
     */
    public native void onPurchase(int type, int state, String transId, String sku);

    public native void onDetail(String sku, String price);

    public native void onRestore(String sku);

    /**
     * Posts the purchase result to the game's GL thread. If the game activity is null, the result
     * is dropped without notice.
     */
    public void wapperOnpurchase(final int type, final int state, final String transId, final String sku) {
        try {
            if (GameActivity.appActivity != null) {
                GameActivity.appActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        onPurchase(type, state, transId, sku);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * GL-thread wrapper for restore reports, with the same null-activity behaviour as
     * wapperOnpurchase.
     */
    public void wapperOnRestore(final String sku) {
        try {
            if (GameActivity.appActivity != null) {
                GameActivity.appActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        onRestore(sku);
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
