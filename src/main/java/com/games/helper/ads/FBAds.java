/*
 * Shows Facebook Audience Network ads through one shared instance: interstitials ("full"), a
 * self-showing start interstitial, rewarded videos ("gift"), a native ad view and a top or bottom
 * banner. Each ad kind keeps its SDK object in a static field and a small status value that SDK
 * listener callbacks update. The is...ForShow and show methods read that state, and when no ad is
 * ready they start a load. Results go back to AdsHelper through its javaOnshow... callbacks. The
 * native and banner methods add views over the activity's content with addContentView and later
 * remove them.
 */
package com.games.helper.ads;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.activities.GameActivity;

public class FBAds {
    private static FBAds mInstance;
    /**
     * Read once, when the class is first initialized, so a later change to
     * GameActivity.appActivity is not seen here; every ad constructor and UI-thread post uses this
     * reference.
     */
    private static GameActivity mActivity = GameActivity.appActivity;

    /**
     * Used only by loadStart; cleared on error or dismiss so it is not reused.
     */
    private static InterstitialAd mStartView;
    /**
     * The preloaded interstitial; set to null after an error or a dismiss, which is the signal
     * loadFullIfNeed uses to request a new one.
     */
    private static InterstitialAd mFullView;
    private static NativeAd mNativeAd;
    private static View mNativeAdView;
    private static RewardedVideoAd mGiftView;
    private static AdView adViewBannerFB;
    // state
    private boolean mIsShowBanner = false;
    private boolean mStateShowBanner = false;
    private int mHeightBanner = 0;
    /**
     * 0 means no native request since the last release, or the last load failed. 2 is set right
     * after loadAd is issued, 1 once the ad has loaded.
     */
    private int mStatusLoadNative = 0;
    private int mStatusShowNative = 0;

    /**
     * 1 once mFullView has loaded, 0 while loading, after an error or after a dismiss;
     * isFullForShow relies only on this value.
     */
    private int statusLoadFull = 0;
    private int statusLoadGift = 0;
    /**
     * Set by onRewardedVideoCompleted and cleared by showGift just before each show, so the close
     * callback can tell whether the video currently being shown was watched to the end.
     */
    private boolean statusGift = false;

    private FBAds() {
    }

    public static FBAds getInstance() {
        if (mInstance == null) {
            mInstance = new FBAds();
        }
        return mInstance;
    }

    /**
     * The ad ids default to empty and are read when each ad object is created, so they must be
     * assigned before the matching load or show call.
     */
    public String BannerId = "";
    public String NativeId = "";
    public String FullId = "";
    public String GiftId = "";

    //----------
    // full
    //----------
    public void loadFullIfNeed() {
        // Does nothing while an interstitial exists, whether it is still loading or already
        // loaded, so repeated calls do not stack requests.
        if (mFullView == null) {
            loadFull();
        }
    }

