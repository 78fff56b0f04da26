/*
 * Hosts the Unity player view in a landscape activity and connects it to native ads, billing, Play
 * Games sign-in, Flurry analytics, review prompts and scheduled local notifications. Most public
 * methods take one String argument, and results go back to the game through
 * UnityPlayer.UnitySendMessage to named objects such as "Ads". The activity passes itself to the
 * manager classes as their callback interface, so ad rewards, purchases and sign-in changes arrive
 * through the overridden interface methods. Lifecycle, key, touch and memory events are forwarded
 * to the player. The back key is first offered to any open native ad. The notification variant and
 * first-open flag are stored in the "RATE_MANAGER_DATA" preferences, and reminders are
 * AlarmManager broadcasts told apart by request code.
 */
package com.unity3d.player;

import ads.AdManager;
import ads.IAds;
import ads.InnerRecevier;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.tasks.Task;

import googlegames.GoogleGamesManager;
import googlegames.IGoogleGames;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import notification.NotifReceiver;

import review.RateManager;

import selling.ISelling;
import selling.SellingManager;

import util.NetworkChangeReceiver;

/**
 * Implements the ad, billing and games callback interfaces itself, so the manager objects it
 * creates call straight back into the methods below.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, IAds, ISelling,
        IGoogleGames, LifecycleOwner {
    /**
     * Created in onCreate, so getLifecycle returns null before then. It is marked CREATED in
     * onCreate and STARTED in onStart.
     */
    private LifecycleRegistry lifecycleRegistry;
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    //Reklame===================================
    AdManager adManager;
    /**
     * Looked up in onCreate after setContentView, so both are null until then.
     */
    RelativeLayout bannerTopContainer, bannerBottomContainer;


    //=====================INNER_RECEIVER===========================
    InnerRecevier innerReceiver;

    /**
     * Notification ids; the first comes from BuildConfig.
     */
    public static int _notifID = BuildConfig.Notif_ID;
    public static int _notifID_rew = 200104;
    /**
     * Build switches copied from BuildConfig. The checks below treat any value above zero as on.
     */
    public static int _HasGPG = BuildConfig.HasGPG;
    public static int _HasLanguages = BuildConfig.HasLanguages;
    public static int _IseWeapons = BuildConfig.IseWeapons;
    public static int _AdsOnClipChange = BuildConfig.AdsOnClipChange;
    /**
     * Registered only on API 23 and newer, by registerNetworkBroadcastForNougat, and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver mNetworkReceiver;
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the install-source events are logged again
        // after each return to the foreground.
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
        DetaktujMarket();
    }



    GoogleGamesManager googleGamesManager;
    SellingManager sellingManager;

    /**
     * Built in onCreate. Every lifecycle, key and touch forwarder uses it directly, so they assume
     * onCreate has run.
     */
    protected UnityPlayer mUnityPlayer;
    RateManager rateManager;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so the title request
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        mNetworkReceiver = new NetworkChangeReceiver();
        // The value passes through the overridable hook and is written back into the "unity" extra
        // before UnityPlayer is constructed. The default hook returns it unchanged.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        // This activity is passed both as context and as the IUnityPlayerLifecycleEvents listener,
        // so onUnityPlayerUnloaded and onUnityPlayerQuitted are called back here.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(R.layout.main_activity);
        ((RelativeLayout) findViewById(R.id.for_unity)).addView(mUnityPlayer.getView(), -1, -1);
        bannerTopContainer = findViewById(R.id.banenr_top);
        bannerBottomContainer = findViewById(R.id.banner_bottom);
        // Must run before the opened-notification block below reads the variant with getNotifType.
        // On the first launch it stores a random 0, 1 or 2.
        setNotifType();
        adManager = AdManager.getInstance();
        // The shared ad manager gets this activity both as context and as the IAds callback that
        // receives videoRewarded and the native interstitial events.
        adManager.createAds(this, this);
        mUnityPlayer.requestFocus();
        //------------INNER_RECEIVER----------------------
        innerReceiver = new InnerRecevier();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are asked to close, for
        // example when Home is pressed. The receiver is removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver, intentFilter);
        // Play Games is set up only when the build flag is positive; otherwise googleGamesManager
        // stays null.
        if (_HasGPG > 0) {
            googleGamesManager = GoogleGamesManager.getInstance();
            googleGamesManager.initGoogleGames(this, this);
        }
        // Billing is always set up, with this activity as the ISelling callback for itemBuyed and
        // setPrices.
        sellingManager = new SellingManager(this, this);

        // Schedules the two weekly reminders unless one already exists, then fills the
        // installed-package lists that checkInstApps reports.
        setDefaultNotifications();
        getInstaledApps();

        //notification openned
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A launch from a notification carries not_id. Without it the value is -1.
            int receivedValue = extras.getInt("not_id", -1);
            Log.e("receivedValue", "" + receivedValue);
            try {
                // The stored variant picks the event suffix: 0 gives "ex", 1 "yt" and 2 "hl". Any
                // other value leaves the suffix empty, so the event is just "notificationClick".
                int notifPosition = getNotifType();
                String suffix = "";
                if (notifPosition == 0) {
                    suffix = "ex";
                } else if (notifPosition == 1) {
                    suffix = "yt";
                } else if (notifPosition == 2) {
                    suffix = "hl";
                }

                // The map holds the device language, country, local time as "HH:mm a", the id, and
                // the text at that index in the notifications array. For example, not_id 2 with
                // variant 1 logs "notificationClickyt" with the third array entry. Any exception
                // or error in this block is swallowed.
                String[] notifications = getResources().getStringArray(R.array.notifications);

                String currentDateTimeString = new SimpleDateFormat("HH:mm a").format(Calendar.getInstance().getTime());
                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                String country = Resources.getSystem().getConfiguration().locale.getCountry();
                Map<String, String> map = new HashMap<String, String>();
                map.put("language", language);
                map.put("country", country);
                map.put("time", currentDateTimeString);
                map.put("id", receivedValue + "");
                map.put("notif", notifications[receivedValue]);
                if (receivedValue >= 0) {
                    callFlurry("notificationClick" + suffix, map);
                }
            } catch (Exception | Error e) {

            }
        }

        // The language_set string resource is sent to the _LNG object's SetLanguage. If that
        // resource is missing, "local_en" is sent instead.
        if (_HasLanguages > 0) {
            try {
                UnityPlayer.UnitySendMessage("_LNG", "SetLanguage", getResources().getString(R.string.language_set));
                Log.e("SetLanguage", "language_set");
            } catch (Resources.NotFoundException e) {
                UnityPlayer.UnitySendMessage("_LNG", "SetLanguage", "local_en");
                e.printStackTrace();
                Log.e("SetLanguage", "local_en");
            }

        }

        // A rate manager is built for this activity, and setSessionCount counts this launch as a
        // session.
        rateManager = new RateManager(this);
        rateManager.setSessionCount();
        registerNetworkBroadcastForNougat();

        openApp();

    }

    /**
     * Reads and clears the FirstOpen flag in one call. The first call returns true and stores
     * false, so every later call returns false.
     */
    private boolean isFirstOpen() {
        boolean firstOpen = true;
        SharedPreferences sPrefs = getSharedPreferences(
                "RATE_MANAGER_DATA", MODE_PRIVATE);
        if (sPrefs != null) {
            firstOpen = sPrefs.getBoolean("FirstOpen", true);
        }
        if (firstOpen) {
            SharedPreferences.Editor ed = sPrefs.edit();
            ed.putBoolean("FirstOpen", false);
            ed.apply();
        }
        return firstOpen;
    }
    /**
     * Returns the stored notification variant, or -1 when none has been chosen yet.
     */
    private int getNotifType() {
        int flow = -1;
        SharedPreferences sPrefs = getSharedPreferences(
                "RATE_MANAGER_DATA", MODE_PRIVATE);
        if (sPrefs != null) {
            flow = sPrefs.getInt("notifPosition", -1);
        }
        return flow;
    }
    /**
     * The variant is chosen once and kept for all later launches. nextInt(100) % 3 maps 0..99 to
     * 0, 1 or 2; for example 58 gives 1. Over 0..99 this yields 34 zeros and 33 of each other
     * value.
     */
    private void setNotifType() {
        int flow = -1;
        flow = getNotifType();
        if (flow == -1) {
            Random r = new Random();
            int num = r.nextInt(100);
            flow = num % 3;
            SharedPreferences sPrefs = getSharedPreferences(
                    "RATE_MANAGER_DATA", MODE_PRIVATE);
            SharedPreferences.Editor ed = sPrefs.edit();
            ed.putInt("notifPosition", flow);
            ed.apply();
        }
    }

    /**
     * Registers at runtime only on API 23 and newer. Any exception or error during registration is
     * ignored.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception | Error e) {

            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered.
     * That is the case below API 23 or after a failed registration, so the exception is caught and
     * printed.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {

        }
    }

    /**
     * Relies on googleGamesManager having been created in onCreate, which needs _HasGPG above
     * zero.
     */
    public void InitGooglePLayGames() {
        googleGamesManager.initGoogleGames(this, this);
    }

    @Override
    public void openRewardPanel() {
        if (rewardPanelFlag) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("_init_menu", "OpenLockedWeaponsPanel", "");
                    Log.e("rewpaneltest131", "run: ");
                }
            }, 2500);
        }
        rewardPanelFlag = false;
    }

    @Override
    public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keep the latest intent available to the player.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.destroy();
        super.onDestroy();
        if (innerReceiver != null) {
            try {
                unregisterReceiver(innerReceiver);
            } catch (Error e) {

            }
        }
        unregisterNetworkChanges();
    }


    @Override
    protected void onPause() {
        // Pause and resume are forwarded to both the player and the ad manager.
        super.onPause();
        mUnityPlayer.pause();
        if (adManager != null)
            adManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        if (adManager != null)
            adManager.onResume();
        // On a resume flagged by App.onResumeFlag, at most one ad shows. The order is the native
        // ad, then the second and first app-open managers, then a cross-promo interstitial; each
        // is tried only if the one before returned false. The flag is then cleared, so later
        // resumes show nothing until it is set again. If any call throws, the clear is skipped and
        // the flag stays set.
        try {
            if (App.onResumeFlag) {
                if (adManager.showAdmobNativeOnResume()){

                }else if (App.appOpenManagerResume2.showAdIfAvailable()){

                }else if (App.appOpenManagerResume.showAdIfAvailable()){

                }else {
                    adManager.showCrossPromoInterstitialOnResume();
                }
                App.onResumeFlag = false;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events carry repeated keys or a character string and go straight to the
        // player. All other key events take the normal path into onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Mirrors onKeyDown so that the player never gets a back key-up without its key-down while a
     * native ad is open, nor after the key-down closed one (onKeyDown tracks that key).
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.isTracking())
                return true;
            if (adManager.nativeAdWrapper != null) {
                if (adManager.nativeAdWrapper.getVisibility() == View.VISIBLE) {
                    adManager.destroy_Native_AdMob();
                    return true;
                }
            }
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible native ad wrapper, then a native interstitial if
        // closeNativeInterstitial reports it closed one. In both cases startTracking marks the key
        // so onKeyUp swallows the release. The player receives back only when neither ad was open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adManager.nativeAdWrapper != null) {
                if (adManager.nativeAdWrapper.getVisibility() == View.VISIBLE) {
                    adManager.destroy_Native_AdMob();
                    event.startTracking();
                    return true;
                }
            }
            if (adManager.closeNativeInterstitial()) {
                event.startTracking();
                return true;
            }
        }
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Touch and generic motion events, such as joystick or mouse input, go to the player
     * unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public void Share() {
        // Shares plain text carrying the store link built from this app's package name, through a
        // system chooser. FLAG_ACTIVITY_NEW_DOCUMENT opens the chosen target as its own recents
        // entry.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out our game Stickman Arrow Shooting 2 \u2013 Multiplayer Game");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(sharingIntent, "Stickman Arrow Shooting 2 \u2013 Multiplayer Game"));
    }

    /**
     * The argument is ignored. Share, MoreGames and Rate each have a String overload that calls
     * the no-argument version.
     */
    public void Share(String data) {
        Share();
    }

    public void MoreGames() {
        // Opens the store developer page through an ACTION_VIEW on an https link.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
        }
    }

    public void MoreGames(String data) {
        MoreGames();
    }

    public void Rate() {
        // Tries the market: scheme first so a store app can open directly. If no app handles it,
        // ActivityNotFoundException falls back to the web page for the same package.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void Rate(String data) {
        Rate();
    }
    /**
     * Logs a parameterless event off the UI thread. AsyncTask.execute(Runnable) uses the serial
     * executor, so events from these helpers are sent in call order.
     */
    public void callFlurry_single(final String data) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent(data);
            }
        });
    }

    /**
     * Despite its plain signature, this goes through FlurryCall2, so eventName must contain the
     * *** separator described there.
     */
    public void callFlurry( String eventName) {
        FlurryCall2(eventName);
    }

    /**
     * The map is read later by the background Runnable, so callers must not change it after this
     * call.
     */
    public void callFlurry(final String eventName, final Map<String, String> eventParams) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent(eventName, eventParams);

            }
        });
    }

    /**
     * Same as callFlurry_single: one plain event logged off the UI thread.
     */
    public void FlurryCall(final String name) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent(name);
            }
        });
    }

    /**
     * Splits name into an event name and a click parameter. StringTokenizer treats each '*' as a
     * delimiter and collapses runs of them. For example, "Started -> Market:***googleplay" logs
     * event "Started -> Market:" with click "googleplay". A name with only one token makes the
     * second nextToken throw NoSuchElementException inside the Runnable, and no event is logged.
     */
    public void FlurryCall2(final String name) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Log.e("filter", "flurry" + name + "!!!!");
                StringTokenizer st = new StringTokenizer(name, "***");
                String part1 = st.nextToken();
                String part2 = st.nextToken();
                Log.e("part1", part1);
                Log.e("part2", part2);
                Map<String, String> dict = new HashMap<String, String>();
                dict.put("click", part2);
                FlurryAgent.logEvent(part1, dict);
            }
        });
    }

    /**
     * Another alias for FlurryCall2, using the same *** format.
     */
    public void callFlurry_2(String name) {

        FlurryCall2(name);
    }

    // REKLAME ---------------------------------------------------------------
    public void ShowBanner(final String position) {
        // Banner calls move to the UI thread because Android views may only be changed there. The
        // position argument is only logged; the banner is always requested at "DOWN".
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              Log.e("showBanner", "position : " + position);
                                adManager.showBanner("DOWN");
                          }
                      }
        );
    }

    public void HideBanner(final String position) {
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                                adManager.hideBanner();
                          }
                      }
        );
    }

    /**
     * The false first argument separates this regular interstitial from the start-of-game call in
     * ShowStartInterstital. The no-argument overload passes the position "xxx".
     */
    public void ShowInterstitial(String position) {
        Log.e("Reklama_3back", "showInterstitial_Regular");
        adManager.showInterstitial(false, position);
    }

    public void ShowInterstitial() {
        Log.e("Reklama_3back", "showInterstitial_Regular");
        adManager.showInterstitial(false, "xxx");
    }

    public void ShowInterstitial_NoAdmob() {
        // Runs only when the AdsOnClipChange build flag is positive.
        if (_AdsOnClipChange > 0) {
            Log.e("SarzerReklama", "showInterstitial_NoAdmob");
            adManager.showInterstitial_NoAdmob(false);
        }
    }

    public void ShowStartInterstital() {
        // App.onCreatedShowed is static, so the start interstitial shows at most once per process,
        // even if the activity is recreated.
        if (!App.onCreatedShowed) {
            App.onCreatedShowed = true;
            adManager.showInterstitial(true, "start");
        }
    }

    public void HaveWW(String data) {
        // Replies only when a rewarded video is ready. Otherwise nothing is sent, and the game
        // keeps its earlier state.
        if (adManager.haveVideo()) {
            UnityPlayer.UnitySendMessage("Ads", "SetVideoTrue", "");
        }
    }

    public void HaveRewInt(String data) {
        if (adManager.HaveRewInt()) {
            UnityPlayer.UnitySendMessage("Ads", "SetRewIntTrue", "");
            Log.e("HaveRewInt", "run: " + data);
        }
    }

    //-----------REWARDED VIDEO------------------------
    public String videoId = "";
    /**
     * When true, the next openRewardPanel call schedules the locked-weapons panel. openRewardPanel
     * always resets it to false.
     */
    private boolean rewardPanelFlag = false;

    public void ShowVideo(String data) {
        // The id is kept so videoRewarded can send it back. videoRewardedInterstitial also sends
        // this field, which ShowRewInterstitial does not change.
        videoId = data;
        adManager.showVideo();
    }

    public void ShowRewInterstitial(String data) {
        adManager.showRewardedInterstitial();
    }

    public void show_custom_exit(String data) {
        ShowExitPanel();
    }

    public void ShowExitPanel() {
        try {
            // Priority for the exit flow: a review dialog when RateManager allows one, otherwise
            // an exit ad, otherwise NoExitPanelAd is sent to the game. Any exception or error is
            // swallowed.
            if (rateManager.canShowReview()) {
                rateManager.showReviewDialog("exit");
            } else if (adManager.haveExitAd()) {
                Log.e("crossPromotest", "ShowExitPanel 313: ");
                adManager.showExitDialog();
            } else {
                UnityPlayer.UnitySendMessage("Ads", "NoExitPanelAd", "");
            }
        } catch (Exception | Error e) {

        }
    }

    public void HaveOfferWall(String data) {
        // Both offer-wall calls pass straight to the ad manager. The credit callback below ignores
        // its counts.
        adManager.haveOfferWall();
    }

    public void ShowOfferWall(String data) {
        adManager.showOfferWall(data);
    }

    @Override
    public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
    }


    @Override
    public void videoRewarded() {
        Log.e("Result : videoRewarded", "VideoEndedGood   UnitySendMessage");
        UnityPlayer.UnitySendMessage("Ads", "VideoEndedGood", videoId);
    }

    @Override
    public void videoRewardedInterstitial() {
        Log.e("Result : rew int", "videoRewardedInterstitial   UnitySendMessage");
        UnityPlayer.UnitySendMessage("Ads", "RewIntEndedGood", videoId);

    }

    /**
     * Native interstitials pause the player while they are open. On close the player resumes, and
     * a pending reward panel may be scheduled.
     */
    @Override
    public void nativeInterstitialClose() {
        mUnityPlayer.resume();
        openRewardPanel();
    }

    @Override
    public void nativeInterstitialOpen() {
        mUnityPlayer.pause();
    }
    // ----------------------------NATIVE ADS---------------------------

    public void SetNativeAdsPath(String path) {
        adManager.SetNativeAdsPath(path);
    }

    public void ShowNativeList(String data) {
        Log.e("ShowNativeList", "ShowNativeList: ");
        adManager.ShowNativeList();
    }

    @Override
    public void sendNativeAdContent(String data) {
        // Native ad content from the ad manager is passed unchanged to the AdManager object's
        // GetNativeAdContent.
        UnityPlayer.UnitySendMessage("AdManager", "GetNativeAdContent", data);
    }

    public boolean IsNativeAdLoaded() {
        return adManager.IsNativeAdLoaded();
    }

    public void prikaziNativeP() {
        // Shows the same native list as ShowNativeList, under a different log tag.
        Log.e("ShowNativeList", "ShowNativeList:2 ");
        adManager.ShowNativeList();
    }

    public void refresh_Native_AdMob() {
        adManager.refresh_Native_AdMob();
    }

    /**
     * Set true when HasCameraaPremission finds the permission granted above API 23, or when a
     * grant arrives on a device with a flash. flashLightOn does nothing while it is false, and
     * nothing here sets it back to false.
     */
    boolean camSupp = false;

    public void Flash(String data) {
        // On API 23 and below the check returns true without setting camSupp, so the flash there
        // depends on camSupp having been set earlier.
        if (HasCameraaPremission()) {
            flashLightOn("");
        }
    }

    public void checkInstApps(String data) {
        checkInstApps();
    }

    public void checkInstApps() {
        try {
            // Refreshes the lists, then sends the installed names, each followed by "*". For
            // example, ["a.b", "c.d"] becomes "a.b*c.d*". Nothing is sent when none of the listed
            // packages is installed, and any throwable is swallowed.
            getInstaledApps();
            if (instaledApps != null && instaledApps.size() > 0) {
                String packs = "";
                for (int i = 0; i < instaledApps.size(); i++) {
                    packs = packs + instaledApps.get(i) + "*";
                }
                UnityPlayer.UnitySendMessage("MiniGames", "InstalledApps", packs);
            }
        } catch (Throwable t) {

        }
    }

    public boolean HasCameraaPremission() {
        // Returns true without checking on API 23 and below. Above that, it asks ContextCompat and
        // sets camSupp when the permission is granted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return true;
        }
        Context appContext = getApplicationContext();


        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camSupp = true;
            Log.e("!!!PREMISSIoN", "hasPremission TRUE");
            return true;
        } else {
            Log.e("!!!PREMISSIoN", "hasPremission FALSE");
            return false;
        }
    }

    public void RequestCameraPremission() {
        // Request code 1 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The answer goes to _podaci_DD when the weapons flag is positive, otherwise to Game, as
        // "true" or "false". An empty grantResults, which the platform returns when the request is
        // interrupted, counts as a denial. On a grant, camSupp is set only if the device reports a
        // camera flash.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (_IseWeapons > 0) {
                        UnityPlayer.UnitySendMessage("_podaci_DD", "GivePremissionToCameraFromAS", "true");

                    } else {
                        UnityPlayer.UnitySendMessage("Game", "GivePremissionToCameraFromAS", "true");

                    }
                    try {
                        PackageManager packageManager = getPackageManager();
                        if (packageManager.hasSystemFeature(
                                PackageManager.FEATURE_CAMERA_FLASH)) {
                            camSupp = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    if (_IseWeapons > 0) {
                        UnityPlayer.UnitySendMessage("_podaci_DD", "GivePremissionToCameraFromAS", "false");

                    } else {
                        UnityPlayer.UnitySendMessage("Game", "GivePremissionToCameraFromAS", "false");

                    }


                }
                return;
            }

        }
    }

    public void Vibrate(String data) {
        Log.e("Vibrate", "Vibrate");

        // The 30 ms vibration runs 100 ms later on the main looper. A failure inside the Runnable
        // is caught and printed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ((Vibrator) UnityPlayerActivity.this.getSystemService(VIBRATOR_SERVICE)).vibrate(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

        Integer.valueOf("0" + data);
    }

    /**
     * Static legacy camera handle and parameters used by the flash path below API 23. A null value
     * there throws NullPointerException, which that path catches and logs.
     */
    public static Camera cam = null;
    public static Camera.Parameters params = null;
    /**
     * Records whether the torch was actually turned on, so the off step only acts after a
     * successful on step.
     */
    boolean flashStatus = false;

    /**
     * Makes a short flash only when camSupp is set. The torch turns on 50 ms after the call and
     * off at 100 ms, leaving it lit for about 50 ms. flashStatus is cleared first, so a failed on
     * step leaves the off step doing nothing.
     */
    public void flashLightOn(String data) {
        try {
            if (camSupp) {
                flashStatus = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                CameraManager camManager = (CameraManager) UnityPlayerActivity.this.getSystemService(Context.CAMERA_SERVICE);
                                // Uses the first entry of getCameraIdList. An empty list throws,
                                // and the exception is caught.
                                String cameraId = camManager.getCameraIdList()[0];
                                camManager.setTorchMode(cameraId, true);
                                flashStatus = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (params.getSupportedFlashModes().contains(
                                        Camera.Parameters.FLASH_MODE_TORCH)) {
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                                    cam.setParameters(params);
                                    flashStatus = true;
                                    Log.e("flashLightOnFLASH_MOD", "flashLightOnFLASH_MOD");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception e", "Exception e");
                            }
                        }
                    }
                }, 50);


                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flashStatus) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                try {
                                    CameraManager camManager = (CameraManager) UnityPlayerActivity.this.getSystemService(Context.CAMERA_SERVICE);
                                    String cameraId = camManager.getCameraIdList()[0];
                                    camManager.setTorchMode(cameraId, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    cam.setParameters(params);
                                    Log.e("flashLightOnFLASH_OFF", "flashLightOnFLASH_OFF");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("printStackTrace e", "printStackTrace e");

                                }
                            }
                        }
                    }
                }, 100);


            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Exception flashLightOn()", Toast.LENGTH_SHORT).show();
            Log.e("LENGTH_SHORT", "LENGTH_SHORT");
        }
    }
    //SELLING----------------------------

    //kons
    public void Buy(String data) {
        // The true flag marks a consumable item; BuyNonConsumable passes false to the same call.
        sellingManager.buyItem(data, true);
    }

    //non_kons
    public void BuyNonConsumable(String data) {
        sellingManager.buyItem(data, false);
    }

    public void Subscribe(String data) {
        sellingManager.subscribe(data);
    }

    public void CancelSubscribe(String data) {
        sellingManager.cancelSubscribe(data);
    }

    //selling-------------------------
    @Override
    public void itemBuyed(String itemId) {
        // Purchase results and price lists from the billing manager are relayed to the Ads object
        // as IsBuyed and SetPrices.
        UnityPlayer.UnitySendMessage("Ads", "IsBuyed", itemId);
    }

    @Override
    public void setPrices(String prices) {
        UnityPlayer.UnitySendMessage("Ads", "SetPrices", prices);
    }

    //GOOGLE GAMES---------------------------------------
    public void LogIn(String data) {
        // Starts the sign-in flow; its result returns through onActivityResult under RC_SIGN_IN.
        Log.e("initLogIn", "LogIn");
        googleGamesManager.startSignInIntent();
    }

    public void LogOut(String data) {
        googleGamesManager.signOut();
    }

    public void AddScore(String data) {
        Log.e("AddScore", "AddScore" + data);
        // Expects two integers joined by "_" and passes the second, then the first, to
        // submitScore. For example, "3_1500" calls submitScore(1500, 3). Nothing is submitted
        // unless the player is signed in.
        String[] dataArray = data.split("_");
        if (dataArray != null && dataArray[0] != null && googleGamesManager.isSignedIn()) {
            googleGamesManager.submitScore(Integer.parseInt(dataArray[1]), Integer.parseInt(dataArray[0]));
        }
    }

    public void LeaderboardOpen(String leaderboardId) {
        googleGamesManager.onShowLeaderboardsRequested(leaderboardId);
    }

    @Override
    public void setLogin(boolean value, String currentUserName) {
        // Reports the sign-in state to the Ads object: IsLogIn with the user name when signed in,
        // LogOut otherwise.
        Log.e("isLogin", currentUserName);
        if (value) {
            UnityPlayer.UnitySendMessage("Ads", "IsLogIn", currentUserName);
        } else {
            UnityPlayer.UnitySendMessage("Ads", "LogOut", currentUserName);

        }
    }

    //achivements
    public void ShowAch(String data) {
        googleGamesManager.onShowAchievementsRequested();
    }

    public void UnlockAch(String achievement_data) {
        // The argument must be a decimal integer; anything else throws NumberFormatException to
        // the caller.
        int data = Integer.parseInt(achievement_data);
        googleGamesManager.unlockAchivement(data);
    }

    public void IncrementAch(String data) {
        // Expects "a_b" with two integer parts, passed in that order; for example, "2_5" calls
        // incrementAchivement(2, 5). Input with fewer than two parts is ignored, and a parse error
        // is swallowed.
        String[] dataArray = data.split("_");
        if (dataArray != null && dataArray.length > 1) {
            try {
                googleGamesManager.incrementAchivement(Integer.parseInt(dataArray[0]), Integer.parseInt(dataArray[1]));
            } catch (Exception e) {

            }

        }

    }

    // User Icon ----------------------------
    Bitmap bm;
    /**
     * bm holds the last image captured by setImage and stays null until setImage's delayed step
     * has run. path_UserImage_Str is the directory set by SetIconPath.
     */
    String path_UserImage_Str = "";

    @Override
    public void setImage(String path) {
        // Loads the image at the URI into iconView. Two seconds later it copies the view's drawing
        // cache into bm and sends SendImagePath. If the load has not finished by then, the cache
        // holds whatever the view was showing.
        final ImageView iconView = findViewById(R.id.iconView);
        iconView.setDrawingCacheEnabled(true);
        ImageManager.create(this).loadImage(iconView, Uri.parse(path));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bm = iconView.getDrawingCache();
                try {
                    UnityPlayer.UnitySendMessage("Ads", "SendImagePath", "");
                } catch (Exception ex) {
                }
            }
        }, 2000);
    }

    public void SetIconPath(String path) {
        // Replaces the directory contents: its entries are deleted first, then bm is written there
        // as usericon.png.
        path_UserImage_Str = path;
        DeleteUserIcon();
        SaveUserIconToDirectory();
    }

    /**
     * Creates the directory if needed and writes bm as PNG; the PNG encoder ignores the quality
     * value 100. UpdatePic is sent only after a successful write. Any failure, including a null
     * bm, is printed, and nothing is sent.
     */
    private void SaveUserIconToDirectory() {
        File direct = new File(path_UserImage_Str);
        if (!direct.exists()) {
            File wallpaperDirectory = new File(path_UserImage_Str);
            wallpaperDirectory.mkdirs();
        }
        File file = new File(new File(path_UserImage_Str), "usericon.png");

        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            UnityPlayer.UnitySendMessage("Ads", "UpdatePic", "usericon");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes each entry directly inside the directory. File.delete fails silently on non-empty
     * subfolders, so only files and empty folders are removed.
     */
    private void DeleteUserIcon() {
        try {
            File dir = new File(path_UserImage_Str);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the DATA column of the first row for the URI. The finally block always closes the
     * cursor, even when the query or read throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns bm's raw pixels, not an encoded image; the length is getByteCount. For example, a 96
     * x 96 ARGB_8888 bitmap gives 36864 bytes. Returns null if bm is missing or the copy fails.
     */
    public byte[] getUserImage(final String data) {
        byte[] byteBitmapArray = null;
        try {
            ByteBuffer byteBuffer = ByteBuffer.allocate(bm.getByteCount());
            bm.copyPixelsToBuffer(byteBuffer);
            byteBitmapArray = byteBuffer.array();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return byteBitmapArray;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A failed sign-in marks the games manager disconnected and shows a toast, with a fallback
        // text when the exception has no message.
        if (requestCode == GoogleGamesManager.RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; otherwise
                // the account is handed to onConnected.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                googleGamesManager.onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();

                if (message == null || message.isEmpty()) {
                    message = "onActivityrESULTException";
                }

                googleGamesManager.onDisconnected();
                // Copied into a final local so the UI Runnable can capture it.
                final String finalMessage = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UnityPlayerActivity.this, finalMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // RESULT_CANCELED is the result returned when the leaderboard screen is closed.
        if (requestCode == GoogleGamesManager.RC_LEADERBOARD_UI && resultCode == RESULT_CANCELED) {
            googleGamesManager.leaderboardClosed();
        }
    }

    /**
     * Cancels only the reminder under request code 12346. AlarmManager matches on intent and
     * request code, so the second weekly reminder under 12347 stays.
     */
    private void CancelNotifications() {
        Intent i = new Intent(getApplicationContext(), NotifReceiver.class);
        int UNIQUE_REQUEST_CODE = 12346;
        PendingIntent pd = PendingIntent.getBroadcast(getApplicationContext(), UNIQUE_REQUEST_CODE, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pd);
    }

    /**
     * getBroadcast with FLAG_NO_CREATE returns null when no broadcast under 12346 exists, and only
     * then are the reminders scheduled. They are set 3 and 6 seconds later on this thread's
     * Handler: 12346 from ActionDate(false) and 12347 from ActionDate(true).
     */
    private void setDefaultNotifications() {
        int UNIQUE_REQUEST_CODE = 12346;
        Intent i = new Intent(UnityPlayerActivity.this, NotifReceiver.class);
        PendingIntent pi2use = PendingIntent.getBroadcast(getApplicationContext(), UNIQUE_REQUEST_CODE, i, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        boolean isEventNotificationEstabilished = (pi2use != null);
        if (isEventNotificationEstabilished) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SetNotification(ActionDate(false), UNIQUE_REQUEST_CODE);
                }
            }, 3000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SetNotification(ActionDate(true), UNIQUE_REQUEST_CODE + 1);
                }
            }, 6000);


        }
    }

    // Weekly repeating notification starting at the given date
    public void SetNotification(Calendar calendar, int NOTIFICATION_ID) {
        Intent notifyIntent = new Intent(this, NotifReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this id. Setting an alarm for the same
        // PendingIntent replaces the earlier one, so repeat calls do not stack. INTERVAL_DAY * 7
        // repeats weekly.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), NOTIFICATION_ID, notifyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

    /**
     * Schedules up to three one-shot reminders at 18:30:30 on each of the next three days, under
     * notifId, notifId + 1 and notifId + 2. daysLeft, read with a default of 7, sets how many: 2
     * gives only tomorrow, 3 gives two, and 4 or more gives all three. The value is written back
     * unchanged, which stores 7 on first use.
     */
    public void setRewardNotif(int notifId) {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        int daysLeft = sharedPreferences.getInt("daysLeft", 7);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("daysLeft", daysLeft);
        editor.commit();
        Log.e("notificationTest", "setRewardNotif: " + daysLeft);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 30);
        // The clock time is set before adding the day, so the first alarm is tomorrow even when
        // 18:30 today is still ahead.
        calendar.add(Calendar.DATE, 1);
        SimpleDateFormat format = new SimpleDateFormat("EEE yyyy/MM/dd HH:mm:ss");
        Log.e("ALARM 1", format.format(calendar.getTime()));
        if (daysLeft > 1) {
            Intent myIntent = new Intent(this, NotifReceiver.class);
            myIntent.putExtra("notifType", "rew");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notifId, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        calendar.add(Calendar.DATE, 1);
        Log.e("ALARM 2", format.format(calendar.getTime()));
        if (daysLeft > 2) {
            Intent myIntent = new Intent(this, NotifReceiver.class);
            myIntent.putExtra("notifType", "rew");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notifId + 1, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

        calendar.add(Calendar.DATE, 1);
        Log.e("ALARM 2", format.format(calendar.getTime()));
        if (daysLeft > 3) {
            Intent myIntent = new Intent(this, NotifReceiver.class);
            myIntent.putExtra("notifType", "rew");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notifId + 2, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    public void SetDailyRewardNotif(String data) {
        DailyRewardNotif(this);
    }

    /**
     * Schedules one reminder about 24 hours ahead unless a broadcast under 100001 already exists.
     * From 20:00 on, the hour drops to 18 with the same minutes; for example, 21:15 now gives
     * 18:15 tomorrow. The check uses an intent without extras, and PendingIntent matching ignores
     * extras, so it still finds the one created here.
     */
    void DailyRewardNotif(Context context) {
        Calendar calendar = Calendar.getInstance();
        long timeInMills = Calendar.getInstance().getTimeInMillis();
        long dayInMills = 24 * 60 * 60 * 1000;
        timeInMills += dayInMills;
        calendar.setTimeInMillis(timeInMills);
        if (calendar.get(Calendar.HOUR_OF_DAY) > 19) {
            calendar.set(Calendar.HOUR_OF_DAY, 18);
        }
        Log.e("ALARMTIMEDNOTIFICATION", new SimpleDateFormat("EEE yyyy/MM/dd HH:mm:ss").format(calendar.getTime()));
        Intent checkIntent = new Intent(this, NotifReceiver.class);
        int DAILY_REWARD = 100001;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), DAILY_REWARD, checkIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent == null) {
            Intent myIntent = new Intent(this, NotifReceiver.class);
            myIntent.putExtra("notifID", DAILY_REWARD);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), DAILY_REWARD, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent2);
        }
    }

    /**
     * Picks 1h30m or 2h ahead with nextInt(100) % 2, where even gives 1h30m, and sends that text
     * as unlockNotif. A resulting hour from 21 on moves to 13 the next day with the same minutes;
     * for example, 20:10 plus 1h30m gives 21:40, which becomes 13:40 tomorrow. Request code 100031
     * with FLAG_UPDATE_CURRENT makes a later call replace this alarm.
     */
    void FirstOpenRewardNotif() {
        Calendar calendar = Calendar.getInstance();
        Random r = new Random();
        int num = r.nextInt(100);
        int result = num % 2;
        String text = "";
        if (result == 0) {
            calendar.add(Calendar.HOUR, 1);
            calendar.add(Calendar.MINUTE, 30);
            text = "1h30m";
        } else {
            text = "2h";
            calendar.add(Calendar.HOUR, 2);
        }
        if (calendar.get(Calendar.HOUR_OF_DAY) > 20) {
            calendar.set(Calendar.HOUR_OF_DAY, 13);
            calendar.add(Calendar.DATE, 1);
        }
        Intent myIntent = new Intent(this, NotifReceiver.class);
        myIntent.putExtra("notifType", "unlock_one");
        myIntent.putExtra("unlockNotif", text);
        int DAILY_REWARD = 100031;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), DAILY_REWARD, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Sets six one-shot reminders at 13 o'clock with the current minutes and seconds. The offsets
     * accumulate, so they fall 1, 2, 3, 7, 10 and 15 days from today, under ids 110031 to 110036.
     */
    void FirstOpenRewardEveryDay() {
        Intent myIntent = new Intent(this, NotifReceiver.class);
        myIntent.putExtra("notifType", "unlock_one_every_day");
        myIntent.putExtra("unlockNotif", "unlock_one_every_day");
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 13);
        calendar.add(Calendar.DATE, 1);
        SimpleDateFormat format = new SimpleDateFormat("EEE yyyy/MM/dd HH:mm:ss");

        Log.e("AlarmEveryDayTest", "" + format.format(calendar.getTime()));


        int DAILY_REWARD = 110031;
        // setAlarm reads the time immediately, so later changes to calendar do not move alarms
        // already set.
        setAlarm(calendar, DAILY_REWARD);
        calendar.add(Calendar.DATE, 1);
        DAILY_REWARD = 110032;
        Log.e("AlarmEveryDayTest2", "" + format.format(calendar.getTime()));
        setAlarm(calendar, DAILY_REWARD);


        calendar.add(Calendar.DATE, 1);
        DAILY_REWARD = 110033;
        Log.e("AlarmEveryDayTest3", "" + format.format(calendar.getTime()));
        setAlarm(calendar, DAILY_REWARD);


        calendar.add(Calendar.DATE, 4);
        DAILY_REWARD = 110034;
        Log.e("AlarmEveryDayTest3", "" + format.format(calendar.getTime()));
        setAlarm(calendar, DAILY_REWARD);


        calendar.add(Calendar.DATE, 3);
        DAILY_REWARD = 110035;
        Log.e("AlarmEveryDayTest3", "" + format.format(calendar.getTime()));
        setAlarm(calendar, DAILY_REWARD);


        calendar.add(Calendar.DATE, 5);
        DAILY_REWARD = 110036;
        Log.e("AlarmEveryDayTest3", "" + format.format(calendar.getTime()));
        setAlarm(calendar, DAILY_REWARD);
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm carrying the unlock-every-day extras. Reusing a request
     * code replaces the earlier alarm through FLAG_UPDATE_CURRENT.
     */
    private void setAlarm(Calendar calendar, int alarmNumber) {
        Intent myIntent = new Intent(this, NotifReceiver.class);
        myIntent.putExtra("notifType", "unlock_one_every_day");
        myIntent.putExtra("unlockNotif", "unlock_one_every_day");


        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), alarmNumber, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }

    /**
     * Builds the next weekly slot at 19:00:00. The +1 day below moves Tuesday and Friday to
     * Wednesday or Saturday. The result is always at least 24 hours ahead.
     */
    public Calendar ActionDate(boolean odd) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarSet = Calendar.getInstance();

        int thisDay = Calendar.TUESDAY;
        if (odd) {
            thisDay = Calendar.FRIDAY;
        }

        // DAY_OF_WEEK is set within the current week, whose first day depends on the locale.
        // Example for a Sunday-first week: on Wednesday at 10:00 with odd false, Tuesday 19:00
        // plus one day is Wednesday 19:00. That is 9 hours ahead, so a week is added, giving next
        // Wednesday 19:00.
        calendarSet.set(Calendar.DAY_OF_WEEK, thisDay);
        calendarSet.set(Calendar.HOUR_OF_DAY, 19);
        calendarSet.set(Calendar.MINUTE, 0);
        calendarSet.set(Calendar.SECOND, 0);
        calendarSet.add(Calendar.DATE, 1);
        if (calendarSet.getTimeInMillis() - calendarNow.getTimeInMillis() <= 0) {
            calendarSet.add(Calendar.DATE, 7);
        } else if (calendarSet.getTimeInMillis() - calendarNow.getTimeInMillis() < 1440 * 60 * 1000) {
            calendarSet.add(Calendar.DATE, 7);
        }

        return calendarSet;
    }

    /**
     * Without FLAG_NO_CREATE, getBroadcast creates the PendingIntent if it is missing, so cancel
     * always has a matching object for this request code.
     */
    public void cancelAlarmManager(int alarmId) {
        Intent intent = new Intent(getApplicationContext(), NotifReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Fires a broadcast about 30 ms from now: as an alarm clock on API 23 and newer, an exact
     * alarm on API 21 and 22, and a plain alarm before that.
     */
    public void TEstNotification(final int notifId) {
        Intent myIntent = new Intent(this, NotifReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notifId, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 30, pendingIntent), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 30, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 30, pendingIntent);
        }
    }

    // INSTALATION SOURCE
    public String MarketJe = "googleplay";
    String currentLanguage = "en";

    /**
     * Maps the installer package name to a store id. An installer containing either of the two
     * checked substrings selects that store, and any other non-null installer keeps "googleplay".
     * With no installer, the installed packages are scanned for one more substring, and the raw
     * value is logged as "<x>". Both events go through callFlurry, so the *** splits each into
     * event name and click value.
     */
    public void DetaktujMarket() {
        try {
            String marketTemp = "googleplay";
            String installer = getPackageManager().getInstallerPackageName(getApplicationContext().getPackageName());
            if (installer == null) {
                installer = "<x>";
                List<PackageInfo> packInfoList = getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
                for (PackageInfo info : packInfoList) {
                    if (info.packageName.contains("samsungapps")) {
                        marketTemp = "samsung";
                        break;
                    }
                }
            } else if (installer.contains("amazon")) {
                marketTemp = "amazon";
            } else if (installer.contains("samsung")) {
                marketTemp = "samsung";
            }
            MarketJe = marketTemp;


            callFlurry("Started -> Market:***" + MarketJe);
            callFlurry("Started -> Market_RAW:***" + installer);
        } catch (Exception | Error e) {

        }
    }


    // APP INFO------------------------------------------------
    public void RateOnBack() {
        // Shows the back-button review dialog only when RateManager allows it. Any throwable is
        // logged with the flow and swallowed.
        Log.e("RateOnBack", "RateOnBack7: " + rateManager.getFlow());

        try {
            if (rateManager.canShowReviewOnBack()) {
                rateManager.showReviewDialog("back");
                Log.e("RateOnBack", "RateOnBack77: " + rateManager.getFlow());
            }
        } catch (Throwable e) {
            Log.e("RateOnBack", "RateOnBack777: " + rateManager.getFlow());
        }
    }

    public void showRate(String data) {
        Log.e("rateTest15273", "showRate: " + rateManager.getFlow());
        // Runs on the UI thread. Only for flow 0, when a review may be shown, it opens the dialog
        // 1.3 seconds later. The Handler is created inside the UI Runnable, so it posts to the
        // main looper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rateManager.getFlow() == 0 && rateManager.canShowReview()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rateManager.showReviewDialog("xxx");
                            }
                        }, 1300);
                    }
                } catch (Exception | Error e) {

                }
            }
        });
    }

    /**
     * Rebuilt from the installed_packages array on each getInstaledApps call, so they reflect the
     * most recent check.
     */
    private List<String> instaledApps;
    private List<String> nonInstaledApps;

    /**
     * Splits the configured names by whether getPackageInfo finds each one. Every name, including
     * duplicates, lands in exactly one list.
     */
    private void getInstaledApps() {
        String[] packages = getResources().getStringArray(R.array.installed_packages);

        instaledApps = new ArrayList<>();
        nonInstaledApps = new ArrayList<>();

        for (int i = 0; i < packages.length; i++) {
            if (isPackageInstalled(packages[i], getPackageManager())) {
                instaledApps.add(packages[i]);
            } else {
                nonInstaledApps.add(packages[i]);
            }
        }
    }

    /**
     * NameNotFoundException means the package is absent or not visible to this app. Flags 0
     * requests no extra package details.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openApp() {
    }

    //-------------------------------------------------
    protected String updateUnityCommandLineArguments(String cmdLine) {
        // Returns the extra unchanged, including null when the intent has none. A subclass can
        // override it to alter the arguments before the player is created.
        return cmdLine;
    }
}
