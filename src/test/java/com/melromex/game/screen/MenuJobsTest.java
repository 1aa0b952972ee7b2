/*
 * End-to-end Robolectric tests of the menu: settings switches, statistics pages, coins from a
 * video, the exit query and the daily analytics report. Each test launches the activity through a
 * Device helper, waits for the menu and drives it with taps and Back. It checks GameState, actors
 * found by name on the stage, the "dropNum" preferences, the vibrator shadow and the static
 * FlurryAgent and DDNA event lists. Calling startToMenu again relaunches against the same
 * preferences, which is how the tests check what survives a restart.
 */
package com.melromex.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.deltadna.android.sdk.DDNA;
import com.deltadna.android.sdk.Event;
import com.flurry.android.FlurryAgent;
import com.melromex.game.AndroidLauncher;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.device.Device;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.utils.MyTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The menu's jobs (settings, statistics, coins, exit, the daily report), played from the start. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Replaced on each startToMenu call, so actors from an earlier launch are not reused.
     */
    private Device device;

    @Before
    public void clearEvents() {
        // Both event lists are static; clearing them keeps one test's events from meeting
        // another's assertions.
        FlurryAgent.events.clear();
        DDNA.events.clear();
    }

    /** The preferences the game keeps (PreferencesUtil opens "dropNum"). */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dropNum", Context.MODE_PRIVATE);
    }

    /** Starts the program and waits for the menu, its entry animations done. */
    private Device startToMenu() {
        device = new Device(AndroidLauncher.class);
        // Polls up to 150 × 0.1 s, about 15 s, for the launcher to reach the menu.
        for (int i = 0; i < 150 && !(MainGame.getGame().getScreen() instanceof MenuScreen); i++) device.waitFor(0.1f);
        assertTrue(MainGame.getGame().getScreen() instanceof MenuScreen);
        // The fixed 0.6 s wait covers the entry animations before any tap.
        device.waitFor(0.6f);
        assertEquals(GameState.menuState, MainGame.getGameState());
        return device;
    }

    private static Actor popup(String layout) {
        // Searches the whole stage tree by name, so a popup that has been removed after closing
        // returns null.
        return Device.stage().getRoot().findActor(layout);
    }

    private boolean vibrates() {
        Vibrator vibrator = (Vibrator) device.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Requests a 50 ms vibration through the game, then asks the Robolectric shadow whether
        // the vibrator is actually running.
        MainGame.vibrate(50);
        return shadowOf(vibrator).isVibrating();
    }

    /** Settings: both switches go off, silence the sound and skip vibration, close; the next start keeps them off. */
    @Test
    public void settingsSwitchesAreStoredAndTakeEffect() {
        startToMenu();
        assertTrue(SoundPlayer.instance.isSound());
        device.tap("settingBt");
        assertNotNull(popup("setting"));
        device.tap("soundOpenBg");
        device.tap("vibrateCloseBg");
        // Knob x 450 means off and 514 means on, as the next test checks after two taps.
        assertEquals("sound knob at the left", 450, device.actor("soundBt").getX(), 0.01f);
        assertEquals("vibration knob at the left", 450, device.actor("vibrateBt").getX(), 0.01f);
        assertFalse(SoundPlayer.instance.isSound());
        assertFalse(MainGame.getGame().isAllowVibrate());
        // The vibration switch must stop the game's vibrate call, not only change the stored flag.
        assertFalse(vibrates());
        device.tap("closeBt");
        // The 0.3 s wait gives the closing popup time to leave the stage before the null check.
        device.waitFor(0.3f);
        assertNull(popup("setting"));
        assertEquals(GameState.menuState, MainGame.getGameState());

        // The relaunch reads the stored switches, so the knobs and sound must come back off.
        startToMenu();
        assertFalse(prefs().getBoolean("allowSound", true));
        assertFalse(prefs().getBoolean("allowVibrate", true));
        assertFalse(SoundPlayer.instance.isSound());
        assertFalse(vibrates());
        device.tap("settingBt");
        assertEquals(450, device.actor("soundBt").getX(), 0.01f);
        assertEquals(450, device.actor("vibrateBt").getX(), 0.01f);
    }

    /** A switch tapped twice is back on; Back closes the panel; a reopened panel toggles once per tap. */
    @Test
    public void settingsSwitchTwiceBackAndReopen() {
        startToMenu();
        device.tap("settingBt");
        device.tap("soundOpenBg");
        device.tap("soundOpenBg");
        device.tap("vibrateCloseBg");
        device.tap("vibrateCloseBg");
        assertTrue(SoundPlayer.instance.isSound());
        assertTrue(MainGame.getGame().isAllowVibrate());
        assertEquals("sound knob back at the right", 514, device.actor("soundBt").getX(), 0.01f);
        assertEquals("vibration knob back at the right", 514, device.actor("vibrateBt").getX(), 0.01f);
        // Two taps on each switch must leave sound and vibration working, not only the knobs back
        // at the right.
        assertTrue(vibrates());

        device.back();
        assertNull(popup("setting"));
        assertEquals(GameState.menuState, MainGame.getGameState());

        device.tap("settingBt");
        assertNotNull(popup("setting"));
        device.tap("soundOpenBg");
        assertFalse("one tap turns the sound off", SoundPlayer.instance.isSound());
        device.back();
        assertNull(popup("setting"));
        assertEquals(GameState.menuState, MainGame.getGameState());
    }

    /** Statistics: games played and best score, then the count of each big number; close gives the menu back. */
    @Test
    public void statisticsShowRecordsAndSwapPages() {
        // Stores games played, best score and counts for two big numbers; 4096 is left unset so
        // its label must show the default 0.
        prefs().edit().putInt("PTS", 7).putInt("maxScore", 12345).putInt("1024", 3).putInt("2048", 1).commit();
        startToMenu();
        device.tap("dataBt");
        assertEquals(GameState.showDataState, MainGame.getGameState());
        assertEquals("7", device.text("playedNums"));
        // The best score is shown with grouping separators: 12345 appears as "12,345".
        assertEquals("12,345", device.text("bestScore"));
        // The collection page's labels are absent until that page is opened, so the two pages
        // replace each other.
        assertNull(device.actor("1024Num"));

        device.tap("collection");
        assertEquals("3", device.text("1024Num"));
        assertEquals("1", device.text("2048Num"));
        assertEquals("0", device.text("4096Num"));
        assertNull(device.actor("playedNums"));

        device.tap("score");
        assertEquals("7", device.text("playedNums"));

        device.tap("closeBt");
        device.waitFor(0.3f);
        // "record1_14" and "record2_15" are the two statistics pages' layout names; each must be
        // gone after closing.
        assertNull(popup("record1_14"));
        assertEquals(GameState.menuState, MainGame.getGameState());

        device.tap("dataBt");
        device.tap("collection");
        device.back();
        device.waitFor(0.3f);
        assertNull(popup("record2_15"));
        assertEquals(GameState.menuState, MainGame.getGameState());
        device.tap("settingBt");
        // Opening settings proves the menu takes input again after the statistics panel closes by
        // Back.
        assertNotNull("the menu's buttons work again", popup("setting"));
    }

    /** Coins: a watched video adds 200 coins; the coin label counts up to the stored total. */
    @Test
    public void coinsFromVideo() {
        startToMenu();
        device.tap("coinBg");
        assertEquals(GameState.gainCoinState, MainGame.getGameState());
        assertNotNull(popup("gainCoin_12"));
        device.tap("watchBt");
        Set<String> shown = new LinkedHashSet<>();
        // Samples the coin label every 0.1 s, for up to 6 s, until the panel closes; the
        // LinkedHashSet keeps each distinct text once.
        for (int i = 0; i < 60 && popup("gainCoin_12") != null; i++) {
            shown.add(device.text("coinNum"));
            device.waitFor(0.1f);
        }
        assertNull(popup("gainCoin_12"));
        // The balance starts at 1,000 and the video adds 200. More than two distinct texts means
        // the label passed through values between them.
        assertTrue("counts up: " + shown, shown.contains("1,000") && shown.contains("1,200") && shown.size() > 2);
        assertEquals("1,200", device.text("coinNum"));
        assertEquals(1200, prefs().getInt("coin", 0));
        assertEquals(GameState.menuState, MainGame.getGameState());
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("View {Ads_show=Ads_movie_Completed}"));
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("Items {GetCoin=ReceivedCoin}"));
    }

    /** The coin panel's close button and Back close it without coins. */
    @Test
    public void coinsPanelCloseAndBack() {
        startToMenu();
        device.tap("coinBg");
        device.tap("closeBt");
        device.waitFor(0.3f);
        assertNull(popup("gainCoin_12"));
        assertEquals(GameState.menuState, MainGame.getGameState());

        device.tap("coinBg");
        assertNotNull(popup("gainCoin_12"));
        device.back();
        device.waitFor(0.3f);
        assertNull(popup("gainCoin_12"));
        assertEquals(GameState.menuState, MainGame.getGameState());
        assertEquals("1,000", device.text("coinNum"));
        // The stored balance must still match the shown 1,000, so closing the panel added no
        // coins.
        assertEquals(1000, prefs().getInt("coin", 1000));
    }

    /** Exit: Back asks; No, close and Back dismiss it; Yes finishes the activity. */
    @Test
    public void exitOnBack() {
        startToMenu();
        // Back on the menu opens the exit query instead of leaving.
        device.back();
        assertEquals(GameState.exitQueryState, MainGame.getGameState());
        device.tap("noBt");
        device.waitFor(0.3f);
        assertNull(popup("exit_11"));
        assertEquals(GameState.menuState, MainGame.getGameState());

        device.back();
        device.tap("closeBt");
        device.waitFor(0.3f);
        assertNull(popup("exit_11"));
        // The first Back opens the query again and the second closes it.
        device.back();
        device.back();
        device.waitFor(0.3f);
        assertNull(popup("exit_11"));
        assertEquals(GameState.menuState, MainGame.getGameState());
        assertFalse(device.activity.isFinishing());

        device.back();
        assertEquals(GameState.exitQueryState, MainGame.getGameState());
        device.tap("yesBt");
        // Yes must finish the activity; the earlier dismissals left it running.
        assertTrue(device.activity.isFinishing());
    }

    /** On the first menu of a new day the daily figures go out and the daily counters restart; once a day. */
    @Test
    public void dailyReportOnFirstMenuOfDay() {
        long now = System.currentTimeMillis();
        // TodayNight is set to today's start, not tonight, so this launch counts as the first menu
        // of a new day; after the report it is moved to todayNight.
        prefs().edit().putInt("PTS", 12).putLong("TodayNight", MyTimeUtil.todayZero())
                .putLong("installDay", now - 4 * 86400000L - 3600000L).putInt("daysPlayed", 3)
                .putInt("DailyPlayCounts", 4).putInt("winStreakTotal", 2).putInt("loseStreakTotal", 1)
                .putInt("UnlockCount", 1).putInt("itemUsedDaily", 2).putInt("CoinSpendDaily", 300)
                .putInt("CoinReceived", 200).putFloat("timePlayedDaily", 61).putInt("coin", 900)
                .putInt("hammerNum", 5).putInt("maxScore", 5000).putInt("dailyFinishCount", 3)
                .putInt("ScoreDaily", 250).putInt("maxCardDaily", 512).putInt("dailyStartCount", 4).commit();
        startToMenu();

        List<Event> reports = reports();
        assertEquals(1, reports.size());
        Event report = reports.get(0);
        assertEquals(3, report.params.get("daysPlayed"));
        // The report's days-played value is the stored 3, and the count stored afterwards becomes
        // 4.
        assertEquals(5, report.params.get("daysSinceInstall"));
        assertEquals(true, report.params.get("hasNewRecord"));
        assertEquals(2, report.params.get("winStreakTotal"));
        assertEquals(1, report.params.get("loseStreakTotal"));
        assertEquals(1, report.params.get("unlockCount"));
        assertEquals(2, report.params.get("itemUsed"));
        assertEquals(300, report.params.get("coinSpend"));
        assertEquals(200, report.params.get("coinReceived"));
        assertEquals(2f, report.params.get("timePlayed"));
        assertEquals(900, report.params.get("coinAmount"));
        assertEquals(5, report.params.get("itemAmount"));
        assertEquals(5000, report.params.get("highestScore"));
        // The average is the day's score over finished games in integer division: 250 / 3 = 83.
        assertEquals(83, report.params.get("averageScore"));
        assertEquals(512, report.params.get("highestBlock"));
        assertEquals(4, report.params.get("totalStartCount"));
        assertEquals(3, report.params.get("totalFinishCount"));
        assertEquals(12, report.params.get("levelID"));
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("continuePlay {Day3=PlayForth}"));
        // These two Flurry events accompany the DDNA report on the same launch.
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("TotalGamePlay {Game_Count_Daily=4-5}"));

        SharedPreferences p = prefs();
        assertEquals(MyTimeUtil.todayNight(), p.getLong("TodayNight", 0));
        assertEquals(4, p.getInt("daysPlayed", 0));
        // A default of -1 tells a counter reset to 0 from a key that was never written.
        for (String key : new String[] {"DailyPlayCounts", "winStreakTotal", "loseStreakTotal", "UnlockCount", "itemUsedDaily",
                "CoinSpendDaily", "CoinReceived", "dailyFinishCount", "ScoreDaily", "maxCardDaily", "dailyStartCount"})
            assertEquals(key, 0, p.getInt(key, -1));
        assertEquals(0f, p.getFloat("timePlayedDaily", -1), 0);

        // A second menu the same day sends nothing.
        DDNA.events.clear();
        FlurryAgent.events.clear();
        startToMenu();
        // TodayNight now equals tonight's mark, so a second launch the same day sends no report.
        assertEquals(0, reports().size());
        assertFalse(FlurryAgent.events.toString(), FlurryAgent.events.toString().contains("TotalGamePlay"));
    }

    /** Before the first game no report goes out; the install day and the day mark are recorded. */
    @Test
    public void noDailyReportBeforeFirstGame() {
        startToMenu();
        assertEquals(0, reports().size());
        // Even without a report, the first launch records tonight's mark and sets the install day
        // to today's start.
        assertEquals(MyTimeUtil.todayNight(), prefs().getLong("TodayNight", 0));
        assertEquals(MyTimeUtil.todayZero(), prefs().getLong("installDay", 0));
    }

    private static List<Event> reports() {
        List<Event> reports = new ArrayList<>();
        // Keeps only events named "dailyReport" from everything DDNA recorded during the test.
        for (Event event : DDNA.events) if (event.name.equals("dailyReport")) reports.add(event);
        return reports;
    }
}
