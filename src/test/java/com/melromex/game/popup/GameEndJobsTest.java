package com.melromex.game.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.deltadna.android.sdk.DDNA;
import com.flurry.android.FlurryAgent;
import com.melromex.game.AndroidLauncher;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.device.Device;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.screen.MenuScreen;
import com.melromex.game.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The end of a game (revive, game over, new record, rating), played from the start: a stored game
 * whose board is full up to row 4 is resumed from the menu, and one drop fills row 5.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEndJobsTest {
    private Device device;

    @Before
    public void clearEvents() {
        FlurryAgent.events.clear();
        DDNA.events.clear();
    }

    /**
     * The popups keep static instances, and the tests share one class loader: whatever a test
     * left open is closed through the popups' own close, so the next start finds none open.
     */
    @After
    public void closeWhatIsLeftOpen() {
        if (device == null) return;
        if (MedalPopup.isOpen()) {
            MedalPopup.closeAndResume();
            device.waitFor(1f);
        }
        if (shown("rate_12")) device.tap("closeBt");
        if (RevivePopup.isOpen()) RevivePopup.close();
        if (GameOverPopup.isOpen()) GameOverPopup.close();
        device.waitFor(0.5f);
    }

    /** The preferences the game keeps (PreferencesUtil opens "dropNum"). */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dropNum", Context.MODE_PRIVATE);
    }

    /**
     * A game in play as Logic.saveGameData stores it, after the tutorial (endTeach) and one game
     * started: rows 0 to 4 hold 2 and 4 in a checkerboard (no equal neighbours), row 5 is empty,
     * the falling card waits over column 0 and the next number is 16.
     */
    private static SharedPreferences.Editor storedGame(int fallingCard, int score, int best) {
        SharedPreferences.Editor e = prefs().edit().putInt("endTeach", 9).putInt("PTS", 1)
                .putInt("GameState", GameState.gameState).putInt("topCardValue", fallingCard)
                .putFloat("topCardX", 3f).putInt("nextNum", 16)
                .putInt("currentScore", score).putInt("maxScore", best);
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) e.putInt("" + row + col, (row + col) % 2 == 0 ? 2 : 4);
        }
        return e;
    }

    /** Starts the program, taps Play on the menu and the "tap to play" overlay of the stored game. */
    private void playStoredGame(SharedPreferences.Editor storedGame) {
        storedGame.commit();
        device = new Device(AndroidLauncher.class);
        waitUntil(() -> MainGame.getGame().getScreen() instanceof MenuScreen, 15);
        device.waitFor(0.6f);
        device.tap("playBt");
        waitUntil(ReadyPopup::isOpen, 5);
        device.tap(360, 640);
        assertEquals(GameState.gameState, MainGame.getGameState());
    }

    /** Drops the falling card into a column once it can be dropped. */
    private void drop(int col) {
        waitUntil(() -> MainGame.getGameState() == GameState.gameState && !game().getGameGroup().isDrop, 5);
        device.tap(120 + 120 * col, 600);
    }

    /** Drops the 8 into column 1, onto row 4: row 5 is taken and the game is lost without a record. */
    private void fillTheBoard() {
        drop(1);
        waitUntil(() -> shown("revive_11") || shown("gameOver_12"), 5);
        device.waitFor(0.4f);
        assertEquals(GameState.gameFail, MainGame.getGameState());
        assertNull(popup("medal_13"));
    }

    /** Drops the 2 onto the 2 of column 0 (two merges: 100 becomes 120), then the 16 onto row 4 of column 2. */
    private void beatTheBestAndFillTheBoard() {
        drop(0);
        drop(2);
        waitShown("medal_13");
        assertEquals(GameState.gameFail, MainGame.getGameState());
        assertNull(popup("revive_11"));
        assertEquals("120", label("medal_13", "score").getText().toString());
    }

    /** Waits for a popup to be shown and its buttons to have slid in. */
    private void waitShown(String layout) {
        waitUntil(() -> shown(layout), 5);
        device.waitFor(0.4f);
    }

    private void waitUntil(BooleanSupplier condition, float seconds) {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) device.waitFor(0.1f);
        assertTrue(device.describe() + "\n  events: " + FlurryAgent.events, condition.getAsBoolean());
    }

    private static GameScreen game() {
        return (GameScreen) MainGame.getGame().getScreen();
    }

    /** The root of a popup layout on the current screen (named after the layout file), or null. */
    private static Group popup(String layout) {
        return Device.stage() == null ? null : Device.stage().getRoot().findActor(layout);
    }

    /** The popup is on the screen, its opening animation over, taking taps. */
    private static boolean shown(String layout) {
        Group popup = popup(layout);
        return popup != null && popup.isVisible() && popup.getParent() != null && popup.isTouchable()
                && !popup.hasActions();
    }

    private static Label label(String layout, String name) {
        return popup(layout).findActor(name);
    }

    private static boolean visible(String layout, String name) {
        Actor actor = popup(layout).findActor(name);
        return actor.isVisible() && actor.getParent().isVisible();
    }

    private static int coins() {
        return PreferencesUtil.getInstance().getCoin();
    }

    private static int cell(int row, int col) {
        return game().getGameGroup().getDataModel().getData()[row][col];
    }

    // ---- the jobs ----

    /** Revive with coins: the offer shows the first price, takes 200 coins, clears the top rows, play goes on. */
    @Test
    public void reviveWithCoinsTakesThePriceAndTheGameGoesOn() {
        playStoredGame(storedGame(8, 100, 5000));
        fillTheBoard();
        assertTrue(shown("revive_11"));
        assertTrue(visible("revive_11", "200"));
        assertEquals("100", label("revive_11", "currentScore").getText().toString());
        assertEquals("Best score: 5,000", label("revive_11", "maxScore").getText().toString());

        device.tap("useCoin");
        assertEquals(800, coins());
        waitUntil(() -> MainGame.getGameState() == GameState.gameState && popup("revive_11") == null, 4);
        assertEquals(1, game().getResumeTimes());
        assertEquals(1, PreferencesUtil.getInstance().getCoinReviveCount());
        assertEquals(0, cell(5, 1));
        assertEquals(0, cell(3, 0));
        assertEquals(2, cell(2, 0));

        drop(0);
        waitUntil(() -> cell(3, 0) != 0 || cell(2, 0) != 2, 3);
    }

    /**
     * Game over: closing the offer shows the score and the best score and counts the game; a
     * watched video adds 200 coins; restart shows the interstitial through ResumeAdGroup and
     * starts a new game.
     */
    @Test
    public void gameOverCountsTheGameGivesVideoCoinsAndRestarts() {
        playStoredGame(storedGame(8, 100, 5000));
        fillTheBoard();
        device.tap("closeBt");
        waitShown("gameOver_12");
        assertFalse(RevivePopup.isOpen());
        assertEquals("100", label("gameOver_12", "currentScore").getText().toString());
        assertEquals("Best score: 5,000", label("gameOver_12", "maxScore").getText().toString());
        assertFalse(visible("gameOver_12", "best"));
        assertEquals(1, PreferencesUtil.getInstance().getTotalFinishCount());
        assertEquals(100, PreferencesUtil.getInstance().getScoreDaily());
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("EnterGame {LevelDetail=LevelFinish}"));

        device.tap("getCoinBt");
        waitUntil(() -> coins() == 1200, 3);
        device.waitFor(2.5f);

        device.tap("restartBt");
        waitUntil(() -> MainGame.getGameState() == GameState.firstUnlockState, 4);
        assertTrue("the interstitial overlay showed the ad", FlurryAgent.events.contains("View {Ads_show=Ads_normal}"));
        assertFalse(GameOverPopup.isOpen());
        assertTrue(FirstUnlockPopup.isOpen());
        assertEquals(0, cell(0, 0));
        assertEquals(0, cell(4, 4));
        assertEquals("0", game().getCurrentScore().getText().toString());
    }

    /** A new record: the medal comes instead of the revive offer; claim adds 100 coins and the offer follows. */
    @Test
    public void newRecordShowsTheMedalAndClaimAddsItsCoins() {
        playStoredGame(storedGame(2, 100, 100));
        beatTheBestAndFillTheBoard();
        assertEquals(120, PreferencesUtil.getInstance().getMaxScore());
        assertTrue(visible("medal_13", "claimBt"));
        assertFalse(visible("medal_13", "continueBt"));

        device.tap("claimBt");
        waitShown("revive_11");
        assertFalse(MedalPopup.isOpen());
        assertEquals(1100, coins());
        assertEquals("Best score: 120", label("revive_11", "maxScore").getText().toString());
    }

    /**
     * The rating prompt after a record game with a 1024 reached: continue on the medal, close the
     * offer and the game over; rate starts the store intent, marks the player rated and goes to
     * the menu.
     */
    @Test
    public void ratePromptOpensTheStoreAndGoesToTheMenu() {
        playStoredGame(storedGame(2, 100, 100).putInt("resumeTimes", 1).putInt("isAddNum", 1024));
        beatTheBestAndFillTheBoard();
        assertFalse(visible("medal_13", "claimBt"));
        device.tap("continueBt");
        waitShown("revive_11");
        assertTrue(visible("revive_11", "400"));
        device.tap("closeBt");
        waitShown("gameOver_12");
        waitUntil(() -> visible("gameOver_12", "best"), 3);
        device.tap("closeBt");
        waitShown("rate_12");
        assertEquals(GameState.rateState, MainGame.getGameState());

        device.tap("sureBt");
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + device.activity.getPackageName(), intent.getDataString());
        waitUntil(() -> MainGame.getGame().getScreen() instanceof MenuScreen, 3);
        assertTrue(PreferencesUtil.getInstance().isRated());
    }

    // ---- the rules the jobs rest on ----

    /** The price follows the revives so far: after three, 2000 coins, and the video offer is gone. */
    @Test
    public void thePriceFollowsTheReviveCount() {
        playStoredGame(storedGame(8, 100, 5000).putInt("resumeTimes", 3).putInt("coin", 2500));
        fillTheBoard();
        assertTrue(visible("revive_11", "2000"));
        assertFalse(visible("revive_11", "200"));
        assertFalse(visible("revive_11", "freeBt"));
        device.tap("useCoin");
        assertEquals(500, coins());
        waitUntil(() -> MainGame.getGameState() == GameState.gameState, 4);
        assertEquals(4, game().getResumeTimes());
    }

    /** After four revives no offer comes: the game over opens at once, and Back goes home to the menu. */
    @Test
    public void afterTheLastReviveTheGameEndsAndBackGoesHome() {
        playStoredGame(storedGame(8, 100, 5000).putInt("resumeTimes", 4));
        fillTheBoard();
        assertTrue(shown("gameOver_12"));
        assertFalse(RevivePopup.isOpen());
        device.back();
        waitUntil(() -> MainGame.getGame().getScreen() instanceof MenuScreen, 3);
        assertEquals(GameState.menuState, MainGame.getGameState());
        assertEquals(1, PreferencesUtil.getInstance().getTotalFinishCount());
    }

    /** Too few coins open the coin panel and take nothing; a watched video then revives without coins. */
    @Test
    public void tooFewCoinsOpenTheCoinPanelAndAVideoRevivesForFree() {
        playStoredGame(storedGame(8, 100, 5000).putInt("coin", 100));
        fillTheBoard();
        device.tap("useCoin");
        waitShown("gainCoin_12");
        assertEquals(GameState.gainCoinState, MainGame.getGameState());
        assertEquals(100, coins());
        device.tap("closeBt");
        waitUntil(() -> popup("gainCoin_12") == null, 3);
        assertTrue(shown("revive_11"));

        device.tap("freeBt");
        waitUntil(() -> MainGame.getGameState() == GameState.gameState && popup("revive_11") == null, 4);
        assertEquals(100, coins());
        assertEquals(1, game().getResumeTimes());
        assertEquals(1, PreferencesUtil.getInstance().getAdsReviveCount());
        assertEquals(0, cell(5, 1));
    }

    /** Claim x3 by a watched video adds 300 coins. */
    @Test
    public void claimX3ByVideoAddsThreeTimesTheCoins() {
        playStoredGame(storedGame(2, 100, 100));
        beatTheBestAndFillTheBoard();
        device.tap("claim3Bt");
        waitShown("revive_11");
        assertEquals(1300, coins());
    }

    /** Closing the rating prompt asked on restart dismisses it and starts the new game. */
    @Test
    public void closingTheRatePromptStartsTheNewGame() {
        playStoredGame(storedGame(2, 100, 100).putInt("resumeTimes", 1).putInt("isAddNum", 1024));
        beatTheBestAndFillTheBoard();
        device.tap("continueBt");
        waitShown("revive_11");
        device.tap("closeBt");
        waitShown("gameOver_12");
        device.tap("restartBt");
        waitShown("rate_12");
        device.tap("closeBt");
        waitUntil(() -> MainGame.getGameState() == GameState.firstUnlockState, 3);
        assertNull(popup("rate_12"));
        assertNull(shadowOf(device.activity).getNextStartedActivity());
        assertTrue(PreferencesUtil.getInstance().isRated());
    }

    /** A player already asked is not asked again: close goes straight to the menu. */
    @Test
    public void aRatedPlayerIsNotAskedAgain() {
        playStoredGame(storedGame(2, 100, 100).putInt("resumeTimes", 1).putInt("isAddNum", 1024)
                .putBoolean("isRated", true));
        beatTheBestAndFillTheBoard();
        device.tap("continueBt");
        waitShown("revive_11");
        device.tap("closeBt");
        waitShown("gameOver_12");
        device.tap("closeBt");
        waitUntil(() -> MainGame.getGame().getScreen() instanceof MenuScreen, 3);
    }
}
