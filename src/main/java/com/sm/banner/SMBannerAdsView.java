/*
 * Builds a full-size transparent overlay that shows one banner from a list of ad networks,
 * starting at the first entry of CurrentConfiguration.BannerPrefrence. For house ads, a Timer
 * thread calls getAds every period. Each tick posts a request to SMAdsController on the UI thread,
 * and the result comes back through AdsRecived, which loads the image into a hidden WebView. A tap
 * on that WebView opens the last click URL in WebViewActivity. SMAdsConfig.adPosition picks top
 * (0) or bottom-centre (1) placement for every network.
 */
package com.sm.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.revmob.RevMob;
import com.sm.ads.CurrentConfiguration;
import com.sm.ads.SMAdsConfig;
import com.sm.moreappsbanner.MoreAppsBanner;
import com.sm.smadslib.SMAdsController;
import com.sm.smadslib.SMAdsControllerInterface;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Container that tries banner networks in the order given by CurrentConfiguration.BannerPrefrence,
 * falling back to the next entry on failure where the network reports one. Callers are expected to
 * call pauseBannerAd and resumeBannerAd to stop and restart the house-ad refresh, which runs only
 * once house ads were selected.
 */
public class SMBannerAdsView extends RelativeLayout implements SMAdsControllerInterface {
    private SMAdsController smAdsController;

    private WebView bannerWebView;
    private Timer timer;

    private int bannerAdsWidth = 0;
    private int bannerAdsHeigth = 0;
    private String zoneId = "";
    /**
     * Refresh period in milliseconds: 90 * 1000 = 90000, so one house-ad request every 90 seconds.
     */
    private long defaultRefreshTime = 90 * 1000;
    /**
     * Set only when house ads (103) are chosen; it lets resumeBannerAd and setRefreshTime restart
     * the timer for that case alone.
     */
    private boolean isStartTime = false;

    /**
     * Static, so the image and click URLs are shared by every instance of this view and survive
     * until the next banner result replaces them.
     */
    private static String AdsUrl = null;
    private static String ClickUrl = "";
    private String NetworkId = "";
    private String adType;

    Context context;
    Activity activity;

    private AdView adView;
    MoreAppsBanner moBanner;


    /**
     * Remembers a hide or show request made before RevMob was started, so case 105 can apply it
     * once the banner exists.
     */
    private boolean revMobHidden=false;


    RevMob revmob;

