/*
 * A FrameLayout declared in a layout that loads one AdMob native ad, fills the shared
 * native_ad_content view with it, and shows it full screen over its siblings. It reports load,
 * open and close through AdMobNativeFullScreenInterface. The calls run in order:
 * setAdMobNativeFullScreenInterface, then LoadNativeAd, then ShowInterstitial once
 * isNativeAdLoaded is true, then CloseInterstititial. CloseInterstititial destroys the ad, so each
 * show needs a new load. AdManager also uses the static populate for its resume and exit ads.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.unity3d.player.R;

/**
 * A view in the activity layout, gone until shown: loads an AdMob native ad and shows it full
 * screen over the game, with a close button.
 */
public class AdMobNativeFullScreenInterstitial extends FrameLayout {

    /**
     * Must be set before LoadNativeAd or ShowInterstitial, because every callback calls it without
     * a null check.
     */
    private AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;
    /**
     * Null until a load succeeds, and null again after a close.
     */
    private NativeAd nativeAd;
    /**
     * Inflated on the first show and reused by every later one.
     */
    private View content;

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdMobNativeFullScreenInterface(AdMobNativeFullScreenInterface adMobNativeFullScreenInterface) {
        this.adMobNativeFullScreenInterface = adMobNativeFullScreenInterface;
    }

    /**
     * Each call starts a separate request, and whichever succeeds last is kept in nativeAd.
     */
    public void LoadNativeAd(Activity activity, String adUnitId) {
        new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeAd = ad;
                        adMobNativeFullScreenInterface.onInterstitialLoaded();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("NativeFullScreen", "failed: " + loadAdError);
                        adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public boolean isNativeAdLoaded() {
        return nativeAd != null;
    }

    public void ShowInterstitial() {
        if (content == null) {
            // Inflated with this view as parent for its layout params but not attached; addView
            // attaches it once.
            content = LayoutInflater.from(getContext()).inflate(R.layout.native_ad_content, this, false);
            addView(content);
            content.findViewById(R.id.native_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloseInterstititial();
                }
            });
        }
        // Needs a loaded ad, so call this only while isNativeAdLoaded is true.
        populate(content, nativeAd);
        setVisibility(VISIBLE);
        // Lifts this view above its siblings in the parent so it covers the game.
        bringToFront();
        // Both callbacks fire on every show, OnNativeOpened first.
        adMobNativeFullScreenInterface.OnNativeOpened();
        adMobNativeFullScreenInterface.onInterstitalShown();
    }

    public void CloseInterstititial() {
        // The view is hidden and the ad destroyed before the callback, so a listener that reloads
        // sees isNativeAdLoaded as false.
        setVisibility(GONE);
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        adMobNativeFullScreenInterface.onInterstitialClosed();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /** Fills the shared native_ad_content layout with the ad's headline, body, icon and call to action. */
    static void populate(View content, NativeAd ad) {
        ((TextView) content.findViewById(R.id.native_headline)).setText(ad.getHeadline());
        ((TextView) content.findViewById(R.id.native_body)).setText(ad.getBody());
        ((Button) content.findViewById(R.id.native_cta)).setText(ad.getCallToAction());
        ((ImageView) content.findViewById(R.id.native_icon)).setImageDrawable(ad.getIcon().getDrawable());
    }

    public interface AdMobNativeFullScreenInterface {

        void onInterstitialFailedToLoad();

        void onInterstitialClosed();

        void OnNativeOpened();

        void onInterstitialLoaded();

        void onInterstitalShown();
    }
}
