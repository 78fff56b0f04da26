/*
 * Shows one app open ad, loaded in landscape, when the app starts, unless a stored no-ads purchase
 * or a flag in App blocks it. The constructor hooks the instance into activity callbacks and into
 * the process lifecycle. The activity callbacks keep currentActivity pointing at the latest
 * started or resumed activity. showAdIfAvailable either shows the held ad on that activity or
 * calls fetchAd, and fetchAd's load callback stores the ad and calls showAdIfAvailable again, so
 * one call is enough to show an ad once it arrives. A dismissed ad is dropped, and no new load
 * begins until showAdIfAvailable or fetchAd runs again.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.player.App;

/** Loads and shows the app open ad on first launch, tracking the current activity. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * While false, each finished load goes straight on to showAdIfAvailable instead of waiting for
     * a caller.
     */
    private boolean createAppShowed=false;
    SharedPreferences sharedpreferences;
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID="YOUR_APP_OPEN_AD_UNIT_ID";

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    /**
     * Static, so the flag is shared by every AppOpenManager instance: an ad on screen from one
     * blocks showAdIfAvailable on all of them.
     */
    private static boolean isShowingAd = false;

    private final App myApplication;

    /**
     * Activity the ad is shown on; set by the start and resume callbacks and cleared when that
     * activity is destroyed, so it can be null between activities.
     */
    private Activity currentActivity;

    /**
     * Registering for activity callbacks here is what fills currentActivity; an instance created
     * after an activity has resumed sees no activity until the next start or resume.
     */
    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    /** Shows the ad if one isn't already showing and no-ads wasn't bought; otherwise requests one. */
    public void showAdIfAvailable() {

        // Read on every call, so a no-ads purchase saved under NoAdsAS takes effect on the next
        // call; a missing key counts as not bought.
        sharedpreferences = myApplication.getApplicationContext().getSharedPreferences("AdsPreferences", Context.MODE_PRIVATE);
        boolean NoAdsBought = sharedpreferences.getBoolean("NoAdsAS", false);
        Log.e("NoAdsBought","NoAdsBought  "+NoAdsBought);

        // All four must hold: nothing showing, an ad held, no purchase, and App.onCreatedShowed
        // still false. Any failing condition falls to fetchAd, which returns at once if an ad is
        // already held, so a buyer with a loaded ad triggers no new request.
        if (!isShowingAd && isAdAvailable() && !NoAdsBought && !App.onCreatedShowed) {

            Log.e("AdsTest453","Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {

                            // Set only once the SDK reports the ad on screen, not when show is
                            // called.
                            isShowingAd = true;

                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown on whatever activity the lifecycle callbacks recorded last.
            appOpenAd.show(currentActivity);

            // Records in App that the launch ad went out, which turns every later call into a
            // fetch until that flag is reset; the resume flag in App is cleared at the same time.
            App.onCreatedShowed=true;
            App.onResumeFlag=false;

        } else {

            Log.e("AdsTest453","On test.");

            // Example: a first call with nothing loaded lands here, fetchAd starts a load, and
            // onAdLoaded calls back into showAdIfAvailable, which now passes the availability
            // check.
            fetchAd();

        }
    }

    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        Log.e("TestNewAds123","onStart");

    }

    /** Request an ad. */
    public void fetchAd() {


        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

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
                        AppOpenManager.this.appOpenAd = ad;
                        // A fresh ad is shown right away on load. If showing is refused, that
                        // second call reaches fetchAd, which returns because an ad is now held, so
                        // the two methods don't keep calling each other.
                        if(!createAppShowed){

                            showAdIfAvailable();

                        }
                        Log.e("AdsLoaded123","ggggg");
                    }

                };
        AdRequest request = getAdRequest();
        // Uses the application context and landscape orientation. The result arrives later through
        // loadCallback, and a failed load leaves appOpenAd null, so the next call tries again.
        AppOpenAd.load(myApplication,AD_UNIT_ID , request, AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE,loadCallback);

    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // An ad counts as available from the moment it loads until it is dismissed, however long
        // it has been held.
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
        // Compared by identity so that destroying an older activity after a newer one has started
        // does not clear the newer reference.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
