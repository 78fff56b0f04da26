/*
 * Robolectric tests of the activity's ad entry points. Each test starts the activity through
 * GameTestCase, then checks view visibility, what the game was told, and the lines the ad
 * libraries logged. Shown ads are counted from GoogleMobileAds log lines, and Back is sent
 * straight to onKeyDown. Several tests depend on static flags in App and UnityPlayerActivity that
 * GameTestCase resets before each test.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import ads.AdManager;
import ads.AdMobNativeFullScreenInterstitial;

public class AdsTest extends GameTestCase {

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
     * the number of matches. For example, "a shown\nb shown\n" split on "shown" gives 3 pieces, so
     * the count is 2. part is a regular expression.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void back() {
        // Sends only the down event, passed to onKeyDown directly rather than dispatched.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void appOpenAdShowsOnceAtFirstStart() {
        start();
        assertEquals(1, count(logged("GoogleMobileAds"), "AppOpenAd shown"));
        assertTrue(App.onCreatedShowed);
    }

    @Test
    public void appOpenAdIsNotShownWhenNoAdsWasBought() {
        // commit writes synchronously, so the flag is stored before the activity reads it during
        // start().
        RuntimeEnvironment.getApplication().getSharedPreferences("AdsPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("NoAdsAS", true).commit();
        start();
        assertFalse(logged("GoogleMobileAds").contains("AppOpenAd shown"));
        assertFalse(App.onCreatedShowed);
    }

    @Test
    public void homeThenReturnShowsOneResumeAdThatBackCloses() {
        start();
        // The homekey reason is what sets App.onResumeFlag; the next return from the background
        // uses it up.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(App.onResumeFlag);
        // Leaving and coming back shows the resume ad in nativeAdWrapper and clears the flag.
        controller.pause().stop().restart().start().resume();
        View resumeAd = AdManager.getInstance().nativeAdWrapper;
        assertEquals(View.VISIBLE, resumeAd.getVisibility());
        assertFalse(App.onResumeFlag);
        back();
        assertEquals(View.GONE, resumeAd.getVisibility());
        // A plain pause and resume, with the flag already cleared, must not show the ad again.
        controller.pause().resume();
        assertEquals(View.GONE, resumeAd.getVisibility());
    }

    @Test
    public void showBannerAndHideBanner() {
        start();
        activity.ShowBanner("TOP");
        idle();
        ViewGroup banner = activity.findViewById(R.id.banner_bottom);
        assertTrue(visible(R.id.banner_bottom) && banner.getChildCount() == 1);
        activity.HideBanner("");
        idle();
        assertFalse(visible(R.id.banner_bottom));
    }

    @Test
    public void showInterstitialFallsBackToTheNativeOneWhichPausesThePlayerUntilBack() {
        start();
        StartTest.RecordingPlayer player = new StartTest.RecordingPlayer(activity);
        // RecordingPlayer records pause and resume, so the test can see the engine stopped while
        // the native ad covers the screen.
        activity.mUnityPlayer = player;
        activity.ShowInterstitial("level");
        // The first call, with a placement, shows the AdMob interstitial; the next call, without
        // one, gets the native full-screen one.
        assertEquals(1, count(logged("GoogleMobileAds"), "InterstitialAd shown"));
        activity.ShowInterstitial();
        assertTrue(visible(R.id.native_fullscreen_interstitial));
        back();
        assertFalse(visible(R.id.native_fullscreen_interstitial));
        assertEquals("[pause, resume]", player.calls.toString());
    }

    @Test
    public void startInterstitialIsTriedOnceAndFallsBackToTheSecondNativeOne() {
        start();
        activity.ShowInterstitial("level");
        // The start set onCreatedShowed; clearing it lets ShowStartInterstital go on.
        App.onCreatedShowed = false;
        activity.ShowStartInterstital();
        assertTrue(visible(R.id.native_fullscreen_interstitial2));
        back();
        // A second call after Back shows nothing, because the start interstitial is tried only
        // once.
        activity.ShowStartInterstital();
        assertFalse(visible(R.id.native_fullscreen_interstitial2));
    }

    @Test
    public void showInterstitialNoAdmobRunsOnlyWithAdsOnClipChange() {
        start();
        activity.ShowInterstitial_NoAdmob();
        assertFalse(visible(R.id.native_fullscreen_interstitial));
        // The static _AdsOnClipChange gates this method; it is set to 1 here and reset to 0 before
        // each test.
        UnityPlayerActivity._AdsOnClipChange = 1;
        activity.ShowInterstitial_NoAdmob();
        assertTrue(visible(R.id.native_fullscreen_interstitial));
        assertEquals(0, count(logged("GoogleMobileAds"), "InterstitialAd shown"));
    }

    @Test
    public void rewardedVideoIsOfferedThenRewardsTheClip() {
        start();
        activity.HaveWW("");
        assertTrue(told().contains("Ads SetVideoTrue"));
        activity.ShowVideo("clip1");
        // The reward line carries the clip name passed to ShowVideo.
        assertTrue(told().contains("Ads VideoEndedGood clip1\n"));
    }

    @Test
    public void rewardedInterstitialIsOfferedThenRewardsOnClose() {
        start();
        activity.HaveRewInt("");
        assertTrue(told().contains("Ads SetRewIntTrue"));
        activity.ShowRewInterstitial("");
        assertTrue(visible(R.id.native_interstitial_rewarded));
        // No reward while the ad is open; closing it with Back grants the reward.
        assertFalse(told().contains("RewIntEndedGood"));
        back();
        assertTrue(told().contains("Ads RewIntEndedGood"));
    }

    @Test
    public void exitPanelShowsTheExitAdWhoseQuitFinishes() {
        start();
        activity.ShowExitPanel();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPanelWithoutAnAdTellsTheGame() {
        // Built without the idle() that start() runs, so work posted during setup has not run yet.
        // The activity field stays unset, and told() still works because it reads the captured
        // output.
        controller = org.robolectric.Robolectric.buildActivity(RecordingActivity.class).setup();
        controller.get().ShowExitPanel();
        assertTrue(told().contains("Ads NoExitPanelAd"));
    }

    @Test
    public void offerWallCreditsAreAskedAndTheWallShown() {
        start();
        activity.HaveOfferWall("");
        // The credits query logs its numbers under the AdManager tag.
        assertTrue(logged("AdManager").contains("offerwall credits: 0 of 0"));
        activity.ShowOfferWall("shop");
        assertTrue(logged("IronSource").contains("placement shop"));
    }

    @Test
    public void nativeListSendsTheAdWithItsIconFile() throws Exception {
        start();
        File folder = Files.createTempDirectory("native").toFile();
        // The path must be set before ShowNativeList, which writes the icon file into it.
        activity.SetNativeAdsPath(folder.getPath());
        activity.ShowNativeList("");
        File icon = new File(folder, "native_ad_icon.png");
        // The content line is joined by '*', with the unit id after "Ad" and the icon file path
        // near the end.
        assertTrue(told().contains("AdManager GetNativeAdContent Ad YOUR_ADMOB_NATIVE_LIST_UNIT_ID*"));
        assertTrue(told().contains("*Install*" + icon.getPath() + "*\n"));
        // 0x89 is the first byte of the PNG signature, so the icon was written as a PNG.
        assertEquals((byte) 0x89, Files.readAllBytes(icon.toPath())[0]);
        // refresh drops the loaded ad at once; the new one arrives only after the looper runs.
        activity.refresh_Native_AdMob();
        assertFalse(activity.IsNativeAdLoaded());
        idle();
        assertTrue(activity.IsNativeAdLoaded());
    }

    @Test
    public void anEmptyUnitIdFailsToLoad() {
        start();
        AdMobNativeFullScreenInterstitial view = new AdMobNativeFullScreenInterstitial(activity, null);
        // A one-element array lets the anonymous listener set the flag.
        final boolean[] failed = new boolean[1];
        view.setAdMobNativeFullScreenInterface(new AdMobNativeFullScreenInterstitial.AdMobNativeFullScreenInterface() {
            public void onInterstitialFailedToLoad() {
                failed[0] = true;
            }

            public void onInterstitialClosed() {
            }

            public void OnNativeOpened() {
            }

            public void onInterstitialLoaded() {
            }

            public void onInterstitalShown() {
            }
        });
        // An empty unit id makes the load fail; the failure callback arrives only after idle().
        view.LoadNativeAd(activity, "");
        idle();
        assertTrue(failed[0]);
        assertFalse(view.isNativeAdLoaded());
    }
}
