/*
 * Drives the Chartboost SDK at its default location, keeping one interstitial and one rewarded
 * video cached and reporting shows to AdsHelper. init reads AppID and AppSignId, which
 * AdsHelper.init assigns just before calling it; it then starts the SDK, registers this singleton
 * as the delegate and requests both ad kinds. The delegate callbacks set stateLoadFull and
 * stateLoadGift, and the isFullForShow and isGiftForShow polls read them to decide whether to
 * request again. Close callbacks forward results to native code through AdsHelper's javaOnshow*
 * methods and immediately request the next ad.
 */
package com.games.helper.ads;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.games.activities.GameActivity;

public class ChartboostHelper extends ChartboostDelegate {
    private static ChartboostHelper mInstance = null;
    private static GameActivity mActivity = GameActivity.appActivity;
    public String AppID = "";
    public String AppSignId = "";

    // load states: 0 = failed, 1 = cached, 2 = loading
    private int stateLoadGift = 0;
    private int stateLoadFull = 0;

    private ChartboostHelper() {}

    public static ChartboostHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ChartboostHelper();
        }
        return mInstance;
    }

    public void init() {
        Chartboost.startWithAppId(mActivity, AppID, AppSignId);
        Chartboost.onCreate(mActivity);
        // Without this registration none of the overrides below run, so the load states would stay
        // at 2 and polls would never retry.
        Chartboost.setDelegate(this);

        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
        Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
        // Marked loading so polls send no second request until didCache* sets 1 or didFailToLoad*
        // sets 0.
        stateLoadFull = 2;
        stateLoadGift = 2;
    }


    /**
     * Only retries after a failure: a load fails, didFailToLoadInterstitial sets 0, the next poll
     * requests a cache, sets 2 and returns false, then didCacheInterstitial sets 1; while the
     * state is 2, polls send nothing.
     */
    public boolean isFullForShow() {
        if (Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT)) {
            return true;
        } else if (stateLoadFull == 0) {
            Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
            stateLoadFull = 2;
        }
        return false;
    }

    public boolean isGiftForShow() {
        if (Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT)) {
            return true;
        } else if (stateLoadGift == 0) {
            Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
            stateLoadGift = 2;
        }
        return false;
    }

    /**
     * Reports WILL_SHOW to native code before showing, and requests the next interstitial before
     * this one is displayed; without a cached ad it requests one, marks loading and returns false.
     */
    public boolean showInterstitial() {
        if (Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT)) {
            AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_CHARTBOSST);
            Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
            Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
            return true;
        } else {
            Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
            stateLoadFull = 2;
        }
        return false;
    }

    /**
     * Reports to the full-screen callback although it plays a rewarded video; when none is cached
     * it neither requests one nor changes stateLoadGift.
     */
    public boolean showVideo() {
        if (Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT)) {
            AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_CHARTBOSST);
            Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
            Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
            return true;
        }
        return false;
    }

    /**
     * Same order as showInterstitial, but reported through javaOnshowGift and tracked in
     * stateLoadGift.
     */
    public boolean showGift() {
        if (Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT)) {
            AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_CHARTBOSST);
            Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
            Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
            return true;
        } else {
            Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
            stateLoadGift=2;
        }
        return false;
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        super.didFailToLoadInterstitial(location, error);
        // Setting 0 is what lets the next isFullForShow poll send a new request.
        stateLoadFull = 0;
    }

    @Override
    public void didCacheInterstitial(String location) {
        super.didCacheInterstitial(location);
        stateLoadFull = 1;
    }

    @Override
    public void didDisplayInterstitial(String location) {
        super.didDisplayInterstitial(location);
    }

    @Override
    public void didDismissInterstitial(String location) {
        super.didDismissInterstitial(location);
    }

    /**
     * Sends DID_DIS, resets stateShow to NONE and requests the next interstitial, so the following
     * show needs no separate load call.
     */
    @Override
    public void didCloseInterstitial(String location) {
        super.didCloseInterstitial(location);
        AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_CHARTBOSST);
        AdsHelper.getInstance().stateShow = AdsHelper.ADS_S_NONE;
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
        stateLoadFull = 2;
    }

    @Override
    public void didFailToRecordClick(String location, CBError.CBClickError error) {
        super.didFailToRecordClick(location, error);
    }

    @Override
    public void didClickInterstitial(String location) {
        super.didClickInterstitial(location);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        super.didFailToLoadRewardedVideo(location, error);
        stateLoadGift = 0;
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        super.didCacheRewardedVideo(location);
        stateLoadGift = 1;
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        super.didDisplayRewardedVideo(location);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        super.didCompleteRewardedVideo(location, reward);
        // Only recorded here; native code learns of it when didCloseRewardedVideo forwards
        // stateShow.
        AdsHelper.getInstance().stateShow = AdsHelper.ADS_S_COM;
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        super.didDismissRewardedVideo(location);
    }

    /**
     * Reports stateShow before resetting it, so the order matters: a completed video sends (4, 3)
     * then (6, 3); a video closed early sends NONE (0, 3), the value showGift set, then (6, 3).
     */
    @Override
    public void didCloseRewardedVideo(String location) {
        super.didCloseRewardedVideo(location);

        AdsHelper.getInstance().javaOnshowGift(AdsHelper.getInstance().stateShow, AdsHelper.ADS_TYPE_CHARTBOSST);

        AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_CHARTBOSST);
        AdsHelper.getInstance().stateShow = AdsHelper.ADS_S_NONE;

        Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
        stateLoadGift = 2;
    }

    @Override
    public void didClickRewardedVideo(String location) {
        super.didClickRewardedVideo(location);
    }


}
