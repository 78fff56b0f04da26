/*
 * Wraps a rewarded native ad view taken from the activity layout, loading it, showing it when a
 * loaded ad exists and closing it on back press. The first load looks the view up and attaches a
 * listener, so closeNativeAdmob works only after a load. Loaded, closed and opened events reach
 * the caller's InterstitialHelperInterface. A failed load only clears isLoading and sends the
 * listener nothing. CallInterstitial and onBackPressed return whether they showed or closed the
 * ad.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

public class InterstitialHelperNativeRewarded {


    /**
     * Needs setting before a load completes or the ad closes, since those callbacks call it
     * without a null check.
     */
    InterstitialHelperInterface interstitialHelperInterface;

    AdMobNativeInterstitialRewarded adMobNativeInterstitialRewarded;

    public Activity activityInstance = null;

    /**
     * True while a request is pending; cleared on load and on failure.
     */
    public boolean isLoading = false;

    public InterstitialHelperNativeRewarded(Activity activityInstance) {

        this.activityInstance = activityInstance;

    }

    public boolean isLoading(){

        return isLoading;

    }

    /**
     * Needs an earlier load; until then the view field is null.
     */
    public void closeNativeAdmob(){

        adMobNativeInterstitialRewarded.CloseInterstititial();

    }




    public void setInterstitialHelperInterface(InterstitialHelperInterface interstitialHelperInterface) {
        this.interstitialHelperInterface = interstitialHelperInterface;
    }

    public void LoadAllInterstititalsOnStart() {

        loadNativeFullScreenInterstitial();

    }




    /**
     * Shows the ad and returns true only if one is already loaded; otherwise returns false without
     * requesting one.
     */
    public boolean CallInterstitial(Activity activity, String location) {

            if (CustomNativeInterstitialReadyAnPlayed()) {
                return true;
            }

        return false;

    }






    private void loadNativeFullScreenInterstitial() {

        // No activity means no lookup and no load, with isLoading left false.
        if (activityInstance != null) {

            // Lookup and listener run once; later calls reload on the same view.
            if(adMobNativeInterstitialRewarded == null) {

                // The layout must hold this id, or the listener call below fails on a null view.
                adMobNativeInterstitialRewarded = activityInstance.findViewById(R.id.native_interstitial_rewarded);


                adMobNativeInterstitialRewarded.setAdMobNativeFullScreenInterface(new AdMobNativeInterstitialRewarded.AdMobNativeFullScreenInterface() {
                    @Override
                    public void onInterstitialFailedToLoad() {

                        // The listener is not notified of failure; callers can only notice it
                        // through isLoading() turning false.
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

                        Log.e("interstitialRewarded123", "native int loaded: ");

                        // Cleared before InterstitialLoaded is called, so the listener already
                        // sees isLoading() as false.
                        isLoading = false;
                        interstitialHelperInterface.InterstitialLoaded();

                    }

                    @Override
                    public void onInterstitalShown() {

                    }
                });
            }


            // Raised before the request so a callback fired during LoadNativeAd still resets it.
            isLoading = true;

            adMobNativeInterstitialRewarded.LoadNativeAd(activityInstance,"YOUR_NATIVE_REWARDED_AD_UNIT_ID");


        }

    }





    private boolean CustomNativeInterstitialReadyAnPlayed() {

        if (adMobNativeInterstitialRewarded != null && adMobNativeInterstitialRewarded.isNativeAdLoaded()) {

            adMobNativeInterstitialRewarded.ShowInterstitial();
            return true;

        }

        return false;
    }





    public boolean onBackPressed() {

        // True means the back press closed a visible ad; a hidden or unloaded view returns false.
        if (adMobNativeInterstitialRewarded != null && adMobNativeInterstitialRewarded.isVisible()) {

            adMobNativeInterstitialRewarded.CloseInterstititial();
            return true;

        }
        return false;

    }

    public interface InterstitialHelperInterface{


        void InterstitialLoaded();

        void InterstitialClosed();

        void ImageUseInterstitialFinished();

        void OnNativeOpened();

    }


}
