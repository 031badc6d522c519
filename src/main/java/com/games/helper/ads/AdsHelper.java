/*
 * Routes the game's ad requests to four provider singletons (Admode, FBAds, UnityAdsHeler,
 * ChartboostHelper), chosen by the ADS_TYPE_* integers, and relays their results back to native
 * code. init must run first: it stores every provider id and then starts the SDKs that read them.
 * Load, show and native-ad requests are posted to the UI thread through the shared activity, while
 * the has*, isGiftForShow and banner methods query providers directly on the caller's thread.
 * Providers such as ChartboostHelper report progress through the javaOnshow* methods, which
 * forward an ADS_S_* status and the provider type to the matching native onShow* method on the GL
 * thread. The singleton's typeSHow and stateShow fields carry the current show's state between a
 * show call and the provider callbacks.
 */
package com.games.helper.ads;

import com.games.activities.GameActivity;
import com.google.android.gms.ads.MobileAds;

public class AdsHelper {
    private static AdsHelper mInstance = null;
    /**
     * Read once when the class is initialized, so GameActivity.appActivity must already be set
     * before any AdsHelper member is first touched; a later change to appActivity is not seen
     * here.
     */
    private static GameActivity mActivity = GameActivity.appActivity;

    /**
     * Provider codes taken by the load, has and show methods and sent back as adsType in the
     * callbacks; the load and native-ad methods act only on 0 and 1.
     */
    public static final int ADS_TYPE_ADMODE = 0;
    public static final int ADS_TYPE_FB = 1;
    public static final int ADS_TYPE_UNITY = 2;
    public static final int ADS_TYPE_CHARTBOSST = 3;


    /**
     * Both values are 1; showGift stores mTypeShowGift in typeSHow, while showAdFull stores 0
     * there instead.
     */
    public static final int mTypeShowFull = 1;
    public static final int mTypeShowGift = 1;

    /**
     * Sent as the status argument of the native callbacks; ChartboostHelper uses WILL_SHOW, COM
     * and DID_DIS, and NONE means no result has been recorded for the current show.
     */
    public static final int ADS_S_NONE = 0;
    public static final int ADS_S_WILL_SHOW = 1;
    public static final int ADS_S_DID_CLICK = 2;
    public static final int ADS_S_NOT_COM = 3;
    public static final int ADS_S_COM = 4;
    public static final int ADS_S_WILL_DIS = 5;
    public static final int ADS_S_DID_DIS = 6;
    public static final int ADS_S_START_FAIL = 7;

    public static final boolean ENABLE_FB = true;
    public static final boolean ENABLE_ADMODE = true;
    public static final boolean ENABLE_UNITY = true;
    public static final boolean ENABLE_CHARTBOOST = true;

    /**
     * Picks the banner provider in showBanner; with the value 1 (ADS_TYPE_FB) a top banner goes to
     * FBAds and a bottom banner goes to Admode.
     */
    private static int mAdsTypeBanner = 1;


    /**
     * Records only what showBanner and hideBanner last requested; isSHowbanner asks the providers
     * instead of reading this.
     */
    public boolean isShowBanner = false;
    /**
     * Written by showAdFull and showGift before a show, and by provider callbacks during it;
     * ChartboostHelper reads stateShow when a rewarded video closes.
     */
    public int typeSHow = 0;
    public int stateShow = 0;

    private AdsHelper() {}

