// Stand-in for the Google Mobile Ads service (an ad service, not rebuilt here).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandIn;

public class InterstitialAd extends StandIn.FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super("InterstitialAd", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        StandIn.load(adUnitId, loadCallback, () -> new InterstitialAd(adUnitId));
    }

    /**
     * Nothing is drawn on the activity; it only logs and calls back.
     */
    public void show(Activity activity) {
        showFullScreen(null);
    }
}
