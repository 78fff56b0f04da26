/*
 * Tests when the rate dialog appears. The number of starts and the rateFlow value saved in
 * RATE_MANAGER_DATA decide whether showRate, RateOnBack or ShowExitPanel asks. startSession writes
 * the flow before each start and clears the recorded dialogs afterwards, so assertions see only
 * dialogs shown after that start. After the player rates once, the exit panel stops asking and
 * shows the exit ad instead.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RateTest extends GameTestCase {

    /** Starts a session with the given rate flow; the dialogs of earlier starts are forgotten. */
    private void startSession(int flow) {
        // commit() writes synchronously, so the flow value is stored before start() runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE)
                .edit().putInt("rateFlow", flow).commit();
        start();
        // Resetting after start means a dialog shown during start itself is not counted.
        ShadowDialog.reset();
    }

    private String rateDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown; otherwise it gives the dialog's message as a
        // string.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private void askAll() {
        activity.showRate("");
        activity.RateOnBack();
        idle();
    }

    @Test
    public void theFirstSessionIsNotAsked() {
        startSession(0);
        askAll();
        startSession(1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onASecondStartFlow0AsksFromShowRateOnly() {
        startSession(0);
        startSession(0);
        activity.RateOnBack();
        idle();
        // With flow 0, the back key must not ask.
        assertNull(ShadowDialog.getLatestDialog());
        activity.showRate("");
        idle();
        assertTrue(rateDialogMessage().contains("rate"));
        assertTrue(activity.events.contains("RateDialog {location=xxx}"));
    }

    @Test
    public void onASecondStartFlow1AsksOnBackOnly() {
        startSession(1);
        startSession(1);
        activity.showRate("");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        activity.RateOnBack();
        // No idle() comes before this check, so RateOnBack must show the dialog directly.
        assertTrue(rateDialogMessage().contains("rate"));
    }

    @Test
    public void exitPanelAsksFirstAndAfterRateGoesOnToTheExitAd() {
        startSession(0);
        startSession(0);
        activity.ShowExitPanel();
        assertTrue(activity.events.contains("RateDialog {location=exit}"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.unity3d.player", shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowDialog.reset();
        askAll();
        // Once the player has rated, neither showRate nor RateOnBack asks again.
        assertNull(ShadowDialog.getLatestDialog());
        activity.ShowExitPanel();
        // The exit panel now shows a dialog holding the native ad's native_headline view instead
        // of the rate dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.native_headline) != null);
    }
}
