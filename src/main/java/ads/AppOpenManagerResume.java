/*
 * Keeps one app open ad, loaded in landscape, and shows it when asked, requesting a replacement
 * after every dismissal or failure to show. The constructor registers activity callbacks, which
 * track the activity to show on, and a process lifecycle observer whose start handler only logs.
 * showAdIfAvailable returns true when it hands the held ad to the SDK. It returns false when it
 * instead starts a load through fetchAd. A finished load only stores the ad and shows nothing, so
 * the caller has to call again later to show it.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.player.App;

public class AppOpenManagerResume implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID="YOUR_APP_OPEN_RESUME_AD_UNIT_ID";

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    /**
     * Per instance, so it blocks only this manager's ad; set when the SDK reports the ad shown and
     * cleared on dismissal.
     */
    private boolean isShowingAd = false;

    private final App myApplication;

    /**
     * Activity the ad is shown on; updated on every start and resume, and null after that activity
     * is destroyed.
     */
    private Activity currentActivity;

    /**
     * The callbacks registered here fill currentActivity, so the instance needs to exist before an
     * activity resumes for the first show to have a target.
     */
    public AppOpenManagerResume(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    /** Shows the ad if one isn't already showing; otherwise requests one. Returns whether it was shown. */
    public boolean showAdIfAvailable() {

        // Example: the first call finds no ad, starts a load and returns false; a call made after
        // onAdLoaded has stored the ad passes and returns true.
        if (!isShowingAd && isAdAvailable()) {

                Log.e("AdsTest453","Will show ad.   resume");

                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the reference to null so isAdAvailable() returns false.
                                AppOpenManagerResume.this.appOpenAd = null;
                                // appOpenAd must be cleared before fetchAd: fetchAd returns early
                                // while an ad is held, so the reload would otherwise be skipped.
                                isShowingAd = false;
                                fetchAd();

                            }



                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed ad can't be shown again: drop it and load a new one.
                                AppOpenManagerResume.this.appOpenAd = null;
                                fetchAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                                isShowingAd = true;

                            }
                        };
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                // isShowingAd is still false at this point; it only flips in
                // onAdShowedFullScreenContent.
                appOpenAd.show(currentActivity);

                // True means the show was requested, not that the ad appeared; a failure arrives
                // later through the callback.
                return true;

        } else {

            Log.e("AdsTest453","On test.");

            // Also reached while an ad is on screen; fetchAd then returns at once because the
            // shown ad is still held.
            fetchAd();
            return false;

        }
    }

    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        Log.e("TestNewAds123","onStart");

    }

    /** Request an ad. */
    public void fetchAd() {

        Log.e("AdsLoaded123","start");

        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        Log.e("AdsLoaded123","start2");

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // Only stores the ad; nothing is shown until showAdIfAvailable is called
                        // again.
                        AppOpenManagerResume.this.appOpenAd = ad;

                        Log.e("AdsLoaded123","ggggg");
                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);

                        // A failed load is only logged and appOpenAd stays null, so the next
                        // showAdIfAvailable call returns false and requests again.
                        Log.e("AdsLoaded123","error: "+adError.toString());
                    }
                };
        AdRequest request = getAdRequest();
        // The application context is passed, so loading does not depend on currentActivity being
        // set.
        AppOpenAd.load(myApplication,AD_UNIT_ID , request, AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE,loadCallback);

        Log.e("AdsLoaded123","end");
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // True from load until dismissal or a failed show clears the reference.
        return appOpenAd != null;
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity check so a late destroy of an older activity does not wipe a newer one that has
        // already started.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