    /**
     * Creates the instance on first call; the state fields and the javaOnshow* callbacks are
     * reached through it.
     */
    public static AdsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AdsHelper();
        }
        return mInstance;
    }

    /**
     * Ids are assigned before any SDK starts because MobileAds.initialize reads Admode's AppId and
     * ChartboostHelper.init reads AppID and AppSignId; the FBAds ids are only stored here.
     */
    public static void init(String adsIdAM, String adsBannerIdAM, String adsNativeIdAM, String adsFullIdAM, String adsGiftIdAM
            , String adsFBBannerId, String adsFBNativeId, String adsFBFullId
            , String adsUnityAppId
            , String appChartboostId
            , String signChartboostId
    ) {
        Admode.getInstance().AppId = adsIdAM;
        Admode.getInstance().BannerId = adsBannerIdAM;
        Admode.getInstance().NativeId = adsNativeIdAM;
        Admode.getInstance().FullId = adsFullIdAM;
        Admode.getInstance().GiftId = adsGiftIdAM;
        FBAds.getInstance().BannerId = adsFBBannerId;
        FBAds.getInstance().NativeId = adsFBNativeId;
        FBAds.getInstance().FullId = adsFBFullId;
        UnityAdsHeler.getInstance().AppId = adsUnityAppId;
        ChartboostHelper.getInstance().AppID = appChartboostId;
        ChartboostHelper.getInstance().AppSignId = signChartboostId;

        MobileAds.initialize(mActivity.getApplicationContext(), Admode.getInstance().AppId);
        UnityAdsHeler.getInstance().init();
        ChartboostHelper.getInstance().init();
    }


    public native void enableAds(int enable);

    /**
     * Posted to the UI thread; a type other than 0 or 1 reaches the default branch and loads
     * nothing, without an error.
     */
    public static void loadFullIfNeed(final int adsType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adsType) {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().loadFullIfNeed();
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().loadFullIfNeed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void loadGiftIfNeed(final int adsType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adsType) {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().loadGiftIfNeed();
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().loadGiftIfNeed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void loadNativeIfNeed(final int adsType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adsType) {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().loadNativeIfNeed();
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().loadNativeIfNeed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Queries the provider synchronously on the caller's thread and returns false for an unknown
     * type; for ChartboostHelper a false answer can also start a new cache request when its last
     * load failed.
     */
    public static boolean hasFull(int adsType) {
        if (adsType == ADS_TYPE_ADMODE) {
            return Admode.getInstance().isFullForShow();
        } else if (adsType == ADS_TYPE_FB) {
            return FBAds.getInstance().isFullForShow();
        } else if (adsType == ADS_TYPE_UNITY) {
            return UnityAdsHeler.getInstance().isFullForShow();
        } else if (adsType == ADS_TYPE_CHARTBOSST) {
            return ChartboostHelper.getInstance().isFullForShow();
        }
        return false;
    }

    /**
     * Resets typeSHow to 0 and stateShow to NONE on the caller's thread before posting, so
     * callbacks from this show start from NONE rather than a previous show's result.
     */
    public static void showAdFull(final int typeAdsShow, final boolean start) {
        AdsHelper.getInstance().typeSHow = 0;
        AdsHelper.getInstance().stateShow = ADS_S_NONE;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // start reaches only the AdMob and FB calls. An unknown type falls back to AdMob.
                switch (typeAdsShow) {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().showFull(start);
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().showFull(start);
                        break;
                    case ADS_TYPE_UNITY:
                        UnityAdsHeler.getInstance().showVideo();
                        break;
                    case ADS_TYPE_CHARTBOSST:
                        ChartboostHelper.getInstance().showInterstitial();
                        break;
                    default:
                        Admode.getInstance().showFull(start);
                        break;
                }
            }
        });
    }

    public static boolean hasGift(int adsType) {
        if (adsType == ADS_TYPE_ADMODE) {
            return Admode.getInstance().isGiftForShow();
        } else if (adsType == ADS_TYPE_FB) {
            return FBAds.getInstance().isGiftForShow();
        } else if (adsType == ADS_TYPE_UNITY) {
            return UnityAdsHeler.getInstance().isGiftForShow();
        } else if (adsType == ADS_TYPE_CHARTBOSST) {
            return ChartboostHelper.getInstance().isGiftForShow();
        }
        return false;
    }

    /**
     * Checks providers in the fixed order Admode, ChartboostHelper, FBAds, UnityAdsHeler and stops
     * at the first true, so later providers are not queried and do not get the chance to start a
     * reload.
     */
    public static boolean isGiftForShow() {
        if (Admode.getInstance().isGiftForShow()) {
            return true;
        } else if (ChartboostHelper.getInstance().isGiftForShow()) {
            return true;
        } else if (FBAds.getInstance().isGiftForShow()) {
            return true;
        } else if (UnityAdsHeler.getInstance().isGiftForShow()) {
            return true;
        }
        return false;
    }


    /**
     * typeSHow becomes 1 and stateShow NONE before the show is posted; ChartboostHelper later
     * raises stateShow to COM when a video completes.
     */
    public static void showGift(final int typeAdsShow) {
        AdsHelper.getInstance().typeSHow = mTypeShowGift;
        AdsHelper.getInstance().stateShow = ADS_S_NONE;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (typeAdsShow) {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().showgift();
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().showGift();
                        break;
                    case ADS_TYPE_UNITY:
                        UnityAdsHeler.getInstance().showGift();
                        break;
                    case ADS_TYPE_CHARTBOSST:
                        ChartboostHelper.getInstance().showGift();
                        break;
                    default:
                        Admode.getInstance().showgift();
                        break;
                }
            }
        });
    }

    /**
     * posY is passed through unchanged; types other than 0 and 1 show nothing.
     */
    public static void showNative(final int typeAdsShow, final int posY) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (typeAdsShow) {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().showNative(posY);
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().showNative(posY);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides on both providers regardless of which one showed the native ad, so no provider state
     * is needed here.
     */
    public static void hideNative() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Admode.getInstance().hideNative();
                FBAds.getInstance().hideNative();
            }
        });
    }

    /**
     * Trace with mAdsTypeBanner = 1: position 0 fails the test against 0, so FBAds shows the top
     * banner; any other position matches ADS_TYPE_FB, so Admode shows the bottom banner. Unlike
     * the show methods, this runs on the caller's thread.
     */
    public static void showBanner(int position) {
        AdsHelper.getInstance().isShowBanner = true;
        if (position == 0){
            if (mAdsTypeBanner == ADS_TYPE_ADMODE) {
                Admode.getInstance().showBannerTop();
            } else {
                FBAds.getInstance().showBannerTop();
            }
        }else {
            if (mAdsTypeBanner == ADS_TYPE_FB) {
                Admode.getInstance().showBanerBottom();
            } else {
                FBAds.getInstance().showBanerBottom();
            }
        }

    }

    /**
     * Clears both providers because the caller does not say which one is showing; runs on the
     * caller's thread.
     */
    public static void hideBanner() {
        AdsHelper.getInstance().isShowBanner = false;
        Admode.getInstance().hideBanner();
        FBAds.getInstance().hideBanner();
    }

    /**
     * FBAds is asked first and Admode only if FBAds reports no banner.
     */
    public static boolean isSHowbanner() {
        boolean res = FBAds.getInstance().isSHowbanner();
        if (!res) {
            res = Admode.getInstance().isSHowbanner();
        }
        return res;
    }

    /**
     * Returns Admode's height whenever FBAds is not showing, even if Admode is not showing either.
     */
    public static int getHeightBanner() {
        if (FBAds.getInstance().isSHowbanner()) {
            return FBAds.getInstance().getHeightBanner();
        }
        return Admode.getInstance().getHeightBanner();

    }
    /**
     * Implemented in native code; in this class they are called only from the javaOnshow*
     * wrappers, each on the GL thread.
     */
    public native void onShowFull(int status, int adsType);
    public native void onShowGift(int status, int adsType);
    public native void onShowNative(int status, int adsType);
    public native void onShowBanner(int status, int height);


    /**
     * Provider callbacks call this from their own thread; status and adsType are captured as
     * finals and handed to mActivity.runOnGLThread, which runs onShowFull there.
     */
    public void javaOnshowFull(final int status, final int adsType) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShowFull(status, adsType);
            }
        });
    }


    /**
     * Same hand-off as javaOnshowFull, for rewarded shows; ChartboostHelper calls it twice on
     * close, first with the result and then with DID_DIS.
     */
    public void javaOnshowGift(final int status, final int adsType) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShowGift(status, adsType);
            }
        });
    }
    public void javaOnshowNative(final int status, final int adsType) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShowNative(status, adsType);
            }
        });
    }

    /**
     * height is forwarded unchanged in the adsType position of the other callbacks.
     */
    public void javaOnshowBanner(final int status, final int height) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShowBanner(status, height);
            }
        });
    }

}
