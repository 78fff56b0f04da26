/*
 * Tests that the game activity schedules its local notifications through AlarmManager and posts
 * the expected text when an alarm fires, reading both through Robolectric shadows. Each test
 * snapshots the alarm list before an action, so newAlarms and fireLastAlarm see only what that
 * action added. fireLastAlarm sends the chosen alarm's PendingIntent and reads the notification
 * back by id. The stricter PendingIntent shadow is installed for the whole class. The last test
 * drives connectivity broadcasts to check that app-open ads load once the network returns.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Every getBroadcast made during these tests passes through the flag check below, so a scheduling
 * path that leaves out the mutability flag fails the test with an exception.
 */
@Config(shadows = NotificationsTest.ShadowPendingIntentOfTarget33.class)
public class NotificationsTest extends GameTestCase {

    /** Applies the platform's rule for a target of 31 and above, which Robolectric's shadow leaves out. */
    @Implements(PendingIntent.class)
    public static class ShadowPendingIntentOfTarget33 extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
            // With neither flag set, the masked value is 0 (for example FLAG_UPDATE_CURRENT
            // alone), and the call throws; any other flags go on unchanged.
            if ((flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) == 0) {
                throw new IllegalArgumentException("Targeting S+ requires FLAG_IMMUTABLE or FLAG_MUTABLE");
            }
            // Delegating keeps Robolectric's own PendingIntent, so send() and the shadow's saved
            // intent still work on what is returned.
            return ShadowPendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }

    /**
     * A new list is built each time, so a snapshot taken before an action is not changed by later
     * scheduling.
     */
    private List<ScheduledAlarm> alarms() {
        return new ArrayList<>(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
    }

    /** The alarms set since the given list, each as "day-of-week hh:mm:ss". */
    private List<String> newAlarms(List<ScheduledAlarm> before) {
        List<String> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            // Only alarms absent from the snapshot are counted; the match uses ScheduledAlarm
            // equality through contains.
            if (!before.contains(alarm)) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                // An alarm on Wednesday at 7 pm gives "4 19:00:00", since Calendar.WEDNESDAY is 4
                // and %tT prints the time in 24-hour form in the default time zone.
                times.add(String.format("%d %tT", at.get(Calendar.DAY_OF_WEEK), at));
            }
        }
        return times;
    }

    private Notification fireLastAlarm(List<ScheduledAlarm> before, int notificationId) throws Exception {
        // Starting from the first alarm means that, if the action added none, an existing alarm is
        // fired instead; with no alarms at all, get(0) throws.
        ScheduledAlarm alarm = alarms().get(0);
        // The loop keeps the last new alarm in list order, not the one with the latest trigger
        // time.
        for (ScheduledAlarm each : alarms()) {
            if (!before.contains(each)) {
                alarm = each;
            }
        }
        // Sending the alarm's PendingIntent plays the part of the alarm going off; the
        // notification is read only after idle().
        alarm.operation.send();
        idle();
        // Robolectric's getNotification gives null when nothing was posted under that id, which
        // then fails as a NullPointerException in text().
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId);
    }

    private static String text(Notification notification) {
        // A notification posted without EXTRA_TEXT makes this line throw NullPointerException.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void firstStartSetsTheTwoWeeklyAlarmsAndASecondStartNone() {
        start();
        List<String> weekly = newAlarms(new ArrayList<ScheduledAlarm>());
        // Sorting the strings puts "4 ..." before "7 ...", so the comparison does not depend on
        // the order the alarms were set.
        weekly.sort(null);
        assertEquals(Arrays.asList(Calendar.WEDNESDAY + " 19:00:00", Calendar.SATURDAY + " 19:00:00"), weekly);
        for (ScheduledAlarm alarm : alarms()) {
            // Each weekly alarm must repeat every 604800000 ms (86400000 ms a day × 7).
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
        }
        controller.pause().stop().destroy();
        start();
        // After a full teardown and a second start, the total stays at 2, so a restart adds no
        // duplicate weekly alarms.
        assertEquals(2, alarms().size());
    }

    @Test
    public void rewardAlarmsAreSetForTheNextThreeDaysAndPostTheRewardText() throws Exception {
        start();
        List<ScheduledAlarm> before = alarms();
        activity.setRewardNotif(5);
        assertEquals(3, newAlarms(before).size());
        // Only the clock time of the first new alarm is checked; its weekday depends on when the
        // test runs.
        assertTrue(newAlarms(before).get(0).endsWith(" 18:30:30"));
        // The reward notification must appear under _notifID_rew, not under the _notifID that the
        // other tests use.
        Notification posted = fireLastAlarm(before, UnityPlayerActivity._notifID_rew);
        // Index 1 of the notifications array is the reward text; the other tests use 2 for daily,
        // 3 for unlock and 0 for the test notification.
        assertEquals(activity.getResources().getStringArray(R.array.notifications)[1], text(posted));
    }

    @Test
    public void dailyRewardAlarmIsSetOnceAndPostsTheDailyText() throws Exception {
        start();
        List<ScheduledAlarm> before = alarms();
        activity.SetDailyRewardNotif("");
        activity.SetDailyRewardNotif("");
        // Two calls must leave only one new alarm against the snapshot.
        assertEquals(1, newAlarms(before).size());
        Notification posted = fireLastAlarm(before, UnityPlayerActivity._notifID);
        assertEquals(activity.getResources().getStringArray(R.array.notifications)[2], text(posted));
    }

    @Test
    public void firstOpenRewardAlarmsAreSetAndTappingOneSendsTheClickEvent() throws Exception {
        start();
        List<ScheduledAlarm> before = alarms();
        activity.FirstOpenRewardEveryDay();
        assertEquals(6, newAlarms(before).size());
        // The snapshot is retaken, so the next count covers only what FirstOpenRewardNotif adds,
        // not the six daily alarms.
        before = alarms();
        activity.FirstOpenRewardNotif();
        assertEquals(1, newAlarms(before).size());
        Notification posted = fireLastAlarm(before, UnityPlayerActivity._notifID);
        String unlockText = activity.getResources().getStringArray(R.array.notifications)[3];
        assertEquals(unlockText, text(posted));

        // The saved intent is what a tap would open; its extras, including "not_tm", are copied
        // into a fresh start so the activity handles it as opened from the notification.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertNotNull(opened.getStringExtra("not_tm"));
        start(new Intent(activity, RecordingActivity.class).putExtras(opened));
        // Both checks search the string form of events, so a match anywhere in it passes.
        assertTrue(activity.events.toString().contains("notif=" + unlockText));
        assertTrue(activity.events.toString().contains("notificationClick"));
    }

    @Test
    public void testNotificationFiresAtOnceAndCancelAlarmManagerRemovesIt() throws Exception {
        start();
        List<ScheduledAlarm> before = alarms();
        activity.TEstNotification(7);
        assertEquals(1, newAlarms(before).size());
        Notification posted = fireLastAlarm(before, UnityPlayerActivity._notifID);
        assertEquals(activity.getResources().getStringArray(R.array.notifications)[0], text(posted));
        // The same id 7 given to TEstNotification is cancelled here, so the cancel must remove
        // exactly the alarm that call set.
        activity.cancelAlarmManager(7);
        assertEquals(0, newAlarms(before).size());
    }

    private void network(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds an available Wi-Fi NetworkInfo whose state is CONNECTED or DISCONNECTED and
        // installs it as the active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The broadcast lets any registered connectivity receiver see the new state; idle() lets
        // it run before the caller asserts.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    public void networkBackFetchesTheAppOpenAds() {
        start();
        assertFalse(App.appOpenManager.isAdAvailable());
        network(false);
        // A disconnect must not load an ad; only the CONNECTED broadcast below makes one
        // available.
        assertFalse(App.appOpenManager.isAdAvailable());
        network(true);
        assertTrue(App.appOpenManager.isAdAvailable());
    }
}
