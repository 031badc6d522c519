package com.android.vending.billing.helper;

/**
 * An item of the catalogue or being bought: its SKU, its type as BillingHelper sets it (1 and 3
 * are consumed), the transaction id (sent as the developer payload), its state and the Play
 * purchase.
 */
public class ItemBillingModel {
    private String mSku;
    private int mType;
    private String mTransaction;
    private int mState;
    private Purchase mPurchase;

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getTransaction() {
        return mTransaction;
    }

    public void setTransaction(String transaction) {
        mTransaction = transaction;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public Purchase getPurchase() {
        return mPurchase;
    }

    public void setPurchase(Purchase purchase) {
        mPurchase = purchase;
    }
}
