/*
 * Wraps the Unity Ads SDK for interstitial and rewarded video. init registers this object as the
 * SDK listener, and must run before any ad can become ready. The full methods use the default
 * placement and the gift methods use the "rewardedVideo" placement. When an ad finishes, the
 * result is sent to AdsHelper, and which callback is used depends on AdsHelper.typeSHow.
 */
package com.games.helper.ads;

import com.games.activities.GameActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsHeler implements IUnityAdsListener {
    private static UnityAdsHeler mInstance;
    /**
     * Read once, when the class is first initialized, like the Facebook helper.
     */
    private static GameActivity mActivity = GameActivity.appActivity;

    private UnityAdsHeler() {
    }

    public static UnityAdsHeler getInstance() {
        if (mInstance == null) {
            mInstance = new UnityAdsHeler();
        }
        return mInstance;
    }

    public String AppId = "";

    // init
    public void init() {
        UnityAds.initialize(mActivity, AppId, this);
    }

    // full
    public boolean isFullForShow() {
        if (UnityAds.isReady()) {
            return true;
        }
        return false;
    }

    public boolean showVideo() {
        // Returns false without starting a load; readiness depends on the SDK.
        if (UnityAds.isReady()) {
            AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_UNITY);
            UnityAds.show(mActivity);
            return true;
        }
        return false;
    }

    // gift
    public boolean isGiftForShow() {
        if (UnityAds.isReady("rewardedVideo")) {
            return true;
        }
        return false;
    }

    public boolean showGift() {
        if (UnityAds.isReady("rewardedVideo")) {
            AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_UNITY);
            UnityAds.show(mActivity, "rewardedVideo");
            return true;
        }
        return false;
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
        // The kind of ad is taken from AdsHelper.typeSHow at finish time, not from placementId, so
        // it must equal mTypeShowGift while a rewarded video is on screen. A gift always reports
        // completion or not, then a dismiss.
        if (AdsHelper.getInstance().typeSHow == AdsHelper.mTypeShowGift) {
            if (state == UnityAds.FinishState.COMPLETED) {
                AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_COM, AdsHelper.ADS_TYPE_UNITY);
            } else {
                AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_NOT_COM, AdsHelper.ADS_TYPE_UNITY);
            }
            AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_UNITY);
        } else {
            AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_UNITY);
        }
        // Resets AdsHelper's shared show type and state after every finished ad.
        AdsHelper.getInstance().typeSHow = 0;
        AdsHelper.getInstance().stateShow = AdsHelper.ADS_S_START_FAIL;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

}
