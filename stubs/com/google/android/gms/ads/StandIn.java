// Stand-in for the Google Mobile Ads service (an ad service, not rebuilt here).
// What every stand-in ad shares: the load's round trip, the full-screen show, the placeholder colour.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StandIn {
    static final String TAG = "GoogleMobileAds";
    /** How long a load takes, as a network round trip would. */
    private static final long ROUND_TRIP_MS = 300;

    private StandIn() {
    }

    /** Answers a load on the main looper: an ad for a non-empty unit id, a LoadAdError for an empty one. */
    public static <AdT> void load(String adUnitId, AdLoadCallback<AdT> callback, java.util.function.Supplier<AdT> ad) {
        // Only an empty id fails; real loads can also fail for no fill or network errors.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                Log.w(TAG, "No ad for an empty ad unit id");
                callback.onAdFailedToLoad(new LoadAdError(3, "No ad config.", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad.get());
            }
        }, ROUND_TRIP_MS);
    }

    /** A full-screen ad that the player closes at once; a reward, when given, comes before dismissal. */
    public abstract static class FullScreenAd {
        private final String kind;
        private final String adUnitId;
        private FullScreenContentCallback callback;

        protected FullScreenAd(String kind, String adUnitId) {
            this.kind = kind;
            this.adUnitId = adUnitId;
        }

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        /**
         * Every callback runs inside show, while real ads call back later as their screen appears
         * and closes.
         */
        protected void showFullScreen(Runnable reward) {
            Log.i(TAG, kind + " shown: " + adUnitId);
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (reward != null) {
                reward.run();
            }
            Log.i(TAG, kind + " dismissed: " + adUnitId);
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        }
    }

    /** An opaque placeholder colour that tells one ad unit from another. */
    public static int colorOf(String adUnitId) {
        return 0xFF000000 | (adUnitId.hashCode() & 0x00FFFFFF);
    }
}
