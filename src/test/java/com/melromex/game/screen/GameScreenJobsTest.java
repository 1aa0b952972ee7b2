/*
 * End-to-end Robolectric tests of the game screen. Each test starts the Android launcher through a
 * Device helper and drives the scene2d stage with taps, drags and Back. It then checks the current
 * screen, the GameState, the board data, the "dropNum" preferences and the static FlurryAgent
 * event list. Preferences are seeded before startToMenu creates a fresh Device, so the newly
 * launched game starts from them. Every wait goes through waitUntil, which polls in 0.1 s steps
 * and fails with device.describe() when its time runs out.
 */
package com.melromex.game.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.flurry.android.FlurryAgent;
import com.melromex.game.AndroidLauncher;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.device.Device;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.popup.FirstUnlockPopup;
import com.melromex.game.popup.PausePopup;
import com.melromex.game.popup.ReadyPopup;
import com.melromex.game.popup.ResumeAdGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameScreenJobsTest {
    /**
     * Compared as an exact string through contains, so any change in the recorded event text makes
     * every ad assertion fail.
     */
    private static final String AD_SHOWN = "View {Ads_show=Ads_normal}";
    /**
     * Replaced by each startToMenu call; actors found through an earlier Device must not be used
     * after a restart.
     */
    private Device device;

    @Before
    public void clearEvents() {
        // The event list is static and keeps entries across tests, so it is emptied first;
        // contains checks then see only this test's events.
        FlurryAgent.events.clear();
    }

    /** A returning player's Play shows the interstitial overlay on the menu first, then the game. */
    @Test
    public void playShowsInterstitialThenGameScreen() {
        // PTS is the games-played count shown by the statistics, and endTeach 9 is the value the
        // tutorial stores on completion, so this player skips the tutorial.
        prefs().edit().putInt("PTS", 1).putInt("endTeach", 9).commit();
        startToMenu();
        device.tap("playBt");
        // The overlay must appear while the menu is still the current screen, which is checked on
        // the next line.
        waitUntil(() -> resumeAdGroupShown(), 2);
        assertTrue(MainGame.getGame().getScreen() instanceof MenuScreen);
        waitUntil(() -> FlurryAgent.events.contains(AD_SHOWN), 2);
        assertTrue("the ad before the game", MainGame.getGame().getScreen() instanceof MenuScreen);
        waitUntil(() -> MainGame.getGame().getScreen() instanceof GameScreen, 3);
        waitUntil(this::firstUnlockReady, 3);
        assertEquals(GameState.firstUnlockState, MainGame.getGameState());
    }

    /** The first game's tutorial follows the taps to its end screen, then a normal game; it does not come again. */
    @Test
    public void tutorialFollowsTapsToEndThenNormalGame() {
        // With empty preferences, Play starts the tutorial instead of a normal game.
        startToMenu();
        device.tap("playBt");
        waitUntil(() -> MainGame.getGame().getScreen() instanceof GameScreen, 3);
        assertEquals(GameState.teachState, MainGame.getGameState());
        assertFalse("no ad on the first play", FlurryAgent.events.contains(AD_SHOWN));
        // The board is indexed [row][column], zero-based, so [0][1] is the bottom row, column 2.
        int[][] board = board();
        assertEquals(2, board[0][1]);
        // Each step waits for the tutorial actor named after the step to be shown before the next
        // input, so the inputs follow the steps in order.
        waitUntil(() -> shown("1"), 2);
        // Screen x 120, 240, 360, 480 and 600 are columns 1 to 5 throughout these tests.
        device.tap(240, 500); // column 2
        waitUntil(() -> shown("2"), 3);
        assertEquals("the card dropped on the 2 and merged", 4, board()[0][1]);
        device.tap("hammerBt");
        waitUntil(() -> shown("3"), 3);
        // The hammer step hits this cell, and the next assertion expects 16 at [1][3] once step 4
        // shows.
        device.tap(480, 435); // the 2 at row 1, column 4
        waitUntil(() -> shown("4"), 4);
        assertEquals(16, board()[1][3]);
        device.tap("bt"); // the hammer tip's Back
        waitUntil(() -> shown("5"), 3);
        device.tap(360, 500); // column 3
        waitUntil(() -> shown("6"), 3);
        device.drag(360, 500, 480, 500); // to the right
        // Waiting until goBt has no actions lets its entry animation finish before the tap.
        waitUntil(() -> shown("goBt") && !device.actor("goBt").hasActions(), 3);
        device.tap("goBt");
        waitUntil(this::firstUnlockReady, 3);
        assertEquals(GameState.firstUnlockState, MainGame.getGameState());
        assertEquals(9, prefs().getInt("endTeach", 0));
        // An all-zero 6×5 array means the tutorial left an empty board for the first normal game.
        assertArrayEquals(new int[6][5], board());
        device.tap("playBt");
        waitUntil(() -> MainGame.getGameState() == GameState.gameState, 5);
        assertTrue(shown("pauseBt") && shown("currentScore") && !shown("teachTitle"));
        // The first Back opens the pause popup and the second leaves for the menu, which saves the
        // game in progress.
        device.back();
        waitUntil(() -> PausePopup.isOpen() && inputReady(), 2);
        device.back();
        waitUntil(() -> MainGame.getGame().getScreen() instanceof MenuScreen, 3);
        device.tap("playBt");
        waitUntil(() -> MainGame.getGame().getScreen() instanceof GameScreen, 3);
        waitUntil(ReadyPopup::isOpen, 2);
        // A saved game reopens paused behind the ready popup, so the tutorial state is not entered
        // again.
        assertEquals("the saved game, no tutorial", GameState.pauseState, MainGame.getGameState());
    }

    /**
     * The card falls at its level's speed; a tap drops it in a column where equal neighbours merge in
     * a chain; score, best score and next number are shown and stored; a drag drops it in another
     * column and the warning shows once row 4 is reached.
     */
    @Test
    public void cardFallsDropsMergesAndScores() {
        // Board keys are row digit then column digit: row 0 holds 4, 2, 8 in columns 1–3 and 128
        // in column 5, and column 5 stacks 128, 256, 512 in rows 0–2.
        seedGame().putInt("00", 4).putInt("01", 2).putInt("02", 8)
                .putInt("04", 128).putInt("14", 256).putInt("24", 512)
                .putInt("topCardValue", 2).putFloat("topCardX", 3f).putInt("nextNum", 4)
                .putInt("currentScore", 100).putInt("maxScore", 100)
                .putInt("speedLevel", 3).putInt("speedChangeCount", 1).commit();
        // Opens the seeded game and taps past the ready popup, so the card is falling when the
        // measurement starts.
        playSavedGame();
        GameScreen game = game();
        assertTrue(shown("speed3") && !shown("speed4"));
        assertFalse(device.actor("warnLine").isVisible());
        float y = game.getGameGroup().getTopCard().getY();
        long t = System.nanoTime();
        device.waitFor(1f);
        // Distance fallen divided by measured wall-clock seconds. For example, 36 units over 1.0 s
        // gives 36, inside the 27–45 window.
        float speed = (y - game.getGameGroup().getTopCard().getY()) / ((System.nanoTime() - t) / 1e9f);
        assertTrue("level 3 falls 36 a second: " + speed, speed > 27 && speed < 45);

        // The top card 2 lands on the 2 at [0][1] and becomes 4. It merges with the 4 on its left
        // into 8, then with the 8 on its right into 16. That gives the expected row
        // {0,16,0,0,128}.
        device.tap(240, 600); // column 2: 2+2, then 4+4, then 8+8
        waitUntil(() -> MainGame.getGameState() == GameState.gameState, 3);
        assertArrayEquals(new int[] {0, 16, 0, 0, 128}, board()[0]);
        assertEquals(0, board()[1][1]);
        // Each merge adds its result to the score: 100 + 4 + 8 + 16 = 128, which also beats the
        // stored best of 100.
        assertEquals(100 + 4 + 8 + 16, game.getLogic().getCurrentScore());
        waitUntil(() -> device.text("currentScore").equals("128"), 2);
        assertEquals("128", device.text("maxScore"));
        assertEquals(128, prefs().getInt("currentScore", 0));
        assertEquals(128, prefs().getInt("maxScore", 0));
        assertEquals("the shown next number falls next", 4, game.getGameGroup().getTopCard().getValue());
        // getNextNum returns a String, so it is parsed to compare with the stored int.
        assertEquals(Integer.parseInt(game.getLogic().getNextNum()), prefs().getInt("nextNum", 0));
        assertEquals(4, prefs().getInt("topCardValue", 0));

        // The drag starts over column 1 but the card lands in column 5, on top of 128, 256 and
        // 512. That puts it at row index 3, the fourth row, which turns on the warning line.
        device.drag(120, 600, 600, 600); // from column 1 to column 5
        waitUntil(() -> MainGame.getGameState() == GameState.gameState, 3);
        assertEquals(4, board()[3][4]);
        assertTrue("the board is nearly full", device.actor("warnLine").isVisible());
        // The stored key "34" (row 3, column 4) shows each placed card is written to preferences.
        assertEquals(4, prefs().getInt("34", 0));
    }

    /** Pause: the switches, the statistics, continue through "tap to play", Back, and restart. */
    @Test
    public void pauseContinuesRestartsAndSwitches() {
        // The best score 700 is the value the statistics panel is expected to show during the
        // pause.
        seedGame().putInt("00", 2).putInt("topCardValue", 8).putFloat("topCardX", 3f).putInt("nextNum", 4)
                .putInt("currentScore", 40).putInt("maxScore", 700).commit();
        playSavedGame();
        device.tap("pauseBt");
        waitUntil(() -> PausePopup.isOpen() && inputReady(), 2);
        assertEquals(GameState.pauseState, MainGame.getGameState());
        // Recorded while paused so the card's position can be compared after the switches and
        // statistics.
        float y = game().getGameGroup().getTopCard().getY();
        device.tap("soundOpenBg");
        device.tap("vibrateCloseBg");
        assertFalse(SoundPlayer.instance.isSound());
        assertFalse(MainGame.getGame().isAllowVibrate());
        device.tap("recordBt");
        // The statistics panel switches state at once, without waiting.
        assertEquals(GameState.showDataState, MainGame.getGameState());
        waitUntil(() -> shown("bestScore") && inputReady(), 2);
        assertEquals("700", device.text("bestScore"));
        device.back();
        assertEquals(GameState.pauseState, MainGame.getGameState());
        assertTrue(PausePopup.isOpen());
        // Tolerance 0.01 allows float noise only; any fall during the pause fails.
        assertEquals("held while paused", y, game().getGameGroup().getTopCard().getY(), 0.01f);

        device.tap("continueBt");
        // Continue shows an ad, then the ready popup with its "tap to play" actor; the state stays
        // paused until a tap.
        waitUntil(() -> !PausePopup.isOpen() && ReadyPopup.isOpen() && device.actor("tap_to_pla").isVisible(), 3);
        assertTrue(FlurryAgent.events.contains(AD_SHOWN));
        assertEquals(GameState.pauseState, MainGame.getGameState());
        device.tap(360, 640);
        assertEquals(GameState.gameState, MainGame.getGameState());
        device.waitFor(0.3f);
        // After 0.3 s of play the card must be more than one unit below the held position.
        assertTrue("falls again", game().getGameGroup().getTopCard().getY() < y - 1);

        device.back();
        waitUntil(() -> PausePopup.isOpen() && inputReady(), 2);
        assertEquals(GameState.pauseState, MainGame.getGameState());
        // Cleared so the ad and restart events below can only come from the retry.
        FlurryAgent.events.clear();
        device.tap("retryBt");
        waitUntil(this::firstUnlockReady, 5);
        assertTrue(FlurryAgent.events.contains(AD_SHOWN));
        assertTrue(FlurryAgent.events.contains("EnterGame {LevelDetail=LevelRestartInGame}"));
        assertArrayEquals(new int[6][5], board());
        assertEquals("0", device.text("currentScore"));
        // The false switch values from the pause popup were stored and survive the restart.
        assertFalse(prefs().getBoolean("allowSound", true));
        assertFalse(prefs().getBoolean("allowVibrate", true));
    }

    /** A game left by Home, or by closing the program, comes back with its board, score and cards. */
    @Test
    public void savedGameComesBackAfterHomeAndAfterClosing() {
        prefs().edit().putInt("PTS", 1).putInt("endTeach", 9).commit();
        startToMenu();
        device.tap("playBt");
        waitUntil(this::firstUnlockReady, 5);
        device.tap("playBt");
        waitUntil(() -> MainGame.getGameState() == GameState.gameState, 5);
        // Two drops into column 3 stack there, so [0][2] must be non-zero in the snapshot.
        device.tap(360, 600);
        waitUntil(() -> MainGame.getGameState() == GameState.gameState, 3);
        device.tap(360, 600);
        waitUntil(() -> MainGame.getGameState() == GameState.gameState, 3);
        int[][] board = board();
        int score = game().getLogic().getCurrentScore();
        int top = game().getGameGroup().getTopCard().getValue();
        String next = game().getLogic().getNextNum();
        assertTrue(board[0][2] != 0);

        device.tap("pauseBt");
        waitUntil(() -> PausePopup.isOpen() && inputReady(), 2);
        device.tap("menuBt");
        waitUntil(() -> MainGame.getGame().getScreen() instanceof MenuScreen, 3);
        assertEquals(GameState.menuState, MainGame.getGameState());
        device.tap("playBt");
        // Leaving through the pause menu must keep the board, score, top card and next number.
        assertRestored(board, score, top, next);
        device.tap(360, 640);
        assertEquals(GameState.gameState, MainGame.getGameState());

        // A fresh Device relaunches the activity, simulating closing and reopening the program
        // with the same preferences.
        startToMenu(); // the program closed and started again
        device.tap("playBt");
        assertRestored(board, score, top, next);
    }

    private void assertRestored(int[][] board, int score, int top, String next) {
        // A restored game opens paused behind the ready popup with its "tap to play" actor
        // visible.
        waitUntil(() -> MainGame.getGame().getScreen() instanceof GameScreen && ReadyPopup.isOpen()
                && device.actor("tap_to_pla").isVisible(), 4);
        assertEquals(GameState.pauseState, MainGame.getGameState());
        assertArrayEquals(board, board());
        assertEquals(score, game().getLogic().getCurrentScore());
        assertEquals(top, game().getGameGroup().getTopCard().getValue());
        assertEquals(next, game().getLogic().getNextNum());
        float y = game().getGameGroup().getTopCard().getY();
        device.waitFor(0.3f);
        // Over 0.3 s the card must not move, showing the restored game stays held until the tap.
        assertEquals("held until the tap", y, game().getGameGroup().getTopCard().getY(), 0.01f);
    }

    private static SharedPreferences prefs() {
        // Under Robolectric this file is empty at each test's start unless the test writes to it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("dropNum", Context.MODE_PRIVATE);
    }

    /** A returning player with the next number unlocked and a game in progress. */
    private static SharedPreferences.Editor seedGame() {
        // Returns an uncommitted editor so each test can add board and card keys and call commit
        // itself.
        return prefs().edit().putInt("PTS", 1).putInt("endTeach", 9).putInt("unlockNextNum", 1).putInt("GameState", 1);
    }

    private void playSavedGame() {
        startToMenu();
        device.tap("playBt");
        // The saved game opens paused behind the ready popup, and the centre tap below starts
        // play.
        waitUntil(() -> MainGame.getGame().getScreen() instanceof GameScreen && ReadyPopup.isOpen(), 4);
        device.tap(360, 640);
        assertEquals(GameState.gameState, MainGame.getGameState());
    }

    private void startToMenu() {
        device = new Device(AndroidLauncher.class);
        // Up to 12 s for the launcher's start-up to reach the menu.
        waitUntil(() -> MainGame.getGame().getScreen() instanceof MenuScreen, 12);
        // Taps are sent through the stage, so the test also waits until the stage is the input
        // processor and Play accepts touches.
        waitUntil(() -> inputReady() && device.actor("playBt").isTouchable(), 2);
    }

    private void waitUntil(BooleanSupplier condition, float seconds) {
        // Polls at most seconds × 10 times, 0.1 s apart; for example, 2 s allows 20 polls.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) device.waitFor(0.1f);
        // The condition is evaluated once more, so a condition met only on the last poll still
        // passes.
        assertTrue(device.describe(), condition.getAsBoolean());
    }

    /** FirstUnlockPopup keeps its last popup in a static field, so its own isOpen is not enough. */
    private boolean firstUnlockReady() {
        // Besides the popup flag, the test requires Play to exist with a visible parent, be
        // touchable and have no running actions.
        return MainGame.getGame().getScreen() instanceof GameScreen && FirstUnlockPopup.isOpen() && inputReady()
                && device.actor("playBt") != null && device.actor("playBt").getParent().isVisible()
                && device.actor("playBt").isTouchable() && !device.actor("playBt").hasActions();
    }

    private static boolean inputReady() {
        // A null processor or any processor other than the stage means taps would not reach the
        // actors yet.
        return Gdx.input.getInputProcessor() != null && Gdx.input.getInputProcessor() == Device.stage();
    }

    private boolean shown(String name) {
        Actor actor = device.actor(name);
        // Alpha above 0.9 treats an actor still fading in as not yet shown; a missing actor counts
        // as not shown.
        return actor != null && actor.isVisible() && actor.getColor().a > 0.9f;
    }

    private static boolean resumeAdGroupShown() {
        // Only the root's direct children are scanned; a ResumeAdGroup nested deeper is not found.
        for (Actor actor : Device.stage().getRoot().getChildren()) if (actor instanceof ResumeAdGroup && actor.isVisible()) return true;
        return false;
    }

    private static GameScreen game() {
        // The cast throws if the game is not on its game screen, so callers first wait for
        // GameScreen.
        return (GameScreen) MainGame.getGame().getScreen();
    }

    private static int[][] board() {
        // getData returns the live board, which keeps changing while play goes on.
        int[][] data = game().getGameGroup().getDataModel().getData();
        int[][] copy = new int[6][];
        // Each of the 6 rows is cloned so the snapshot stays fixed while play continues.
        for (int i = 0; i < 6; i++) copy[i] = data[i].clone();
        return copy;
    }
}
