/*
 * Checks the activity's startup layout and its smaller calls from the game: lifecycle and back-key
 * forwarding to the player, share and store intents, the Flurry name split, the camera permission,
 * vibration, the installed-app check and image path lookup. RecordingPlayer replaces mUnityPlayer
 * to record pause, resume and key calls. ImagesProvider, registered under the authority
 * images.test, answers image queries with one row or with none.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends GameTestCase {

    @Test
    public void startShowsTheEngineInsideForUnityAndReportsTheStore() {
        start();
        ViewGroup forUnity = activity.findViewById(R.id.for_unity);
        // The engine view must be the first child of the for_unity container.
        assertSame(activity.mUnityPlayer, forUnity.getChildAt(0));
        // The store name follows the "***" separator in the start event.
        assertTrue(activity.events.contains("Started -> Market:***googleplay"));
        assertTrue(App.appOpenManager != null && App.appOpenManagerResume2 != null);
    }

    /**
     * Only pause, resume and injectEvent are overridden, each recording the call; null is passed
     * as the second constructor argument.
     */
    static class RecordingPlayer extends UnityPlayer {
        final List<String> calls = new ArrayList<>();

        RecordingPlayer(Context context) {
            super(context, null);
        }

        @Override
        public void pause() {
            calls.add("pause");
        }

        @Override
        public void resume() {
            calls.add("resume");
        }

        @Override
        public boolean injectEvent(InputEvent event) {
            // The cast to KeyEvent makes any other input event throw ClassCastException; returning
            // true reports the event as handled.
            calls.add("key " + ((KeyEvent) event).getKeyCode());
            return true;
        }
    }

    @Test
    public void pauseResumeAndBackWithNoAdOpenReachThePlayer() {
        start();
        RecordingPlayer player = new RecordingPlayer(activity);
        // The player is swapped in after start(), so only calls from here on are recorded.
        activity.mUnityPlayer = player;
        controller.pause();
        controller.resume();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Key code 4 is KEYCODE_BACK; the list shows pause, then resume, then the forwarded key.
        assertEquals("[pause, resume, key 4]", player.calls.toString());
    }

    @Test
    public void shareMoreGamesAndRateOpenTheirIntents() {
        start();
        activity.Share("x");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, so the ACTION_SEND intent is found under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.unity3d.player"));
        activity.MoreGames("x");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/store/apps/dev?id="));
        activity.Rate("x");
        assertEquals("market://details?id=com.unity3d.player", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void flurryCall2SplitsTheNameAndDropsANameWithoutAValue() throws Exception {
        start();
        // "***" separates the name from the value: "Level***5" logs "Level" under part1 and "5"
        // under part2, while "NoValue" has no separator and logs nothing.
        activity.FlurryCall2("Level***5");
        activity.FlurryCall2("NoValue");
        awaitBackgroundWork();
        assertTrue(logged("part1").contains("Level\n"));
        assertTrue(logged("part2").contains("5\n"));
        assertFalse(logged("part1").contains("NoValue"));
    }

    @Test
    public void cameraPermissionResultTellsTheGame() {
        start();
        assertFalse(activity.HasCameraaPremission());
        // An empty results array counts as a refusal, so the game is told false.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertTrue(told().contains("Game GivePremissionToCameraFromAS false"));
        // The permission is granted to the app before the second result, so HasCameraaPremission
        // turns true afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(told().contains("Game GivePremissionToCameraFromAS true"));
        assertTrue(activity.HasCameraaPremission());
    }

    @Test
    public void vibrateBuzzes30msAndANonNumberThrowsAfterIt() {
        start();
        try {
            // Vibrate("x") throws NumberFormatException, yet a 30 ms buzz is still expected, so
            // the vibration must happen before the text is parsed.
            activity.Vibrate("x");
        } catch (NumberFormatException expected) {
            idle();
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void checkInstAppsSendsOnlyInstalledPackages() {
        start();
        activity.checkInstApps("x");
        // With the package not installed, the game gets no InstalledApps message at all.
        assertFalse(told().contains("InstalledApps"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.gardavan.ultimateweaponsimulator";
        shadowOf(activity.getPackageManager()).installPackage(info);
        activity.checkInstApps("x");
        // Each installed package name is followed by "*".
        assertTrue(told().contains("MiniGames InstalledApps com.gardavan.ultimateweaponsimulator*\n"));
    }

    public static class ImagesProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // A URI whose path ends in /none gets an empty cursor; any other gets one row in the
            // DATA column.
            if (!uri.getPath().endsWith("/none")) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/pic.png"});
            }
            return cursor;
        }

        /**
         * The remaining operations return defaults, because the test uses only query.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The test passes only if the /none lookup, which meets an empty cursor, throws this
     * exception.
     */
    @Test(expected = CursorIndexOutOfBoundsException.class)
    public void getRealPathFromURIReadsTheDataColumnAndThrowsOnNoRow() {
        start();
        Robolectric.setupContentProvider(ImagesProvider.class, "images.test");
        // The path is read from the DATA column of the single row.
        assertEquals("/sdcard/DCIM/pic.png", activity.getRealPathFromURI(activity, Uri.parse("content://images.test/1")));
        activity.getRealPathFromURI(activity, Uri.parse("content://images.test/none"));
    }
}
