/*
 * Wraps the Google Mobile Ads SDK for a game activity and manages five ad forms through one shared
 * instance: an interstitial shown as soon as it loads, a preloaded interstitial, a rewarded video,
 * a native express view and a banner. Each load method builds an SDK object and request, and its
 * listener records progress in the status fields. The is…ForShow and show… methods read those
 * fields, so callers learn whether an ad is ready, and a miss starts a new load. Listener events
 * are reported to AdsHelper through its javaOnshow… methods, with the ADS_S_* state constants and
 * heights scaled to design units.
 */
package com.games.helper.ads;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.games.activities.GameActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class Admode {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static Admode mInstance = null;
    /**
     * Static and read once when this class initializes, so a later change to
     * GameActivity.appActivity is not seen here.
     */
    private static GameActivity mActivity = GameActivity.appActivity;

    public InterstitialAd mStartView = null;
    public InterstitialAd mFullView = null;
    public RewardedVideoAd mGiftView = null;
    public NativeExpressAdView mNativeAdView = null;
    /**
     * Static, holding the current banner, which the banner methods destroy and replace.
     */
    private static AdView adViewBannerAdmode = null;

    /**
     * True only after the current banner has loaded; reset when a banner is replaced, fails or is
     * hidden.
     */
    private boolean mIsShowBanner = false;
    private boolean mStateShowBanner = false;
    /**
     * Banner height plus padding in the 320-unit design height; 0 while no banner is loaded.
     */
    private int mHeightBanner = 0;
    /**
     * Native load state: 0 means none or failed, 2 means a request is in flight, and 1 means
     * loaded and ready for showNative.
     */
    private int mStateLoadNative = 0;
    private int mStateShowNative = 0;
    /**
     * 1 once mFullView has loaded, otherwise 0; isFullForShow polls it.
     */
    private int statusLoadFull = 0;
    /**
     * 1 once mGiftView has loaded, otherwise 0; isGiftForShow polls it.
     */
    private int statusLoadGift = 0;

    /**
     * Ad unit ids are read each time a load method runs, so they must be set before the first
     * load.
     */
    public String AppId = "";
    public String BannerId = "";
    public String NativeId = "";
    public String FullId = "";
    public String GiftId = "";

    private Admode(){

    }

    /**
     * Lazily creates the single instance on its first call.
     */
    public static Admode getInstance(){
        if(mInstance == null){
            mInstance = new Admode();
        }
        return mInstance;
    }

    /**
     * A non-null mGiftView means a video is loading or loaded, so no second request is made.
     */
    public void loadGiftIfNeed(){
        if(mGiftView == null){
            loadGift();
        }
    }

    /**
     * Resets the loaded flag, fetches the SDK's rewarded video instance, attaches a listener, then
     * requests an ad with GiftId.
     */
    public void loadGift(){
        mActivity.trackView("Quang Cao - showgift");
        statusLoadGift = 0;
        mGiftView = MobileAds.getRewardedVideoAdInstance(mActivity.getApplicationContext());
        mGiftView.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                statusLoadGift = 1;
            }

            @Override
            public void onRewardedVideoAdOpened() {
           }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // First reports the state recorded during playback, with 0 as the type. This is
                // ADS_S_COM if the video finished, or otherwise the ADS_S_WILL_SHOW that showgift
                // set. The dismissal follows as a separate call.
                AdsHelper.getInstance().javaOnshowGift(AdsHelper.getInstance().stateShow, 0);
                AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_ADMODE);
                AdsHelper.getInstance().typeSHow = 0;
                AdsHelper.getInstance().stateShow = AdsHelper.ADS_S_NONE;
                // Clearing mGiftView before loadGiftIfNeed makes that call start a fresh load for
                // the next show.
                mGiftView = null;
                statusLoadGift = 0;
                loadGiftIfNeed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {


            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Clearing the view lets the next loadGiftIfNeed, showgift or isGiftForShow call
                // retry.
                mGiftView = null;
                statusLoadGift = 0;
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Overwrites ADS_S_WILL_SHOW so the close handler reports a completed view.
                AdsHelper.getInstance().stateShow = AdsHelper.ADS_S_COM;
            }
        });
        mGiftView.loadAd(this.GiftId, new AdRequest.Builder().build());
    }

    /**
     * Only loads when no preloaded interstitial exists; a closed or failed one has already been
     * nulled by its listener.
     */
    public void loadFullIfNeed(){
        if(mFullView == null){
            loadFull();
        }
    }

    /**
     * Uses its own InterstitialAd, separate from mFullView and statusLoadFull. It shows itself in
     * onAdLoaded, and after closing it is not reloaded.
     */
    public void loadStart(){
        mActivity.trackView("Quang Cao");

        mStartView  = new InterstitialAd(mActivity);
        mStartView.setAdUnitId(this.FullId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mStartView.loadAd(adRequest);
        mStartView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mStartView = null;
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_ADMODE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Announces the show before calling show, so the receiver hears ADS_S_WILL_SHOW
                // and then ADS_S_DID_DIS from onAdClosed.
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_ADMODE);
                mStartView.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Reports the failure so the caller is not left waiting for an ad that will not
                // appear.
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_START_FAIL, AdsHelper.ADS_TYPE_ADMODE);
                mStartView = null;
            }
        });
    }

    /**
     * Unlike loadStart, only preloads: showFull or isFullForShow later checks whether the ad is
     * ready.
     */
    public void loadFull(){
        mActivity.trackView("Quang Cao");
        statusLoadFull = 0;
        mFullView = new InterstitialAd(mActivity);
        mFullView.setAdUnitId(this.FullId);
        AdRequest.Builder adRequest = new AdRequest.Builder();
        mFullView.loadAd(adRequest.build());
        mFullView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After dismissal, the view is dropped and a new interstitial is requested, so one
                // is usually preloaded for the next call.
                mFullView = null;
                statusLoadFull = 0;
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_ADMODE);
                loadFullIfNeed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                statusLoadFull = 1;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load leaves mFullView null, so the next isFullForShow or showFull
                // starts another attempt.
                mFullView = null;
                statusLoadFull = 0;
            }
        });
    }

    public void loadNativeIfNeed(){
        // Skips the request while one is in flight (state 2) or an ad is already loaded (state 1).
        if(mStateLoadNative == 0){
            loadNative();
        }
    }

    public void loadNative(){
        // The view and its full-screen wrapper are built only once and reused by later loads until
        // a failure or releaseNative destroys them.
        if(mNativeAdView == null){
            mNativeAdView = new NativeExpressAdView(mActivity);
            mNativeAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mNativeAdView.setAdUnitId(this.NativeId);
            // Kept invisible until showNative sets its position.
            mNativeAdView.setVisibility(RelativeLayout.INVISIBLE);
            RelativeLayout layoutNative = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams layoutParams_MRec = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams_MRec.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            layoutParams_MRec.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            layoutNative.addView(mNativeAdView,layoutParams_MRec);
            FrameLayout.LayoutParams frameLayout_Native_ParamLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The wrapper is laid over the activity's existing content, matching its size, so the
            // ad can be placed at any height by a top margin.
            mActivity.addContentView(layoutNative, frameLayout_Native_ParamLayout);
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        mNativeAdView.loadAd(builder.build());
        // Marked as in flight straight after the request, so loadNativeIfNeed does not send a
        // duplicate.
        mStateLoadNative = 2;
        mNativeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mStateLoadNative = 1;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Resetting to 0 lets the next loadNativeIfNeed retry.
                mStateLoadNative = 0;
                if(mNativeAdView != null){
                    // Removes the ad view from its wrapper and then the wrapper from the content
                    // view, so no empty layout is left behind.
                    ViewParent parentLevel = mNativeAdView.getParent();
                    if(parentLevel != null){
                        ((ViewGroup)parentLevel).removeView(mNativeAdView);

                        ViewParent parentTop = parentLevel.getParent();
                        if (parentTop != null){
                            ((ViewGroup)parentTop).removeView((ViewGroup)parentLevel);
                        }
                    }
                    mNativeAdView.destroy();
                    mNativeAdView = null;
                }
            }
        });
    }


    public boolean isFullForShow(){
        // Returns true only when the preloaded ad is ready. Otherwise it posts a load to the UI
        // thread, so it may be called from another thread. No load is started if mActivity is
        // null.
        if(statusLoadFull == 1){
            return true;
        }else{
            if(mActivity != null){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFullIfNeed();
                    }
                });
            }
        }
        return false;
    }

    /**
     * With start set and nothing loaded, returns true at once although the ad only appears once
     * loadStart's request loads.
     */
    public boolean showFull(boolean start) {
        // isLoaded guards the case where the listener has not yet fired or the ad was used.
        if(mFullView != null && mFullView.isLoaded()){
            AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_ADMODE);
            mFullView.show();
            return true;
        }else{
            if(start){
                loadStart();
                return true;
            }else{
                // Without start, a miss only triggers a preload and reports nothing shown.
                loadFullIfNeed();
                return false;
            }
        }
    }

    public boolean isGiftForShow(){
        // Follows the same scheme as isFullForShow: true only when the video has loaded, otherwise
        // it posts a load to the UI thread.
        if(statusLoadGift == 1){
            return true;
        }else{
            if(mActivity != null){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadGiftIfNeed();
                    }
                });
            }
        }
        return false;
    }

    public boolean showgift(){
        if(mGiftView != null && mGiftView.isLoaded()){
            // Recorded before show so that a video closed early is reported by
            // onRewardedVideoAdClosed as ADS_S_WILL_SHOW rather than ADS_S_COM.
            AdsHelper.getInstance().stateShow = AdsHelper.ADS_S_WILL_SHOW;
            AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_ADMODE);
            mGiftView.show();
            return true;
        }else{
            loadGiftIfNeed();
            return false;
        }
    }

    // posY and the reported height are in a 1200-unit design height.
    public void showNative(final int posY) {
        mStateShowNative = 1;
        // Placed only when an ad has loaded. Otherwise it reports 0,0, meaning nothing is shown,
        // and requests one.
        if(mStateLoadNative == 1 && mNativeAdView != null){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            final int heightScreen = displayMetrics.heightPixels;
            int adHeight = mNativeAdView.getAdSize().getHeightInPixels(mActivity);
            // posY is the ad's bottom edge measured up from the screen bottom. With posY 600, a
            // 1920 px screen and a 750 px ad: (1200-600)*1920/1200 = 960, and 960-750 gives a 210
            // px top margin.
            int topMargin = (1200-posY)*heightScreen/1200 - adHeight;
            // Converts the ad height back to design units: 750*1200/1920 = 468 with integer
            // division.
            int heightCall = (adHeight*1200)/heightScreen;
            mNativeAdView.setVisibility(RelativeLayout.VISIBLE);
            RelativeLayout.LayoutParams layoutParams_MRec = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams_MRec.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            layoutParams_MRec.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            layoutParams_MRec.setMargins(0,topMargin,0,0);
            mNativeAdView.setLayoutParams(layoutParams_MRec);
            AdsHelper.getInstance().javaOnshowNative(AdsHelper.ADS_S_WILL_SHOW, heightCall);
        }else{
            AdsHelper.getInstance().javaOnshowNative(0,0);
            loadNativeIfNeed();
        }
    }

    public void hideNative() {
        mStateShowNative = 0;
        if(mNativeAdView != null){
            // Reports dismissal only if the view was visible, so repeated hides report once.
            if(mNativeAdView.getVisibility() == RelativeLayout.VISIBLE){
                AdsHelper.getInstance().javaOnshowNative(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_ADMODE);
            }
            // The view and its loaded ad are kept and mStateLoadNative stays 1, so a later
            // showNative reuses them without a new request.
            mNativeAdView.setVisibility(RelativeLayout.INVISIBLE);
        }
    }

    /**
     * Destroys the view and resets the load state to 0 so the next loadNative builds a new view and
     * wrapper.
     */
    public void releaseNative(){
        // Only the show state is reset when no view exists; the load state is reset together with
        // the destroyed view.
        mStateShowNative = 0;
        if(mNativeAdView != null){
            mNativeAdView.setVisibility(RelativeLayout.INVISIBLE);
            ViewParent parentLevel = mNativeAdView.getParent();
            if(parentLevel != null){
                ((ViewGroup)parentLevel).removeView(mNativeAdView);

                ViewParent parentTop = parentLevel.getParent();
                if (parentTop != null){
                    ((ViewGroup)parentTop).removeView((ViewGroup)parentLevel);
                }
            }
            mNativeAdView.destroy();
            mNativeAdView = null;
            mStateLoadNative = 0;
        }
    }

    /**
     * Both banner methods run on the UI thread because they change views. Each removes and destroys
     * any earlier banner and its wrapper first, so only one banner is in the content view.
     */
    public void showBanerBottom(){
        mStateShowBanner = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so isSHowbanner and getHeightBanner report no banner until the
                // replacement loads.
                mIsShowBanner = false;
                mHeightBanner = 0;
                // Destroys the previous banner and removes it with its wrapper from the content
                // view before a new one is added.
                if(adViewBannerAdmode != null){
                    adViewBannerAdmode.setVisibility(AdView.GONE);
                    adViewBannerAdmode.destroy();
                    ViewParent parentLevel = adViewBannerAdmode.getParent();
                    if(parentLevel != null){
                        ((ViewGroup)parentLevel).removeView(adViewBannerAdmode);

                        ViewParent parentTop = parentLevel.getParent();
                        if (parentTop != null){
                            ((ViewGroup)parentTop).removeView((ViewGroup)parentLevel);
                        }
                    }
                }

                RelativeLayout layoutBanner = new RelativeLayout(mActivity);
                // The bottom banner spans the full width at the parent's bottom edge, while
                // showBannerTop uses wrap-content width at the top.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                layoutBanner.setVisibility(RelativeLayout.VISIBLE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Screen height is captured here and used later by the load listener to scale the
                // banner's pixel height.
                final int heightScreen = displayMetrics.heightPixels;
                layoutParams.setMargins(0,0,0,0);
                adViewBannerAdmode = new AdView(mActivity);
                adViewBannerAdmode.setAdSize(AdSize.BANNER);
                adViewBannerAdmode.setAdUnitId(BannerId);
                layoutBanner.addView(adViewBannerAdmode,layoutParams);
                FrameLayout.LayoutParams frameLayout_Banner_ParamLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The full-size wrapper lets the bottom alignment rule place the banner at the
                // screen's bottom.
                mActivity.addContentView(layoutBanner, frameLayout_Banner_ParamLayout);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBannerAdmode.loadAd(adRequest);
                adViewBannerAdmode.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        mHeightBanner = 0;
                        mIsShowBanner = false;
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adViewBannerAdmode.requestLayout();
                        AdSize size = adViewBannerAdmode.getAdSize();
                        // Scales the banner height to a 320-unit design height: a 150 px banner on
                        // a 1920 px screen gives 150*320/1920 = 25.
                        int heightCall = (size.getHeightInPixels(mActivity)*320 / heightScreen);
                        AdsHelper.getInstance().javaOnshowBanner(AdsHelper.ADS_S_WILL_SHOW, heightCall);
                        // Adds 40 px before scaling, so the stored height is (150+40)*320/1920 =
                        // 31 after integer division, a little larger than the reported one.
                        mHeightBanner = ((size.getHeightInPixels(mActivity)+40)*320 / heightScreen);
                        mIsShowBanner = true;
                    }
                });
            }
        });
    }

    public void showBannerTop(){
        mStateShowBanner = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsShowBanner = false;
                mHeightBanner = 0;
                if(adViewBannerAdmode != null){
                    adViewBannerAdmode.setVisibility(AdView.GONE);
                    adViewBannerAdmode.destroy();
                    ViewParent parentLevel = adViewBannerAdmode.getParent();
                    if(parentLevel != null){
                        ((ViewGroup)parentLevel).removeView(adViewBannerAdmode);

                        ViewParent parentTop = parentLevel.getParent();
                        if (parentTop != null){
                            ((ViewGroup)parentTop).removeView((ViewGroup)parentLevel);
                        }
                    }
                }

                RelativeLayout layoutBanner = new RelativeLayout(mActivity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                layoutBanner.setVisibility(RelativeLayout.VISIBLE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                final int heightScreen = displayMetrics.heightPixels;
                layoutParams.setMargins(0,0,0,0);
                adViewBannerAdmode = new AdView(mActivity);
                // This variant requests FULL_BANNER rather than BANNER, so its pixel height and
                // the reported values differ from the bottom banner's.
                adViewBannerAdmode.setAdSize(AdSize.FULL_BANNER);
                adViewBannerAdmode.setAdUnitId(BannerId);
                layoutBanner.addView(adViewBannerAdmode,layoutParams);
                FrameLayout.LayoutParams frameLayout_Banner_ParamLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mActivity.addContentView(layoutBanner, frameLayout_Banner_ParamLayout);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBannerAdmode.loadAd(adRequest);
                adViewBannerAdmode.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        mHeightBanner = 0;
                        mIsShowBanner = false;
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adViewBannerAdmode.requestLayout();
                        AdSize size = adViewBannerAdmode.getAdSize();
                        // Uses the same 320-unit scaling as the bottom banner, with the height of
                        // the FULL_BANNER size.
                        int heightCall = (size.getHeightInPixels(mActivity)*320 / heightScreen);
                        AdsHelper.getInstance().javaOnshowBanner(AdsHelper.ADS_S_WILL_SHOW, heightCall);
                        mHeightBanner = ((size.getHeightInPixels(mActivity)+40)*320 / heightScreen);
                        mIsShowBanner = true;
                    }
                });
            }
        });
    }

    public void hideBanner() {
        // The flags are cleared at once on the calling thread, so the getters report no banner
        // before the view work runs.
        mStateShowBanner = false;
        mHeightBanner = 0;
        mIsShowBanner = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // View changes are posted to the UI thread: the banner is hidden, destroyed and
                // removed with its wrapper.
                if(adViewBannerAdmode != null){
                    adViewBannerAdmode.setVisibility(AdView.GONE);
                    adViewBannerAdmode.destroy();
                    ViewParent parentLevel = adViewBannerAdmode.getParent();
                    if(parentLevel != null){
                        ((ViewGroup)parentLevel).removeView(adViewBannerAdmode);

                        ViewParent parentTop = parentLevel.getParent();
                        if (parentTop != null){
                            ((ViewGroup)parentTop).removeView((ViewGroup)parentLevel);
                        }
                    }
                }
            }
        });
    }


    public boolean isSHowbanner(){
        // True only between a banner's successful load and the next replace, failure or hide.
        return mIsShowBanner;
    }

    public int getHeightBanner(){
        // Returns the padded height in 320-unit design height, or 0 when no banner is loaded.
        return mHeightBanner;
    }

    /**
     * Forwards the activity resume to the native view only; banners and interstitials are not
     * touched here.
     */
    public void onResume() {
        if(mNativeAdView != null){
            mNativeAdView.resume();
        }
    }

    /**
     * Pauses the native view only, mirroring onResume.
     */
    public void onPause() {
        if(mNativeAdView != null){
            mNativeAdView.pause();
        }
    }

    public void onDestroy() {
        // Destroys and drops the native view; its wrapper and load state are left as they are.
        if(mNativeAdView != null){
            mNativeAdView.destroy();
            mNativeAdView = null;
        }
    }
}