    /**
     * Unlike loadFull, this interstitial shows itself as soon as it loads; showFull(true) relies
     * on that when nothing is preloaded.
     */
    private void loadStart() {
        mStartView = new InterstitialAd(mActivity, FullId);
        mStartView.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_DID_CLICK, AdsHelper.ADS_TYPE_FB);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_FB);
                mStartView.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_START_FAIL, AdsHelper.ADS_TYPE_FB);
                // Cleared so that a failed start ad is not kept; the start ad is not retried here.
                mStartView = null;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_FB);
                mStartView = null;
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_FB);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mStartView.loadAd();
    }

    public void loadFull() {
        // Reset before replacing mFullView, so a status of 1 always refers to the current object.
        statusLoadFull = 0;
        mFullView = new InterstitialAd(mActivity, FullId);
        mFullView.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_DID_CLICK, AdsHelper.ADS_TYPE_FB);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                statusLoadFull = 1;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                mFullView = null;
                statusLoadFull = 0;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_FB);
                // Clearing both values after a dismiss makes the next isFullForShow or showFull
                // call load a fresh interstitial.
                mFullView = null;
                statusLoadFull = 0;
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_FB);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mFullView.loadAd();
    }

    public boolean isFullForShow() {
        // Returns true only for a loaded ad. Otherwise it posts loadFullIfNeed to the UI thread
        // and returns false, so a caller polling this method starts the load, and a later call
        // sees 1 once onAdLoaded has run.
        if (statusLoadFull == 1) {
            return true;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBAds.this.loadFullIfNeed();
                }
            });
        }
        return false;
    }

    // show full
    public boolean showFull(boolean start) {
        // Checks the SDK's own isAdLoaded rather than statusLoadFull before showing.
        if (mFullView != null && mFullView.isAdLoaded()) {
            AdsHelper.getInstance().javaOnshowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_FB);
            mFullView.show();
            return true;
        } else if (start) {
            // Returns true although nothing is on screen yet; the start ad will show itself when
            // it loads, or report ADS_S_START_FAIL.
            loadStart();
            return true;
        } else {
            // Reports false but starts a load, so a later call can succeed.
            loadFullIfNeed();
        }
        return false;
    }

    //----------
    // gift
    //----------
    public void loadGiftIfNeed() {
        if (mGiftView == null) {
            loadGift();
        }
    }

    public void loadGift() {
        // Same pattern as loadFull: the status is reset, a new RewardedVideoAd replaces the old
        // one, and the listener moves the status to 1 on load or back to 0 with a null view on
        // error.
        statusLoadGift = 0;
        mGiftView = new RewardedVideoAd(mActivity, GiftId);
        mGiftView.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                mGiftView = null;
                statusLoadGift = 0;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                statusLoadGift = 1;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                statusGift = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                // Reports ADS_S_COM only when the completion callback ran for this showing; a
                // video closed early reports ADS_S_NOT_COM.
                if (statusGift) {
                    AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_COM, AdsHelper.ADS_TYPE_FB);
                } else {
                    AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_NOT_COM, AdsHelper.ADS_TYPE_FB);
                }
                // A watched video is not shown again. Clearing it makes the next loadGiftIfNeed
                // request a new one.
                mGiftView = null;
                statusLoadGift = 0;
            }
        });
        mGiftView.loadAd();
    }

    // show Gift
    public boolean isGiftForShow() {
        if (statusLoadGift == 1) {
            return true;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBAds.this.loadGiftIfNeed();
                }
            });
        }
        return false;
    }

    // show Gift
    public boolean showGift() {
        if (mGiftView != null && mGiftView.isAdLoaded()) {
            // Cleared before show so that a completion left over from an earlier video cannot
            // count for this one.
            statusGift = false;
            AdsHelper.getInstance().javaOnshowGift(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_FB);
            mGiftView.show();
            // Sets AdsHelper's shared show state to ADS_S_COM as soon as the video is started.
            AdsHelper.getInstance().stateShow = AdsHelper.ADS_S_COM;
            return true;
        } else {
            loadGiftIfNeed();
        }
        return false;
    }

    //----------
    // native
    //----------
    // load
    public void loadNativeIfNeed() {
        // Loads only from status 0; status 2 (request pending) and 1 (loaded) both skip, so
        // repeated showNative calls do not issue duplicate requests.
        if (mStatusLoadNative == 0) {
            loadNative();
        }
    }

    public void loadNative() {
        // The NativeAd and its listener are created once and then reused for later loads until
        // releaseNative destroys it.
        if (mNativeAd == null) {
            mNativeAd = new NativeAd(mActivity, NativeId);
            mNativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    mStatusLoadNative = 0;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    mStatusLoadNative = 1;
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
        mNativeAd.loadAd();
        // The status is set to 2 after loadAd returns, and the listener later changes it to 1 or
        // 0.
        mStatusLoadNative = 2;
    }

    // show
    public void showNative(final int posBanner) {
        mStatusShowNative = 1;
        // Shows the ad only when it has loaded; otherwise it starts a load and reports nothing, so
        // the caller must call again after loading.
        if (mStatusLoadNative == 1 && mNativeAd != null) {
            if (mNativeAdView == null) {
                // On the first show the ad is rendered once and put in a full-size RelativeLayout
                // that is added over the activity content; later shows reuse this view.
                mNativeAdView = NativeAdView.render(mActivity, mNativeAd, NativeAdView.Type.HEIGHT_300);
                RelativeLayout wrapper = new RelativeLayout(mActivity);
                RelativeLayout.LayoutParams wrapRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams relativeRlpView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeRlpView.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                relativeRlpView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                wrapper.addView(mNativeAdView, relativeRlpView);
                mActivity.addContentView(wrapper, wrapRlp);
            } else {
                mNativeAdView.setVisibility(View.VISIBLE);
            }
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(realDisplayMetrics);
            int height = realDisplayMetrics.heightPixels;
            // native height on the 1200-unit game scale
            int nativeHeight = 400 * 1200 / height;
            // posBanner is on the same 1200 scale. With a 1920 px screen: nativeHeight = 480000 /
            // 1920 = 250; with posBanner = 100, pos = 1920 * 850 / 1200 = 1360 px from the top, so
            // the view sits right above the banner area.
            int pos = height * (1200 - posBanner - nativeHeight) / 1200;

            mNativeAdView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams relativeRlpView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeRlpView.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            relativeRlpView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            relativeRlpView.setMargins(0, pos, 0, 0);
            mNativeAdView.setLayoutParams(relativeRlpView);
            // Reports the native height on the 1200 scale (250 in the example), not in pixels.
            AdsHelper.getInstance().javaOnshowNative(AdsHelper.ADS_S_WILL_SHOW, nativeHeight);
        } else {
            loadNativeIfNeed();
        }
    }

    public void hideNative() {
        mStatusShowNative = 0;
        if (mNativeAdView != null) {
            // Reports a dismiss only if the view was visible, so repeated hides report it once.
            if (mNativeAdView.getVisibility() == View.VISIBLE) {
                AdsHelper.getInstance().javaOnshowNative(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_FB);
            }
            mNativeAdView.setVisibility(View.INVISIBLE);
        }
    }

    public void releaseNative() {
        mStatusShowNative = 0;
        // Resetting the load status lets the next loadNativeIfNeed start over with a new NativeAd.
        mStatusLoadNative = 0;
        if (mNativeAdView != null) {
            mNativeAdView.setVisibility(View.INVISIBLE);
            ViewGroup wrapper = (ViewGroup) mNativeAdView.getParent();
            if (wrapper != null) {
                wrapper.removeView(mNativeAdView);
                // mNativeAdView is cleared only when it had a parent; the wrapper added by
                // showNative is then removed from the content as well.
                mNativeAdView = null;
                ViewGroup container = (ViewGroup) wrapper.getParent();
                if (container != null) {
                    container.removeView(wrapper);
                }
            }
        }
        if (mNativeAd != null) {
            // Destroyed and cleared so that loadNative builds a new NativeAd with a new listener.
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    //----------
    // Banner
    //----------

    public void showBanerBottom() {
        // The work runs on the UI thread because it adds and removes views.
        mStateShowBanner = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any existing banner is destroyed and its wrapper removed first, so only one
                // banner wrapper stays in the content.
                if (adViewBannerFB != null) {
                    adViewBannerFB.setVisibility(View.GONE);
                    adViewBannerFB.destroy();
                    ViewGroup wrapper = (ViewGroup) adViewBannerFB.getParent();
                    if (wrapper != null) {
                        wrapper.removeView(adViewBannerFB);
                        adViewBannerFB = null;
                        ViewGroup container = (ViewGroup) wrapper.getParent();
                        if (container != null) {
                            container.removeView(wrapper);
                        }
                    }
                }
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(realDisplayMetrics);
                // The banner is two thirds of the screen width, e.g. 1080 px gives 720; if the
                // width is 0, 480 px is used instead.
                int adWidth = realDisplayMetrics.widthPixels * 2 / 3;
                if (adWidth == 0) {
                    adWidth = 480;
                }
                RelativeLayout wrapper = new RelativeLayout(mActivity);
                RelativeLayout.LayoutParams wrapRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams relativeRlpView = new RelativeLayout.LayoutParams(adWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeRlpView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                relativeRlpView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                wrapper.setVisibility(View.VISIBLE);
                mActivity.addContentView(wrapper, wrapRlp);
                int height = realDisplayMetrics.heightPixels;
                // Passing 0 removes any ALIGN_PARENT_TOP rule and leaves the banner aligned to the
                // bottom edge.
                relativeRlpView.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                relativeRlpView.setMargins(0, 0, 0, 0);
                adViewBannerFB = new AdView(mActivity, BannerId, AdSize.BANNER_320_50);
                wrapper.addView(adViewBannerFB, relativeRlpView);
                adViewBannerFB.loadAd();
                adViewBannerFB.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On a load error the bottom banner is requested from Admode instead, and
                        // this banner is marked not shown with height 0.
                        Admode.getInstance().showBanerBottom();
                        mHeightBanner = 0;
                        mIsShowBanner = false;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adViewBannerFB.requestLayout();
                        // Both values are derived from the pixel height. For a 1920 px screen
                        // AdsHelper receives 400 * 40 / 1920 = 8 and getHeightBanner later returns
                        // 240 * 120 / 1920 = 15, with integer division.
                        AdsHelper.getInstance().javaOnshowBanner(AdsHelper.ADS_S_WILL_SHOW, 400 * 40 / height);
                        mHeightBanner = 240 * 120 / height;
                        mIsShowBanner = true;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
        });
    }

    public void showBannerTop() {
        mStateShowBanner = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same teardown and rebuild as showBanerBottom, with the banner placed at the top.
                if (adViewBannerFB != null) {
                    adViewBannerFB.setVisibility(View.GONE);
                    adViewBannerFB.destroy();
                    ViewGroup wrapper = (ViewGroup) adViewBannerFB.getParent();
                    if (wrapper != null) {
                        wrapper.removeView(adViewBannerFB);
                        adViewBannerFB = null;
                        ViewGroup container = (ViewGroup) wrapper.getParent();
                        if (container != null) {
                            container.removeView(wrapper);
                        }
                    }
                }
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(realDisplayMetrics);
                int adWidth = realDisplayMetrics.widthPixels * 2 / 3;
                if (adWidth == 0) {
                    adWidth = 480;
                }
                RelativeLayout wrapper = new RelativeLayout(mActivity);
                RelativeLayout.LayoutParams wrapRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams relativeRlpView = new RelativeLayout.LayoutParams(adWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeRlpView.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                relativeRlpView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                int height = realDisplayMetrics.heightPixels;
                relativeRlpView.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                wrapper.setVisibility(View.VISIBLE);
                mActivity.addContentView(wrapper, wrapRlp);
                adViewBannerFB = new AdView(mActivity, BannerId, AdSize.BANNER_320_50);
                wrapper.addView(adViewBannerFB, relativeRlpView);
                adViewBannerFB.loadAd();
                adViewBannerFB.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On error this falls back to Admode's top banner in the same way the
                        // bottom banner does.
                        Admode.getInstance().showBannerTop();
                        mHeightBanner = 0;
                        mIsShowBanner = false;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adViewBannerFB.requestLayout();
                        // Uses the same formulas as the bottom banner, e.g. 8 and 15 for a 1920 px
                        // screen.
                        AdsHelper.getInstance().javaOnshowBanner(AdsHelper.ADS_S_WILL_SHOW, 400 * 40 / height);
                        mHeightBanner = 240 * 120 / height;
                        mIsShowBanner = true;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
        });
    }

    public void hideBanner() {
        // The flags are cleared right away on the calling thread, while the view is removed later
        // on the UI thread, so isSHowbanner returns false before the banner is actually gone.
        mStateShowBanner = false;
        mHeightBanner = 0;
        mIsShowBanner = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adViewBannerFB != null) {
                    adViewBannerFB.setVisibility(View.GONE);
                    adViewBannerFB.destroy();
                    ViewGroup wrapper = (ViewGroup) adViewBannerFB.getParent();
                    if (wrapper != null) {
                        wrapper.removeView(adViewBannerFB);
                        adViewBannerFB = null;
                        ViewGroup container = (ViewGroup) wrapper.getParent();
                        if (container != null) {
                            container.removeView(wrapper);
                        }
                    }
                }
            }
        });
    }

    public boolean isSHowbanner() {
        // True only after a banner's onAdLoaded and until an error or hideBanner.
        return mIsShowBanner;
    }

    public int getHeightBanner() {
        // Banner height on the game scale, set on load and 0 when none is shown.
        return mHeightBanner;
    }
}
