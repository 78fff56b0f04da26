/*
 * Runs the app under Robolectric as one scripted session and prints everything it does, so a run
 * reads as a transcript. start() prepares the device (an optional no-ads flag, and one flash
 * camera whose torch changes are printed) and starts the activity. It then works through the
 * -Dcalls entries in order: plain entries become reflective calls on the activity, and '@' entries
 * go to host(). After each entry, idle() runs the looper and prints what happened since the last
 * step. controller, eventsShown, lastNotificationIntent and lastDialog carry state from step to
 * step.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's and the engine's part. Android (Robolectric) starts App and
 * UnityPlayerActivity; then each entry of -Dcalls (comma separated) is either a call of the
 * activity's method by name, as the engine makes it ("Name" or "Name:argument", String or int), or
 * a host event starting with '@':
 * <pre>
 * &#64;home            Home: the system dialogs close, the app leaves and comes back
 * &#64;back            the Back key
 * &#64;result:CODE[:NAME[:PHOTO_URI]]  the screen started for result CODE answers (9001 with a
 *                  NAME signs that account in; without one the sign-in was cancelled)
 * &#64;alarms          every alarm set so far goes off
 * &#64;tap             the last notification posted is tapped
 * &#64;network:off / &#64;network:on   the network goes away / comes back
 * &#64;restart         the activity ends and starts again
 * &#64;press:TEXT      the button with that text in the last dialog shown is pressed
 * &#64;permission:yes / &#64;permission:no   the player answers the last permission request
 * &#64;install:PACKAGE  that app is installed on the device
 * &#64;noads           (first entry only) the player bought no ads before the start
 * </pre>
 * The device has one camera, "0", with a flash; each change of its torch is printed.
 * Each step runs the main looper past its delayed work; what a method returns is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private ActivityController<GameTestCase.RecordingActivity> controller;
    /**
     * Index of the first analytics event not yet printed; it is reset whenever a new activity,
     * with a fresh list, is started.
     */
    private int eventsShown;
    private Intent lastNotificationIntent;
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        // Prints what was logged before streaming was switched on; from the next line on, log
        // lines go straight to stdout.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        String calls = System.getProperty("calls", "");
        if (calls.startsWith("@noads")) {
            // The player bought no ads before this start.
            RuntimeEnvironment.getApplication().getSharedPreferences("AdsPreferences", Context.MODE_PRIVATE)
                    .edit().putBoolean("NoAdsAS", true).commit();
            // Drops the marker and one following comma, so "@noads,ShowBanner:TOP" leaves
            // "ShowBanner:TOP" and "@noads" alone leaves no calls.
            calls = calls.substring("@noads".length()).replaceFirst("^,", "");
        }
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The camera, its flash feature and the torch callback exist before the activity starts,
        // so anything that reads them at start finds them.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                System.out.println("torch " + cameraId + (enabled ? " on" : " off"));
            }
        }, null);
        startActivity(null);
        // An empty property gives no steps, because splitting "" would yield one empty entry.
        for (String call : calls.isEmpty() ? new String[0] : calls.split(",")) {
            System.out.println("> " + call);
            if (call.startsWith("@")) {
                host(call.substring(1).split(":", 4));
            } else {
                int colon = call.indexOf(':');
                // Only the first colon separates name and argument, so "ShowBanner:TOP" calls
                // ShowBanner with "TOP", and "HideBanner" passes null.
                Object result = invoke(controller.get(), colon < 0 ? call : call.substring(0, colon),
                        colon < 0 ? null : call.substring(colon + 1));
                if (result != null) {
                    // Void methods come back as null through reflection and print nothing; byte
                    // arrays are printed only by their length.
                    System.out.println("returned " + (result instanceof byte[] ? ((byte[]) result).length + " bytes" : result));
                }
            }
            // Each step ends with the looper run and the report of what happened.
            idle();
        }
    }

    /** The activity runs as RecordingActivity, which keeps each analytics event it sends. */
    private void startActivity(Intent intent) {
        // Each start builds a new RecordingActivity with an empty events list, hence the counter
        // reset.
        controller = Robolectric.buildActivity(GameTestCase.RecordingActivity.class, intent).setup();
        eventsShown = 0;
        idle();
    }

    /** Runs the main looper 10 s on, then shows the events sent, the screens started and the dialog opened meanwhile. */
    private void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        List<String> events = controller.get().events;
        // Prints only the events added since the last call.
        for (; eventsShown < events.size(); eventsShown++) {
            System.out.println("analytics: " + events.get(eventsShown));
        }
        // Drains the queue of started screens, so each one is printed once.
        for (Intent started; (started = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            System.out.println("started " + started + " " + started.getExtras());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An ad dialog is recognized by its native_headline view; any other dialog is read as an
        // AlertDialog and its message printed.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            TextView adHeadline = dialog.findViewById(R.id.native_headline);
            System.out.println("dialog: " + (adHeadline != null ? "ad " + adHeadline.getText() : shadowOf((AlertDialog) dialog).getMessage()));
        }
        // Reset after printing, so the same toast is not reported again at the next step.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private void host(String[] event) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UnityPlayerActivity activity = controller.get();
        switch (event[0]) {
            case "home":
                // The broadcast is handled before the lifecycle moves, as it is when Home is
                // pressed, so the receiver sees the app still in front.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                idle();
                controller.pause().stop();
                controller.restart().start().resume();
                break;
            case "back":
                // Both down and up go through dispatchKeyEvent, as a real key press does.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "result":
                Intent data = new Intent();
                // The NAME part decides the outcome: "@result:9001:Ann" is RESULT_OK with that
                // name, while "@result:9001" is RESULT_CANCELED with an empty Intent.
                if (event.length > 2) {
                    data.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, event[2]);
                }
                if (event.length > 3) {
                    data.putExtra(GoogleSignIn.EXTRA_PHOTO_URL, event[3]);
                }
                int code = Integer.parseInt(event[1]);
                activity.onActivityResult(code, event.length > 2 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                break;
            case "alarms":
                ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    // The trigger time in milliseconds is printed as a date; an interval of
                    // 86400000 ms prints "every 1 days", and a one-shot alarm prints no interval.
                    System.out.printf("alarm at %tc%s%n", alarm.triggerAtTime, alarm.interval > 0 ? ", every " + alarm.interval / 86400000 + " days" : "");
                    // Firing the PendingIntent, then idling, lets the receiver post its
                    // notification before the notifications are read.
                    alarm.operation.send();
                    idle();
                    // If several notifications are posted, the last one read sets the intent @tap
                    // will use.
                    for (Notification notification : shadowOf(manager).getAllNotifications()) {
                        System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                        lastNotificationIntent = shadowOf(notification.contentIntent).getSavedIntent();
                    }
                    // Cleared per alarm, so each alarm's output lists only the notifications it
                    // caused.
                    manager.cancelAll();
                }
                break;
            case "tap":
                // Starts a new activity carrying the saved intent's extras, as tapping the
                // notification would.
                startActivity(new Intent(context, GameTestCase.RecordingActivity.class).putExtras(lastNotificationIntent));
                break;
            case "network":
                // Any value other than "on" counts as off.
                boolean on = "on".equals(event[1]);
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                        on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true,
                        on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
                // The new network state is set first, so a receiver handling this broadcast reads
                // it.
                context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "press":
                // Checks the positive and negative buttons of the last printed dialog and clicks
                // whichever shows TEXT; no match clicks nothing.
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = ((AlertDialog) lastDialog).getButton(which);
                    if (button.getText().toString().equals(event[1])) {
                        button.performClick();
                    }
                }
                break;
            case "permission":
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                boolean yes = "yes".equals(event[1]);
                if (yes) {
                    // Granted before the answer is dispatched, so permission checks made while
                    // handling it already pass.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                // Every requested permission gets the same answer.
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // Answered as Android does, through the activity's result dispatch, which also ends the pending request.
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
                break;
            case "install":
                // Only the package name is set, so the package manager now reports that app as
                // installed.
                PackageInfo info = new PackageInfo();
                info.packageName = event[1];
                shadowOf(context.getPackageManager()).installPackage(info);
                break;
            case "restart":
                // The old activity is fully destroyed before a new one starts; the Application and
                // its static state carry over.
                controller.pause().stop().destroy();
                startActivity(null);
                break;
            // An unknown event is printed and skipped, and the run goes on.
            default:
                System.out.println("unknown host event " + event[0]);
        }
    }

    /** Calls the activity's method by name, as the engine does: with no argument, one String or one int. */
    private static Object invoke(UnityPlayerActivity activity, String name, String argument) throws Exception {
        Class<UnityPlayerActivity> type = UnityPlayerActivity.class;
        Method method;
        // No argument tries a no-argument method first; if there is none, the call falls through
        // to the String form with "".
        if (argument == null) {
            try {
                method = type.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(activity);
            } catch (NoSuchMethodException e) {
                argument = "";
            }
        }
        try {
            // A String parameter is preferred, so "AddScore:5" calls AddScore(String) if it
            // exists. getDeclaredMethod sees only methods declared on UnityPlayerActivity itself.
            method = type.getDeclaredMethod(name, String.class);
            method.setAccessible(true);
            return method.invoke(activity, argument);
        } catch (NoSuchMethodException e) {
            // This is the last fallback. If no int form exists, or the argument is not a number
            // (such as "" from a bare call), the exception propagates and ends start().
            method = type.getDeclaredMethod(name, int.class);
            method.setAccessible(true);
            return method.invoke(activity, Integer.parseInt(argument));
        }
    }
}
