/*
 * Base class for the Robolectric tests. Before each test it clears static flags, billing and
 * sign-in state that survive between tests, then points System.out at a buffer so told() can read
 * what the game was sent. After each test the real stream is restored. start() builds and idles
 * the activity, and logged() reads Robolectric's log by tag.
 */
package com.unity3d.player;

import android.content.Intent;
import android.os.AsyncTask;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does and keeps what the game was told (UnitySendMessage's lines) and
 * the analytics events the activity sent. The static state of App and the stand-ins outlives one
 * test, so it is reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    protected ActivityController<RecordingActivity> controller;
    protected RecordingActivity activity;
    private final ByteArrayOutputStream told = new ByteArrayOutputStream();
    private PrintStream stdout;

    /** The activity as the program runs it, keeping a copy of each analytics event. */
    public static class RecordingActivity extends UnityPlayerActivity {
        /**
         * Kept in order, as "name {params}" for callFlurry and as the bare name for FlurryCall2;
         * Launch prints new entries after each step.
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void callFlurry(String eventName, Map<String, String> eventParams) {
            events.add(eventName + " " + eventParams);
            // The super call keeps the normal sending, so recording changes nothing the activity
            // does.
            super.callFlurry(eventName, eventParams);
        }

        @Override
        public void FlurryCall2(String name) {
            events.add(name);
            super.FlurryCall2(name);
        }
    }

    @Before
    public void resetAndListen() {
        App.onCreatedShowed = false;
        App.onResumeFlag = false;
        UnityPlayerActivity._AdsOnClipChange = 0;
        // Each test begins with answerPaidForTest(false) on the billing client and a signed-out
        // account, whatever the last test left.
        BillingClient.answerPaidForTest(false);
        GoogleSignIn.getClient(null, null).signOut();
        stdout = System.out;
        // With autoflush on, each println reaches the buffer at once. restoreOutput must run, or
        // later output stays captured.
        System.setOut(new PrintStream(told, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    protected RecordingActivity start() {
        return start(null);
    }

    protected RecordingActivity start(Intent intent) {
        // setup() drives create, start, resume and makes the activity visible; idle() then runs
        // the work the activity posted.
        controller = Robolectric.buildActivity(RecordingActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Also moves the main looper's clock 10 s forward, so delayed posts due within that time
        // run.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /** Waits for the work already handed to AsyncTask, which runs it in order. */
    protected static void awaitBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        // await gives up after 10 s and returns false without throwing; that result is ignored
        // here.
        done.await(10, TimeUnit.SECONDS);
    }

    /** Every line the game was told so far, as "object method argument". */
    protected String told() {
        return told.toString();
    }

    protected static String logged(String tag) {
        StringBuilder lines = new StringBuilder();
        // Returns only the messages, one per line; if nothing was logged under the tag, the result
        // is "".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }
}
