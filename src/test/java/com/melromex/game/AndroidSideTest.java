/*
 * Drives the whole game under Robolectric through the Device helper, which starts AndroidLauncher
 * and advances game time with waitFor, and checks what reaches the Android side: scheduled
 * reminder alarms and their notifications, the vibrator, ad calls, the analytics event lists and
 * log lines, the stored A/B group and the rating prompt. Each test seeds the "dropNum" preferences
 * before it creates the Device, because the game reads them while it starts. The @Before method
 * resets the static lists and flags that the assertions read. Helpers poll in 0.1 s steps until a
 * screen or popup appears, so a test that never gets there fails with a message instead of
 * hanging.
 */
package com.melromex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.deltadna.android.sdk.DDNA;
import com.deltadna.android.sdk.Event;
import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.DoodleAds;
import com.flurry.android.FlurryAgent;
import com.melromex.game.device.Device;
import com.melromex.game.popup.RevivePopup;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.screen.MenuScreen;
import com.melromex.game.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AndroidSideTest {
    /**
     * Day offsets of the eight reminders from the first one, in trigger order; alarm i must fire
     * DELAY_DAYS[i] days after alarm 0, e.g. the last one 55 * 86400000 ms later.
     */
    private static final int[] DELAY_DAYS = {0, 1, 2, 3, 6, 13, 27, 55};
    private final Application app = RuntimeEnvironment.getApplication();
    private Device device;

    @Before
    public void clearStandIns() {
        // Robolectric gives each test new storage but keeps the game's statics: read it afresh.
        PreferencesUtil.dispose();
        // The analytics lists and flags are statics that the assertions read directly, so each
        // test starts with them empty and unset; analytics() and trackingGate() rely on
        // DDNA.configuration staying null until the game sets it.
        FlurryAgent.events.clear();
        FlurryAgent.versionName = null;
        DDNA.events.clear();
        DDNA.configuration = null;
        DDNA.started = false;
    }

    /**
     * Same preferences file as the game's own, so a test can seed values before the start and read
     * back what the game stored.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("dropNum", Context.MODE_PRIVATE);
    }

    /**
     * Polls up to 150 steps of 0.1 s (15 s of game time) until the menu screen is current, then
     * waits 0.6 s more before asserting the menu state.
     */
    private void startToMenu() {
        device = new Device(AndroidLauncher.class);
        for (int i = 0; i < 150 && !(MainGame.getGame().getScreen() instanceof MenuScreen); i++) device.waitFor(0.1f);
        device.waitFor(0.6f);
        assertEquals(GameState.menuState, MainGame.getGameState());
    }

    /**
     * Reads the alarms held by Robolectric's AlarmManager shadow; the tests expect it empty until
     * the activity is stopped.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Turns each recorded event into its toString form so a whole event can be matched, e.g.
     * "adClosed {adStatus=partial, adType=video}".
     */
    private List<String> ddna() {
        List<String> names = new ArrayList<>();
        for (Event event : DDNA.events) names.add(event.toString());
        return names;
    }

    /**
     * Collects the messages logged under one tag; the lifecycle tests compare the last one, or all
     * of them, to see which calls reached each SDK.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** Leaving the app sets the eight evening reminders; one delivered shows its notification; coming back clears them. */
    @Test
    public void remindersWhileAway() {
        startToMenu();
        assertTrue(alarms().isEmpty());
        // The moment of leaving decides which day the first reminder must fall on.
        long left = System.currentTimeMillis();
        device.controller.pause().stop();
        List<ScheduledAlarm> alarms = new ArrayList<>(alarms());
        assertEquals(8, alarms.size());
        // Sorted by trigger time so index i lines up with DELAY_DAYS[i] and with the intent id i
        // checked below.
        alarms.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));

        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarms.get(0).triggerAtTime);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(left);
        // Leaving at 18:59 expects the first reminder today; leaving at 19:00 or later moves the
        // expected day to tomorrow.
        if (day.get(Calendar.HOUR_OF_DAY) >= 19) day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("the evening of today, or of tomorrow from 19:00 on", day.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
        // Minutes from midnight: 19:00 is 1140, so the accepted values are 1140, 1146, … 1194,
        // each a multiple of 6, with the seconds at zero.
        int minute = first.get(Calendar.HOUR_OF_DAY) * 60 + first.get(Calendar.MINUTE);
        assertTrue("between 19:00 and 19:54 in steps of 6 minutes: " + first.getTime(),
                minute >= 19 * 60 && minute <= 19 * 60 + 54 && minute % 6 == 0 && first.get(Calendar.SECOND) == 0);
        for (int i = 0; i < 8; i++) {
            ScheduledAlarm alarm = alarms.get(i);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // Offsets are measured from alarm 0, so all eight share the same time of day; e.g.
            // alarm 5 must fire exactly 13 days after the first.
            assertEquals(DELAY_DAYS[i] * 86400000L, alarm.triggerAtTime - alarms.get(0).triggerAtTime);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(MyReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("id", -1));
        }

        // Firing the second alarm (id 1) and idling the main looper lets the receiver run and post
        // notification 1.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications()).getNotification(1);
        assertNotNull("the delivered reminder is shown", shown);
        assertEquals("Merge Game", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MyReceiver.text[1], shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.ic_notification, shown.getSmallIcon().getResId());

        // Coming back must cancel every pending alarm and clear the notifications already posted.
        device.controller.restart().resume();
        assertTrue("alarms cancelled", alarms().isEmpty());
        assertEquals("notifications cleared", 0, shadowOf(notifications()).size());
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** Plays the tutorial's first drop (column 2), which merges. */
    private void playFirstDrop() {
        device.tap("playBt");
        for (int i = 0; i < 30 && !(MainGame.getGame().getScreen() instanceof GameScreen); i++) device.waitFor(0.1f);
        assertEquals(GameState.teachState, MainGame.getGameState());
        device.tap(250, 600);
        device.waitFor(1);
        assertTrue("the drop was played", device.actor("2").isVisible());
    }

    /** A drop and its merge make the phone vibrate. */
    @Test
    public void mergeVibrates() {
        startToMenu();
        playFirstDrop();
        // 17 ms is the vibration the shadow recorded for the drop and its merge.
        assertEquals(17, shadowOf(vibrator()).getMilliseconds());
    }

    /** With vibration turned off (stored by the settings) the same drop leaves the vibrator alone. */
    @Test
    public void noVibrationWhenOff() {
        // Stored before the Device is created, so the game reads it at start.
        prefs().edit().putBoolean("allowVibrate", false).commit();
        startToMenu();
        playFirstDrop();
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
    }

    /** A player who has played gets the banner and an interstitial before the game, reported closed. */
    @Test
    public void adsForAPlayerWhoHasPlayed() {
        // Seeding PTS as 1 is what separates this case from noBannerBeforePlayingAndSkippedVideo,
        // where it is absent and no banner shows.
        prefs().edit().putInt("PTS", 1).commit();
        startToMenu();
        assertTrue(DoodleAds.isBannerShowing());
        assertTrue(ddna().contains("adShow {adStatus=show, adType=banner, adPoint=NULL}"));

        device.tap("playBt");
        for (int i = 0; i < 30 && !(MainGame.getGame().getScreen() instanceof GameScreen); i++) device.waitFor(0.1f);
        assertTrue(MainGame.getGame().getScreen() instanceof GameScreen);
        assertTrue(FlurryAgent.events.contains("View {Ads_show=Ads_normal}"));
        assertTrue(ddna().contains("adClosed {adStatus=complete, adType=insert}"));
    }

    /** A new player gets no banner; a skipped video is reported as partial and pays nothing. */
    @Test
    public void noBannerBeforePlayingAndSkippedVideo() {
        startToMenu();
        assertFalse(DoodleAds.isBannerShowing());
        device.tap("coinBg");
        ((AndroidLauncher) device.activity).onVideoAdsSkipped(AdsType.Admob);
        device.waitFor(3);
        assertEquals(GameState.gainCoinState, MainGame.getGameState());
        assertEquals("1,000", device.text("coinNum"));
        assertEquals("[adClosed {adStatus=partial, adType=video}]", ddna().toString());
        device.tap("closeBt"); // the popup's static instance would outlive the test and block the next one
        device.waitFor(0.5f);
        assertEquals(GameState.menuState, MainGame.getGameState());
    }

    /** Analytics from the start: Flurry and DDNA (US) get the game's events, Facebook is activated. */
    @Test
    public void analytics() {
        startToMenu();
        // The DDNA configuration is set by the game at start, and its client version must equal
        // the version name given to Flurry.
        assertEquals("YOUR_APP_KEY", DDNA.configuration.environmentKey);
        assertEquals(FlurryAgent.versionName, DDNA.configuration.clientVersion);
        assertTrue(DDNA.started);
        // The Facebook calls are seen through the lines logged under "FacebookSdk" and
        // "AppEventsLogger", in this exact order.
        assertEquals("[setApplicationId YOUR_FACEBOOK_APP_ID, sdkInitialize]", logs("FacebookSdk").toString());
        assertEquals("[activateApp " + device.activity + "]", logs("AppEventsLogger").toString());
        device.tap("playBt");
        device.waitFor(0.5f);
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.containsAll(List.of(
                "EnterGame {Player=LoadingCount}", "EnterGame {Player=PlayerCount}", "ButtonClick {Home=play}", "EnterGame {Player=Player_Enter}")));
        assertEquals(1, DDNA.events.size());
        assertEquals("tutorialEnter", DDNA.events.get(0).name);
        // tutorialEnter is the only DDNA event at this point; its timePlayed param is read as a
        // Float and is at least 1 after the start-up waits.
        assertTrue((Float) DDNA.events.get(0).params.get("timePlayed") >= 1);
    }

    /** With a SIM from outside the US the tracking gate is closed: DDNA gets nothing, Flurry still does. */
    @Test
    public void trackingGate() {
        // A SIM country set before the start closes the gate: DDNA is never configured or started,
        // while Flurry still records events.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        startToMenu();
        device.tap("playBt");
        device.waitFor(0.5f);
        assertTrue(FlurryAgent.events.contains("EnterGame {Player=Player_Enter}"));
        assertTrue(DDNA.events.isEmpty());
        assertNull(DDNA.configuration);
        assertFalse(DDNA.started);
    }

    /** A reminder whose id has no message of its own (the last, id 7) shows the default message. */
    @Test
    public void reminderWithoutMessage() {
        // There is no wait for the menu here, since pausing and stopping right after creation is
        // enough to schedule the alarms.
        device = new Device(AndroidLauncher.class);
        device.controller.pause().stop();
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // Only the alarm whose intent carries id 7 is fired, so notification 7 is the one
            // checked.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == 7) alarmManager.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("It's been a long time.Come back and try to merge higher numbers!",
                shadowOf(notifications()).getNotification(7).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The activity's life: the A/B group and version name at the start, then pause, stop, resume and destroy. */
    @Test
    public void activityLife() {
        startToMenu();
        // The -1 default stands for no group stored.
        int group = prefs().getInt("abt", -1);
        assertTrue("a new player gets group 0 or 1: " + group, group == 0 || group == 1);
        // The game stores verCo 7 at start; with no stored progress the player falls into group 0
        // or 1, and the version name follows the group.
        assertEquals(7, prefs().getInt("verCo", 0));
        assertEquals(group == 0 ? "1.5-A" : "1.5-B", FlurryAgent.versionName);
        assertEquals(FlurryAgent.versionName, DDNA.configuration.clientVersion);
        assertTrue(DDNA.started);

        // Each lifecycle step is checked by the last message logged under the ad or Flurry tag;
        // stopping ends the Flurry session and schedules the eight alarms, and resuming removes
        // them.
        device.controller.pause();
        assertEquals("onPause", last(logs("DoodleAds")));
        device.controller.stop();
        assertEquals("onEndSession", last(logs("FlurryAgent")));
        assertEquals(8, alarms().size());
        device.controller.restart().resume();
        assertEquals("onResume", last(logs("DoodleAds")));
        assertTrue(alarms().isEmpty());
        device.waitFor(0.5f);
        assertEquals(GameState.menuState, MainGame.getGameState());

        // Destroying tears down the ads, so no video stays ready, and stops DDNA.
        device.controller.pause().stop().destroy();
        assertEquals("onDestroy", last(logs("DoodleAds")));
        assertFalse(DoodleAds.isVideoAdsReady());
        assertFalse(DDNA.started);
    }

    /**
     * Throws on an empty list, so a missing log line fails the test with an exception.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /** The A/B group and version name by what is stored: the player's progress, the version code, a group. */
    @Test
    public void abGroups() {
        // Example: the third row stores verCo 8 and no group, so the game stores -1 and names the
        // version "1.5"; the first row stores progress (PlayerState 2), which gives group 2 and
        // "1.5-O".
        String[][] cases = {
                // stored "PlayerState", "verCo", "abt"; then the group stored and the version name
                {"2", null, null, "2", "1.5-O"},
                {null, "6", null, "2", "1.5-O"},
                {null, "8", null, "-1", "1.5"},
                {null, "7", "1", "1", "1.5-B"},
        };
        for (String[] c : cases) {
            // clear() empties the preferences before each case so no earlier row leaves values
            // behind; a new Device then starts the game on exactly these values.
            SharedPreferences.Editor e = prefs().edit().clear();
            if (c[0] != null) e.putInt("PlayerState", Integer.parseInt(c[0]));
            if (c[1] != null) e.putInt("verCo", Integer.parseInt(c[1]));
            if (c[2] != null) e.putInt("abt", Integer.parseInt(c[2]));
            e.commit();
            device = new Device(AndroidLauncher.class);
            String what = java.util.Arrays.toString(c);
            assertEquals(what, Integer.parseInt(c[3]), prefs().getInt("abt", -1));
            assertEquals(what, c[4], FlurryAgent.versionName);
            assertEquals(what, c[4], DDNA.configuration.clientVersion);
        }
    }

    /**
     * Runs at most seconds * 10 steps of 0.1 s and stops early once the condition holds; on
     * timeout the assertion message is the device's description of the screen.
     */
    private void waitUntil(BooleanSupplier condition, float seconds) {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) device.waitFor(0.1f);
        assertTrue(device.describe(), condition.getAsBoolean());
    }

    /**
     * A popup counts as shown only once its opening has ended: found by name under the stage root,
     * visible, fully opaque, at scale 1 and touchable; with no stage yet it is false.
     */
    private static boolean shown(String layout) {
        Actor popup = Device.stage() == null ? null : Device.stage().getRoot().findActor(layout);
        return popup != null && popup.isVisible() && popup.getColor().a == 1 && popup.getScaleX() == 1
                && popup.isTouchable();
    }

    /** From a stored game (after the tutorial, a 1024 reached, the score at the best) the last drop fills the board. */
    private void fillTheBoardOfAStoredGame() {
        // Keys are stored as the game writes them: a falling 8 above column 3, next number 16, and
        // the score equal to the best.
        SharedPreferences.Editor e = prefs().edit().putInt("endTeach", 9).putInt("PTS", 1).putInt("isAddNum", 1024)
                .putInt("GameState", GameState.gameState).putInt("topCardValue", 8).putFloat("topCardX", 3f)
                .putInt("nextNum", 16).putInt("currentScore", 100).putInt("maxScore", 100).putInt("resumeTimes", 1);
        // The 5x5 board is filled in a checkerboard of 2 and 4 ("00" holds 2, "01" holds 4), so
        // adjacent cells never hold equal values and the drop at (240, 600) leads to the revive
        // offer.
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) e.putInt("" + row + col, (row + col) % 2 == 0 ? 2 : 4);
        }
        e.commit();
        startToMenu();
        device.tap("playBt");
        waitUntil(() -> MainGame.getGame().getScreen() instanceof GameScreen && shown("ready_14"), 5);
        // Tapping the centre dismisses the ready popup and resumes play.
        device.tap(360, 640);
        waitUntil(() -> MainGame.getGameState() == GameState.gameState, 3);
        device.tap(240, 600);
        waitUntil(() -> shown("revive_11"), 5);
    }

    /** Closing the revive offer and the game over brings the rating prompt. */
    private void playToTheRatingPrompt() {
        fillTheBoardOfAStoredGame();
        device.tap("closeBt");
        waitUntil(() -> shown("gameOver_12"), 4);
        device.tap("closeBt");
        waitUntil(() -> shown("rate_12"), 3);
    }

    /** Without a store on the phone, Rate shows the toast instead. */
    @Test
    public void rateWithoutAStore() {
        // checkActivities(true) makes starting an activity that nothing can handle throw, so the
        // rating falls back to the toast and no activity is recorded.
        shadowOf(app).checkActivities(true);
        playToTheRatingPrompt();
        device.tap("sureBt");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Market not work!", ShadowToast.getTextOfLatestToast());
    }

    /** At the end of a game (gameFail, no medal or game over open) a watched video pays the revive offer: the game goes on. */
    @Test
    public void videoPaysTheReviveOffer() {
        fillTheBoardOfAStoredGame();
        device.tap("freeBt");
        waitUntil(() -> MainGame.getGameState() == GameState.gameState && !RevivePopup.isOpen(), 5);
        // adsReviveCount counts the video revives; one completed video raises it from the unset 0
        // to 1.
        assertEquals(1, prefs().getInt("adsReviveCount", 0));
        assertTrue(FlurryAgent.events.contains("View {Ads_show=Revive_Completed}"));
        assertTrue(ddna().contains("adClosed {adStatus=complete, adType=video}"));
    }
}
