// Stand-in for the Google Mobile Ads service (an ad service, not rebuilt here).
// A loaded banner shows as one solid colour of its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * With no ad size set, this fails only inside the delayed callback; the real AdView throws
     * from loadAd.
     */
    public void loadAd(AdRequest request) {
        StandIn.load(adUnitId, new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                float density = getResources().getDisplayMetrics().density;
                setMinimumWidth((int) (adSize.width * density));
                setMinimumHeight((int) (adSize.height * density));
                setBackgroundColor(StandIn.colorOf(adUnitId));
                Log.i(StandIn.TAG, "Banner loaded: " + adUnitId);
            }
        }, () -> this);
    }

    /** Measures to the ad size once loaded, as a banner view does; before its load it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** The stand-in has no refresh timer to stop or restart. */
    public void pause() {
    }

    public void resume() {
    }
}
