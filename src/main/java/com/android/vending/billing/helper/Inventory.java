package com.android.vending.billing.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * What a query found: the details of the SKUs asked for and the purchases the user owns.
 */
public class Inventory {
    private final List<SkuDetails> mSkus = new ArrayList<>();
    private final List<Purchase> mPurchases = new ArrayList<>();

    void addSku(SkuDetails details) {
        mSkus.add(details);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }

    public List<SkuDetails> getAllSku() {
        return mSkus;
    }

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }
}
