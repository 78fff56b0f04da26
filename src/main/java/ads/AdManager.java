/*
 * A single shared instance that createAds binds to one activity; it starts loading the banner, an
 * AdMob interstitial and rewarded video, three native full-screen interstitial helpers, three
 * native ads (resume, exit and list) and the IronSource offerwall. Every other method assumes
 * createAds has already run, because they use its activity, container and helpers. Each ad sits in
 * a field that is null until its load succeeds, and each show method checks that field. Most ads
 * that are shown and then closed are cleared and loaded again, so one is ready for the next call.
 * Results go to the game through the IAds from createAds. The two native interstitial helpers call
 * back into this object through its interface methods. Several show methods post their work with
 * runOnUiThread; showBanner, hideBanner and showAdmobNativeOnResume change views on the caller's
 * thread.
 */
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.unity3d.player.BuildConfig;
import com.unity3d.player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads and shows every ad of the game on the activity given to createAds, and reports the
 * results through IAds. It is the InterstitialHelperInterface of both native interstitial helpers.
 */
public class AdManager implements InterstitialHelperNativeAdOnly.InterstitialHelperInterface,
        InterstitialHelperNativeAdOnly2.InterstitialHelperInterface {

    private static final String TAG = "AdManager";
    /**
     * Width and height in pixels of the bitmap that ShowNativeList draws the list ad's icon into,
     * so the saved PNG is always 128 by 128 whatever the icon's own size.
     */
    private static final int ICON_SIZE = 128;
    /**
     * Created on the first getInstance call and never reset, so a later activity reuses this
     * object through createAds.
     */
    private static AdManager instance;

    private Activity activity;
    private IAds iAds;
    private ViewGroup bannerContainer;
    private AdView adView;
    /**
     * Null whenever no AdMob interstitial is ready; showInterstitial falls back to a native helper
     * in that case.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set when a load succeeds, and cleared on a failed load or after the shown video is
     * dismissed; haveVideo reads only this field.
     */
    private RewardedAd rewardedAd;
    private InterstitialHelperNativeAdOnly interstitialHelper;
    private InterstitialHelperNativeAdOnly2 interstitialHelper2;
    private InterstitialHelperNativeRewarded rewardedInterstitialHelper;
    /**
     * The resume and list ads are destroyed and reloaded after use, while the exit ad stays once
     * loaded until createAds runs again.
     */
    private NativeAd nativeResumeAd;
    private NativeAd exitAd;
    private NativeAd nativeListAd;
    /**
     * Folder that ShowNativeList writes the list ad's icon into; SetNativeAdsPath sets it.
     */
    private String nativeAdsPath = "";

    /** The on-screen native resume ad, added to the activity the first time it is shown. */
    public View nativeAdWrapper;

    /**
     * The first call creates the one instance the whole app shares; later calls return it.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Starts every load on this activity; the ads of an earlier activity are dropped. */
    public void createAds(Activity activity, IAds iAds) {
        this.activity = activity;
        this.iAds = iAds;
        // Drops every ad from a previous activity first, so no show method uses an ad loaded for
        // that activity. The banner and helpers are rebuilt below.
        interstitialAd = null;
        rewardedAd = null;
        nativeResumeAd = null;
        exitAd = null;
        nativeListAd = null;
        nativeAdWrapper = null;

        // The layout must contain banner_bottom. A new AdView is added to it on each call.
        // showBanner and hideBanner toggle this container, not the AdView.
        bannerContainer = activity.findViewById(R.id.banner_bottom);
        adView = new AdView(activity);
        adView.setAdUnitId(BuildConfig.Admob_Banner);
        adView.setAdSize(AdSize.BANNER);
        bannerContainer.addView(adView);
        // The banner starts loading at once, whether the container is visible or not.
        adView.loadAd(request());

        loadInterstitial();
        loadRewardedVideo();

        // Both native helpers report to this object, so their results arrive in onAdLoaded,
        // onAdLoadedFailed, InterstitialClosed and OnNativeOpened below.
        interstitialHelper = new InterstitialHelperNativeAdOnly(activity);
        interstitialHelper.setInterstitialHelperInterface(this);
        interstitialHelper.LoadAllInterstititalsOnStart();
        interstitialHelper2 = new InterstitialHelperNativeAdOnly2(activity);
        interstitialHelper2.setInterstitialHelperInterface(this);
        interstitialHelper2.LoadAllInterstititalsOnStart();
        rewardedInterstitialHelper = new InterstitialHelperNativeRewarded(activity);
        // The rewarded helper gets its own listener. A close tells the game the native ad closed,
        // grants the rewarded-interstitial reward and then starts the next load, so the reward
        // follows every close.
        rewardedInterstitialHelper.setInterstitialHelperInterface(new InterstitialHelperNativeRewarded.InterstitialHelperInterface() {
            @Override
            public void InterstitialLoaded() {
                Log.e(TAG, "rewarded interstitial loaded");
            }

            @Override
            public void InterstitialClosed() {
                AdManager.this.iAds.nativeInterstitialClose();
                AdManager.this.iAds.videoRewardedInterstitial();
                rewardedInterstitialHelper.LoadAllInterstititalsOnStart();
            }

            @Override
            public void ImageUseInterstitialFinished() {
            }

            @Override
            public void OnNativeOpened() {
                AdManager.this.iAds.nativeInterstitialOpen();
            }
        });
        // First load for the rewarded helper; each later load comes from its InterstitialClosed
        // above.
        rewardedInterstitialHelper.LoadAllInterstititalsOnStart();

        loadNativeResume();
        loadExitAd();
        loadNativeList();

        // Credit reports reach the game through IAds; the listener returns true for every report
        // it receives.
        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallAvailable(boolean available) {
                Log.e(TAG, "offerwall available: " + available);
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                Log.e(TAG, "offerwall credits: " + credits + " of " + totalCredits);
                AdManager.this.iAds.onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag);
                return true;
            }
        });
        // The app key comes from BuildConfig, like every ad unit id in this class.
        IronSource.init(activity, BuildConfig.Iron_Source);
    }

    /**
     * Every load here uses a plain request with no extras.
     */
    private AdRequest request() {
        return new AdRequest.Builder().build();
    }

    public void onPause() {
        // The null check lets lifecycle calls that arrive before createAds do nothing.
        if (adView != null) {
            adView.pause();
        }
    }

    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    // BANNER ---------------------------------------------------------------
    public void showBanner(String position) {
        Log.e(TAG, "showBanner " + position);
        // Only the container's visibility changes; position is logged and not used to place the
        // banner.
        bannerContainer.setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        bannerContainer.setVisibility(View.GONE);
    }

    // INTERSTITIAL ---------------------------------------------------------
    private void loadInterstitial() {
        // On success it keeps the ad and sets a dismiss callback that clears the ad and loads the
        // next one, so each show is followed by a new request. On failure it only logs, with no
        // retry, so the native fallback serves until createAds runs again.
        InterstitialAd.load(activity, BuildConfig.Admob_Interstitial, request(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        loadInterstitial();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                Log.e(TAG, "interstitial failed: " + loadAdError);
            }
        });
    }

    /** The AdMob interstitial when one is loaded, else the native one (the second helper's at start). */
    public void showInterstitial(final boolean isStart, final String position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "showInterstitial " + position);
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                } else {
                    showNativeInterstitial(isStart, position);
                }
            }
        });
    }

    /**
     * Skips AdMob even when an ad is loaded and goes straight to the native helper that isStart
     * chooses, using the position noAdmob.
     */
    public void showInterstitial_NoAdmob(final boolean isStart) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNativeInterstitial(isStart, "noAdmob");
            }
        });
    }

    /**
     * Example: isStart true calls interstitialHelper2.CallInterstitial(activity, position); false
     * uses interstitialHelper.
     */
    private void showNativeInterstitial(boolean isStart, String position) {
        if (isStart) {
            interstitialHelper2.CallInterstitial(activity, position);
        } else {
            interstitialHelper.CallInterstitial(activity, position);
        }
    }

    /** Back: true when one of the native interstitials was open and is now closed. */
    public boolean closeNativeInterstitial() {
        // The || short-circuits: once one helper handles back, the later ones are not asked, so
        // one press closes at most one interstitial.
        return interstitialHelper.onBackPressed() || interstitialHelper2.onBackPressed()
                || rewardedInterstitialHelper.onBackPressed();
    }

    @Override
    public void onAdLoaded() {
        Log.e(TAG, "native interstitial loaded");
    }

    @Override
    public void onAdLoadedFailed() {
        Log.e(TAG, "native interstitial failed to load");
    }

    /** A native interstitial closed: the game goes on and the closed one loads again. */
    @Override
    public void InterstitialClosed() {
        // Tells the game first, then reloads each helper that is neither loading nor holding an
        // ad. Either helper's close lands here, so the check keeps a helper that still has an ad
        // ready from loading again.
        iAds.nativeInterstitialClose();
        if (!interstitialHelper.isLoading() && !interstitialHelper.adMobNativeFullScreenInterstitial.isNativeAdLoaded()) {
            interstitialHelper.LoadAllInterstititalsOnStart();
        }
        if (!interstitialHelper2.isLoading() && !interstitialHelper2.adMobNativeFullScreenInterstitial.isNativeAdLoaded()) {
            interstitialHelper2.LoadAllInterstititalsOnStart();
        }
    }

    @Override
    public void ImageUseInterstitialFinished() {
    }

    @Override
    public void OnNativeOpened() {
        iAds.nativeInterstitialOpen();
    }

    // REWARDED -------------------------------------------------------------
    private void loadRewardedVideo() {
        // There is no retry on failure; a new load starts only after a shown video is dismissed,
        // or when createAds runs again.
        RewardedAd.load(activity, BuildConfig.Admob_Rewarded_Video, request(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedAd = null;
                Log.e(TAG, "rewarded video failed: " + loadAdError);
            }
        });
    }

    /**
     * True from a successful load until the video is dismissed; false while the next one loads.
     */
    public boolean haveVideo() {
        return rewardedAd != null;
    }

    public void showVideo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With nothing loaded this only logs, so callers check haveVideo first.
                if (rewardedAd == null) {
                    Log.e(TAG, "showVideo: no video loaded");
                    return;
                }
                // The dismiss callback is set before show, so every close clears the field and
                // starts the next load, whether or not a reward was earned.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd = null;
                        loadRewardedVideo();
                    }
                });
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Reached only when the SDK reports that the reward was earned, separately
                        // from the dismiss callback.
                        iAds.videoRewarded();
                    }
                });
            }
        });
    }

    public boolean HaveRewInt() {
        // Checks the helper's field for null first, so the result is false rather than an
        // exception.
        return rewardedInterstitialHelper.adMobNativeInterstitialRewarded != null
                && rewardedInterstitialHelper.adMobNativeInterstitialRewarded.isNativeAdLoaded();
    }

    public void showRewardedInterstitial() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reward does not come from this call but from the InterstitialClosed listener
                // set in createAds.
                rewardedInterstitialHelper.CallInterstitial(activity, "rewarded");
            }
        });
    }

    // NATIVE ---------------------------------------------------------------
    private void loadNative(final String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
        // Shared by the three native ads. Success goes to the caller's listener; failure is only
        // logged with the unit id, which leaves that ad's field null with no retry.
        new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(listener)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "native " + adUnitId + " failed: " + loadAdError);
                    }
                })
                .build()
                .loadAd(request());
    }

    private void loadNativeResume() {
        loadNative(BuildConfig.AdMob_Native_Resume, new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                nativeResumeAd = nativeAd;
            }
        });
    }

    /** Shows the native resume ad over the game; false when none is loaded. */
    public boolean showAdmobNativeOnResume() {
        // Returns false without touching any view, so the caller can move on to another resume
        // fallback.
        if (nativeResumeAd == null) {
            return false;
        }
        // The wrapper is inflated and added full screen over the activity only once; later calls
        // refill and reveal it. createAds nulls the field so a new activity gets its own wrapper.
        if (nativeAdWrapper == null) {
            nativeAdWrapper = LayoutInflater.from(activity).inflate(R.layout.native_ad_content, null);
            activity.addContentView(nativeAdWrapper, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            nativeAdWrapper.findViewById(R.id.native_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing hides the wrapper, destroys the ad and starts a new load, so a later
                    // resume can show again.
                    destroy_Native_AdMob();
                }
            });
        }
        AdMobNativeFullScreenInterstitial.populate(nativeAdWrapper, nativeResumeAd);
        nativeAdWrapper.setVisibility(View.VISIBLE);
        Log.e(TAG, "native resume ad shown");
        return true;
    }

    public void destroy_Native_AdMob() {
        Log.e(TAG, "native resume ad closed");
        // The wrapper may not exist yet if the resume ad was never shown.
        if (nativeAdWrapper != null) {
            nativeAdWrapper.setVisibility(View.GONE);
        }
        if (nativeResumeAd != null) {
            // The ad is destroyed and dropped before the reload, so showAdmobNativeOnResume
            // returns false until the new ad arrives.
            nativeResumeAd.destroy();
            nativeResumeAd = null;
        }
        loadNativeResume();
    }

    /** The last resume fallback: the native full-screen interstitial, when one is loaded. */
    public void showCrossPromoInterstitialOnResume() {
        // Uses the first native helper with the position resume; whether anything appears depends
        // on that helper having an ad.
        interstitialHelper.CallInterstitial(activity, "resume");
    }

    // EXIT -----------------------------------------------------------------
    private void loadExitAd() {
        // The exit ad is never cleared after a dialog, so the same ad can back every exit dialog
        // until createAds runs again.
        loadNative(BuildConfig.ADMOB_EXIT_NATIVE, new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                exitAd = nativeAd;
            }
        });
    }

    public boolean haveExitAd() {
        return exitAd != null;
    }

    public void showExitDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Call only after haveExitAd returns true, because populate reads the ad directly.
                // A fresh view is built for each dialog, and its close button is hidden so the
                // dialog's buttons are the only way out.
                View content = LayoutInflater.from(activity).inflate(R.layout.native_ad_content, null);
                AdMobNativeFullScreenInterstitial.populate(content, exitAd);
                content.findViewById(R.id.native_close).setVisibility(View.GONE);
                new AlertDialog.Builder(activity)
                        .setView(content)
                        .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Quit finishes the activity; Cancel, with a null listener, only
                                // dismisses the dialog.
                                activity.finish();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    // NATIVE FOR THE GAME --------------------------------------------------
    private void loadNativeList() {
        loadNative(BuildConfig.AdmobNativeList, new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                nativeListAd = nativeAd;
            }
        });
    }

    /**
     * Must be set before ShowNativeList, which writes the icon under this path.
     */
    public void SetNativeAdsPath(String path) {
        nativeAdsPath = path;
    }

    public boolean IsNativeAdLoaded() {
        return nativeListAd != null;
    }

    /**
     * Saves the ad's icon as a PNG in the folder the game gave, then sends headline, body, call to
     * action and the icon's path, each followed by '*'.
     */
    public void ShowNativeList() {
        if (nativeListAd == null) {
            Log.e(TAG, "ShowNativeList: no native ad loaded");
            return;
        }
        File dir = new File(nativeAdsPath);
        // Creates the folder and any missing parents. The result is not checked, so a failure
        // shows up as the IOException below.
        dir.mkdirs();
        File icon = new File(dir, "native_ad_icon.png");
        // The icon is drawn scaled into a fixed 128 by 128 ARGB bitmap, whatever the drawable's
        // own size.
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Drawable drawable = nativeListAd.getIcon().getDrawable();
        drawable.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        drawable.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "ShowNativeList: cannot write " + icon, e);
            // After a failed write nothing is sent, so the game never gets a record without its
            // icon.
            return;
        }
        // Example: headline Play, body Fun, call to action Install and the icon path
        // dir/native_ad_icon.png give Play*Fun*Install*dir/native_ad_icon.png*. A '*' inside any
        // field would shift the parts the game splits out.
        iAds.sendNativeAdContent(nativeListAd.getHeadline() + "*" + nativeListAd.getBody() + "*"
                + nativeListAd.getCallToAction() + "*" + icon.getPath() + "*");
    }

    /**
     * Destroys the list ad and requests another; IsNativeAdLoaded returns false until the new one
     * arrives.
     */
    public void refresh_Native_AdMob() {
        if (nativeListAd != null) {
            nativeListAd.destroy();
            nativeListAd = null;
        }
        loadNativeList();
    }

    // OFFER WALL -----------------------------------------------------------
    /** Asks for the player's credits; they come back through IAds.onOfferwallAdCredited. */
    public void haveOfferWall() {
        // Nothing is returned here; the answer arrives in the offerwall listener set in createAds.
        IronSource.getOfferwallCredits();
    }

    public void showOfferWall(String placement) {
        // When the offerwall is unavailable this only logs, and the game gets no callback.
        if (IronSource.isOfferwallAvailable()) {
            IronSource.showOfferwall(placement);
        } else {
            Log.e(TAG, "offerwall not available");
        }
    }
}
