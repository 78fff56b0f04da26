// Stand-in for the IronSource offer wall (an ad service, not rebuilt here). The wall is available
// once init has an app key; showing it logs the placement, and the player completes no offer, so
// every ask for credits reports none.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class IronSource {
    private static final String TAG = "IronSource";
    private static OfferwallListener listener;
    private static boolean available;

    public static void setOfferwallListener(OfferwallListener offerwallListener) {
        listener = offerwallListener;
    }

    public static void init(Activity activity, String appKey) {
        available = appKey != null && !appKey.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onOfferwallAvailable(available);
            }
        });
    }

    public static boolean isOfferwallAvailable() {
        return available;
    }

    public static void showOfferwall(String placementName) {
        Log.i(TAG, "Offerwall shown, placement " + placementName);
    }

    public static void getOfferwallCredits() {
        if (listener != null) {
            listener.onOfferwallAdCredited(0, 0, false);
        }
    }
}
