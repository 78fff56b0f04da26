// Stand-in for the Google Mobile Ads service (an ad service, not rebuilt here).
// A native ad's assets are made from its unit id; its icon is one solid colour.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.StandIn;

public class NativeAd {
    private final String adUnitId;
    private boolean destroyed;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "A game you may like, served for " + adUnitId;
    }

    /**
     * Fixed here; a real ad's call to action comes with the served ad and may be null.
     */
    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return destroyed ? null : new Image(new ColorDrawable(StandIn.colorOf(adUnitId)));
    }

    public void destroy() {
        destroyed = true;
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
