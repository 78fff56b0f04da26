/*
 * Wraps one native full-screen ad view from the activity's layout, loading it, showing it on
 * demand and closing it on back press. The view is looked up and given a listener only on the
 * first load, so LoadAllInterstititalsOnStart must run before closeNativeAdmob. The view reports
 * load, failure, close and open events, which are passed on to the InterstitialHelperInterface the
 * caller sets. isLoading tracks whether a request is in flight. CallInterstitial and onBackPressed
 * report through their return value whether they did anything.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

public class InterstitialHelperNativeAdOnly {


    /**
     * Must be set before a load completes; the view callbacks call it without a null check.
     */
    InterstitialHelperInterface interstitialHelperInterface;

    AdMobNativeFullScreenInterstitial adMobNativeFullScreenInterstitial;

    public Activity activityInstance = null;

    /**
     * True from each load request until the view reports loaded or failed.
     */
    public boolean isLoading = false;

    public InterstitialHelperNativeAdOnly(Activity activityInstance) {

        this.activityInstance = activityInstance;

    }

    public boolean isLoading(){

        return isLoading;

    }

    /**
     * Requires an earlier load, since the view field stays null until the first one.
     */
    public void closeNativeAdmob(){

        adMobNativeFullScreenInterstitial.CloseInterstititial();

    }




    public void setInterstitialHelperInterface(InterstitialHelperInterface interstitialHelperInterface) {
        this.interstitialHelperInterface = interstitialHelperInterface;
    }

    public void LoadAllInterstititalsOnStart() {

        loadNativeFullScreenInterstitial();

    }




    /**
     * Returns true only if a loaded ad was shown; when nothing is loaded it returns false and
     * starts no load, so loading is up to the caller.
     */
    public boolean CallInterstitial(Activity activity, String location) {

            if (CustomNativeInterstitialReadyAnPlayed()) {
                return true;
            }

        return false;

    }






    private void loadNativeFullScreenInterstitial() {

        // With no activity the call does nothing, and isLoading stays false.
        if (activityInstance != null) {

            // Lookup and listener setup happen once; later calls reuse the same view and start
            // another load on it.
            if(adMobNativeFullScreenInterstitial == null) {

                // The activity's layout must contain this id, or the next line fails on a null
                // view.
                adMobNativeFullScreenInterstitial = activityInstance.findViewById(R.id.native_fullscreen_interstitial);


                adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeFullScreenInterstitial.AdMobNativeFullScreenInterface() {
                    @Override
                    public void onInterstitialFailedToLoad() {

                        interstitialHelperInterface.onAdLoadedFailed();
                        isLoading = false;
                        Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");

                    }

                    @Override
                    public void onInterstitialClosed() {


                        interstitialHelperInterface.InterstitialClosed();
                        Log.e("interstitialTest123", "onInterstitialClosed: 123 ");

                    }


                    @Override
                    public void OnNativeOpened() {

                        interstitialHelperInterface.OnNativeOpened();

                    }


                    @Override
                    public void onInterstitialLoaded() {
                        // The listener is told before isLoading is cleared, so isLoading() still
                        // returns true inside onAdLoaded.
                        interstitialHelperInterface.onAdLoaded();
                        isLoading = false;
                        Log.e("interstitialTest123", "native int loaded: ");

                    }

                    @Override
                    public void onInterstitalShown() {

                    }
                });
            }


            // Set before the request, so a callback that fires during LoadNativeAd still ends with
            // the flag cleared.
            isLoading = true;

            adMobNativeFullScreenInterstitial.LoadNativeAd(activityInstance,"YOUR_NATIVE_INTERSTITIAL_AD_UNIT_ID");


        }

    }





    private boolean CustomNativeInterstitialReadyAnPlayed() {

        if (adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isNativeAdLoaded()) {

            adMobNativeFullScreenInterstitial.ShowInterstitial();
            return true;

        }

        return false;
    }





    public boolean onBackPressed() {

        // True tells the caller the back press was used to close the ad; a hidden or never-loaded
        // view returns false.
        if (adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isVisible()) {

            adMobNativeFullScreenInterstitial.CloseInterstititial();
            return true;

        }
        return false;

    }

    public interface InterstitialHelperInterface{


        void onAdLoaded();

        void onAdLoadedFailed();

        void InterstitialClosed();

        void ImageUseInterstitialFinished();

        void OnNativeOpened();

    }


}