    public SMBannerAdsView(Activity act, Context context) {
        super(context);
        try {
            init(context, act);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public SMBannerAdsView(Activity act, Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            init(context, act);
        } catch (Exception e) {

        }
    }

    private void init(Context context, Activity act) {
        this.context = context;
        this.activity = act;
        // The screen width and height in pixels are stored here.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        bannerAdsWidth = metrics.widthPixels;
        bannerAdsHeigth = metrics.heightPixels;
        // The zone id set here is passed to the SMAdsController when getAds first builds it.
        setBannerId(SMAdsConfig.SMID);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bannerWebView = new WebView(this.context);

        LayoutParams smAdview = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        smAdview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // These rules are used only when adPosition is 1 and place the WebView at the bottom,
        // centred horizontally.
        smAdview.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);

        // The WebView stays hidden until AdsRecived has loaded a banner image into it.
        bannerWebView.setVisibility(View.GONE);
        // If adPosition is neither 0 nor 1, the WebView is never added, so house-ad results have
        // nowhere to show.
        if (SMAdsConfig.adPosition == 0) {
            addView(bannerWebView);
        } else if (SMAdsConfig.adPosition == 1) {
            addView(bannerWebView, smAdview);
        }

        bannerWebView.setClickable(true);

        bannerWebView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent motionEvent) {
                // A press (ACTION_DOWN) opens the current ClickUrl. Returning true consumes every
                // touch, so the WebView itself never handles taps or scrolling.
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        System.out.println("bannerAdsClicked");
                        StartWebView(ClickUrl);
                        break;

                }
                return true;
            }

        });

        if (CurrentConfiguration.BannerPrefrence != null && CurrentConfiguration.BannerPrefrence.length > 0)
            bannerAdsPrefrence(CurrentConfiguration.BannerPrefrence[0], 0);
    }


    /**
     * Position in BannerPrefrence of the network now being tried; the StartApp failure callbacks
     * read and advance it.
     */
    int bannerIdIndex = 0;

    private void bannerAdsPrefrence(int networkID, int index) {
        try {
            System.out.println("ads_v2 bannerAds networkID" + networkID);
            // The index is stored before the switch so a later failure callback continues from
            // this entry. For example, with {101, 102}, a StartApp failure at index 0 passes the 0
            // < 1 check and moves on to 102. With {101} alone, the check is 0 < 0, so nothing
            // further is tried.
            this.bannerIdIndex = index;
            switch (networkID) {

                // StartApp banner
                case 101:

                    if (SMAdsConfig.adPosition == 0) {
                        Banner startAppBanner = new Banner(context, new BannerListener() {

                            @Override
                            public void onReceiveAd(View arg0) {

                            }

                            @Override
                            public void onFailedToReceiveAd(View arg0) {
                                if (bannerIdIndex < CurrentConfiguration.BannerPrefrence.length - 1) {
                                    bannerIdIndex++;
                                    bannerAdsPrefrence(CurrentConfiguration.BannerPrefrence[bannerIdIndex], bannerIdIndex);
                                }
                            }

                            @Override
                            public void onClick(View arg0) {

                            }
                        });

                        addView(startAppBanner);

                    } else if (SMAdsConfig.adPosition == 1) {
                        Banner startAppBanner = new Banner(context, new BannerListener() {

                            @Override
                            public void onReceiveAd(View arg0) {

                            }

                            @Override
                            public void onFailedToReceiveAd(View arg0) {
                                if (bannerIdIndex < CurrentConfiguration.BannerPrefrence.length - 1) {
                                    bannerIdIndex++;
                                    bannerAdsPrefrence(CurrentConfiguration.BannerPrefrence[bannerIdIndex], bannerIdIndex);
                                }
                            }

                            @Override
                            public void onClick(View arg0) {

                            }
                        });

                        LayoutParams smAdview = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                        smAdview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        smAdview.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
                        addView(startAppBanner, smAdview);
                    }

                    break;

                // AdMob banners
                case 102:
                case 104:
                    // AdMob is skipped entirely when Appodeal is enabled, and no fallback to the
                    // next entry happens in that case.
                    if (!SMAdsConfig.appodeal_enable) {
                        admobBannerAds();
                    }
                    break;


                // House ads, refreshed by timer
                case 103:
                    // The flag is set before the timer starts so later pause/resume cycles know to
                    // restart it. The timer's zero delay makes the first fetch happen at once.
                    isStartTime = true;
                    startTimer();
                    break;

                // RevMob banner
                case 105:

                    if (SMAdsConfig.adPosition == 0) {
                        // RevMob is started only once and then reused on later selections of this
                        // network.
                        if (revmob == null)
                            revmob = RevMob.start(activity);
                        revmob.showBanner(activity, Gravity.TOP, null, null);
                    } else if (SMAdsConfig.adPosition == 1) {
                        if (revmob == null)
                            revmob = RevMob.start(activity);
                        revmob.showBanner(activity, Gravity.BOTTOM, null, null);
                    }
                    // Applies a hide or show requested earlier through hideRevMob or showRevMob,
                    // possibly before RevMob existed.
                    if (revMobHidden)
                        revmob.hideBanner(activity);
                    else
                        revmob.showBanner(activity);

                    break;

                // Facebook banner, top position only
                case 109:
                    if (SMAdsConfig.adPosition == 0) {

                        adView = new AdView(activity, CurrentConfiguration.FB_PLACEMENT_ID_Banner, AdSize.BANNER_320_50);
                        addView(adView);
                        adView.loadAd();
                    }
                    break;

            }
        } catch (Exception e) {

        }
    }

    private void admobBannerAds() {
        try {
            if (SMAdsConfig.adPosition == 0) {
                // The AdView is built with the application context rather than the activity. It is
                // given a FULL_BANNER size and the configured unit id before loading.
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity.getApplicationContext());

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                mAdView.setAdUnitId(CurrentConfiguration.AdMobBannerID);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.FULL_BANNER);
                mAdView.loadAd(adRequest);

                addView(mAdView);

            } else if (SMAdsConfig.adPosition == 1) {
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity.getApplicationContext());

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                mAdView.setAdUnitId(CurrentConfiguration.AdMobBannerID);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.FULL_BANNER);
                mAdView.loadAd(adRequest);

                // In bottom mode, the AdView wraps its width but matches the parent's height, and
                // it is aligned to the bottom and centred.
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adViewParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
                addView(mAdView, adViewParams);
            }
        } catch (Exception e) {

        }
    }

    private void StartWebView(String NewUrl) {

        try {
            // An empty URL opens nothing. A null URL throws here, and the catch block swallows the
            // exception.
            if (NewUrl.length() > 0) {
                Intent i = new Intent(context, WebViewActivity.class);
                // NEW_TASK is added because the stored context may not be an Activity, and
                // startActivity from a plain context needs that flag.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("urlToOpen", NewUrl);
                context.startActivity(i);
            }
        } catch (Exception e) {

        }
    }

    /*
     * Starts the timer that periodically requests new banner ads.
     */
    private void startTimer() {

        // The null check keeps repeated calls from stacking several timers that would each fetch
        // ads.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RefreshAds(), 0, defaultRefreshTime);
        }
    }

    private void endTimer() {

        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
            // will create a new one.
            timer = null;
        }
    }

    /**
     * Cancels the house-ad timer; nothing is fetched until resumeBannerAd or setRefreshTime starts
     * it again.
     */
    public void pauseBannerAd() {
        endTimer();
    }

    public void resumeBannerAd() {
        if (isStartTime)
            startTimer();
    }


    /**
     * Restarts the timer so the new period applies, which also triggers an immediate fetch. The
     * timer restarts only once house ads were selected.
     */
    public void setRefreshTime(long mTime) {
        try {
            // The new period is stored first so the timer that startTimer creates uses it.
            defaultRefreshTime = mTime;
            endTimer();
            if (isStartTime)
                startTimer();
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the Timer's background thread. The controller is created lazily on the first tick
     * with the current zone id and this view as its callback.
     */
    private void getAds() {
        try {
            System.out.println("getAds 1");
            if (smAdsController == null)
                smAdsController = new SMAdsController(zoneId, 0, "YOUR_SM_APP_ID", null, this, activity);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The connectivity check runs on the UI thread; with no active connected
                    // network, this tick is skipped and the next one tries again.
                    ConnectivityManager connMgr = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        System.out.println("getAds 2");
                        smAdsController.getAds(false, activity);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /*
     * Sets the zone id used for ad requests.
     */
    public void setBannerId(String setzoneId) {
        zoneId = setzoneId;
    }

    /*
     * Receives the ad details and shows a banner ad in the web view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void AdsRecived(HashMap<String, String> adsDetails) {
        // Only results typed "BannerAds" are shown. A missing AdsType makes equalsIgnoreCase
        // throw, and the catch block drops that result.
        if (adsDetails != null) {
            try {
                adType = adsDetails.get("AdsType");
                if (adType.equalsIgnoreCase("BannerAds")) {
                    AdsUrl = adsDetails.get("AdsUrl");
                    ClickUrl = adsDetails.get("ClickUrl");
                    NetworkId = adsDetails.get("NetworkId");
                    adType = adsDetails.get("AdsType");

                    // The image URL is HTML-escaped before it goes into the src attribute.
                    // String.valueOf turns a null URL into the text "null" instead of throwing.
                    String img = "<html><body><img src=\"" + TextUtils.htmlEncode(String.valueOf(AdsUrl))
                            + "\" width=\"100%\" \"/></body></html>";
                    // The page is loaded with an empty base URL. Once loaded, the WebView becomes
                    // visible, replacing any earlier banner.
                    bannerWebView.loadDataWithBaseURL("", img, "text/html",
                            "UTF-8", "");

                    bannerWebView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {

            }
        }
    }

    // SMADS ERROR
    @Override
    public void AdsError(int error) {
    }

    // SMADS REDIRECT
    @Override
    public void AdsRedirect(int site) {
    }


    /**
     * If RevMob is not started yet, only the flag is set, and the hide takes effect when case 105
     * runs.
     */
    public void hideRevMob(Activity activity) {
        if(revmob!=null)
        revmob.hideBanner(activity);
        else revMobHidden = true;
    }

    /**
     * If RevMob is not started yet, this only clears the hide flag; the position argument is used
     * only when RevMob already exists.
     */
    public void showRevMob(Activity activity, int position) {
        if(revmob!=null)
        revmob.showBanner(activity, position);
        else revMobHidden = false;
    }


    class RefreshAds extends TimerTask {
        public RefreshAds() {
        }

        /**
         * Exceptions are caught here because an uncaught exception in a TimerTask kills the Timer
         * thread and stops all later refreshes.
         */
        public void run() {
            try {
                getAds();
            } catch (Exception e) {

            }

        }

    }
}
