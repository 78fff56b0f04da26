/*
 * Robolectric tests of Google sign-in and the games features the activity exposes. signIn drives
 * LogIn to the sign-in screen and answers it as Android would. The tests then read the lines the
 * game was told and the Games log to see what each later call did. Scores, achievements and
 * screens are checked both signed out and signed in.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class GamesTest extends GameTestCase {

    private void signIn(String name, String photo) {
        activity.LogIn("");
        // LogIn must start the sign-in screen with request code 9001, the code the answer is
        // routed by.
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        Intent data = new Intent();
        if (name != null) {
            data.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name).putExtra(GoogleSignIn.EXTRA_PHOTO_URL, photo);
        }
        // With no name, the sign-in is cancelled and the result Intent is empty.
        shadowOf(activity).receiveResult(signIn.intent, name == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void signInWithANamedAccountLogsTheGameIn() {
        start();
        // The start already tells the game it is logged out, since GameTestCase signed out.
        assertTrue(told().contains("Ads LogOut \n"));
        signIn("Ann", null);
        assertTrue(told().contains("Ads IsLogIn Ann\n"));
    }

    @Test
    public void cancelledSignInToastsAndLogsOut() {
        start();
        signIn(null, null);
        assertEquals("12501: ", ShadowToast.getTextOfLatestToast());
        // Two LogOut lines are expected: one from the start, one from the cancel.
        assertEquals(2, told().split("Ads LogOut").length - 1);
    }

    @Test
    public void scoresAndAchievementsReachTheClientsWithTheirIdsOnlyWhenSignedIn() {
        start();
        activity.AddScore("900_1");
        activity.UnlockAch("0");
        // While signed out, nothing reaches the clients.
        assertEquals("", logged("Games"));
        signIn("Ann", null);
        activity.AddScore("1500_2");
        activity.UnlockAch("1");
        activity.IncrementAch("3_10");
        activity.IncrementAch("3");
        // "1500_2" is a score and a leaderboard number, giving leaderboard_2 1500. "3_10"
        // increments achievement_3 by 10, and "3" without a step logs nothing.
        assertEquals("submitScore leaderboard_2 1500, best 1500\nunlock achievement_1\nincrement achievement_3 by 10, now 10\n",
                logged("Games"));
    }

    @Test
    public void leaderboardAndAchievementScreensAndASignOutInsideTheLeaderboard() {
        start();
        signIn("Ann", null);
        activity.LeaderboardOpen("");
        idle();
        IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5001, board.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", board.intent.getAction());
        activity.ShowAch("");
        idle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Returning from the leaderboard (code 5001) checks sign-in again. While still signed in,
        // IsLogIn is sent again; after signOut, the same return sends LogOut.
        activity.onActivityResult(5001, Activity.RESULT_CANCELED, null);
        assertTrue(told().endsWith("Ads IsLogIn Ann\n"));
        GoogleSignIn.getClient(activity, null).signOut();
        activity.onActivityResult(5001, Activity.RESULT_CANCELED, null);
        assertTrue(told().endsWith("Ads LogOut \n"));
    }

    @Test
    public void logOutTellsTheGame() {
        start();
        signIn("Ann", null);
        activity.LogOut("");
        idle();
        assertTrue(told().endsWith("Ads LogOut \n"));
        assertFalse(activity.googleGamesManager.isSignedIn());
    }

    @Test
    public void playerIconIsSavedAsUsericonAndItsPixelsReturned() throws Exception {
        start();
        File folder = Files.createTempDirectory("icon").toFile();
        activity.SetIconPath(folder.getPath());
        // With no account yet, SetIconPath sends no UpdatePic and there are no pixels to return.
        assertFalse(told().contains("UpdatePic"));
        assertNull(activity.getUserImage(""));
        File photo = new File(folder, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        signIn("Ann", "file://" + photo.getPath());
        assertTrue(told().contains("Ads SendImagePath"));
        // The second SetIconPath finds the saved photo, now named usericon.png, and photo.png is
        // gone.
        activity.SetIconPath(folder.getPath());
        assertTrue(told().contains("Ads UpdatePic usericon"));
        assertTrue(new File(folder, "usericon.png").exists() && !photo.exists());
        // 96 × 96 pixels at 4 bytes each is 36864 bytes, although the photo was 40 × 40, so the
        // pixels come back scaled.
        assertEquals(96 * 96 * 4, activity.getUserImage("").length);
    }
}
