/*
 * Sets up process-wide services once when the application starts: crash and performance analytics
 * first, then the ads SDK, then three app-open ad managers that each begin loading an ad, and
 * finally install-attribution tracking with a launch report and an "open_app" event. The managers
 * are kept in static fields so other code can reach the same instances after startup.
 */
package com.unity3d.player;

import ads.AppOpenManager;
import ads.AppOpenManagerResume;
import ads.AppOpenManagerResume2;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {
    /**
     * Null until onCreate runs; after that each field holds the one manager created there.
     */
    public static AppOpenManager appOpenManager;
    public static AppOpenManagerResume appOpenManagerResume;
    public static AppOpenManagerResume2 appOpenManagerResume2;
    public static boolean onCreatedShowed = false;
    public static boolean onResumeFlag = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // Built before any other setup, so uncaught exceptions from the steps that follow are
        // captured.
        new FlurryAgent.Builder()
                .withDataSaleOptOut(false) //CCPA
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.ERROR)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, BuildConfig.flurry_key);
        // The completion listener is empty, so nothing waits for initialization and the ad fetches
        // below start immediately.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
        appOpenManager.fetchAd();
        appOpenManagerResume = new AppOpenManagerResume(this);
        appOpenManagerResume.fetchAd();
        appOpenManagerResume2 = new AppOpenManagerResume2(this);
        appOpenManagerResume2.fetchAd();

        //appsFlyer
        AppsFlyerLib.getInstance().init(BuildConfig.AppsFlyer_ID, null, this);
        // init must precede start; the launch result is only logged, with no retry on error.
        AppsFlyerLib.getInstance().start(this, BuildConfig.AppsFlyer_ID, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.e("appsFlyer_test", "Launch sent successfully, got 200 response code from server");
            }

            @Override
            public void onError(int errorCode, String errorDescription) {
                Log.e("appsFlyer_test", "Launch failed to be sent:\n" +
                        "Error code: " + errorCode + "\n"
                        + "Error description: " + errorDescription);
            }
        });
        AppsFlyerLib.getInstance().setDebugLog(true);
        // Every process start sends one "open_app" event carrying the same fixed content id.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", "3456789");
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(),
                "open_app", eventValue);
    }
}
