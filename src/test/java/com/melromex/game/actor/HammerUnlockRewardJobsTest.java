package com.melromex.game.actor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.flurry.android.FlurryAgent;
import com.melromex.game.AndroidLauncher;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.data.Location;
import com.melromex.game.device.Device;
import com.melromex.game.popup.FirstUnlockPopup;
import com.melromex.game.popup.GainHammerPopup;
import com.melromex.game.popup.NextNumUnlockPopup;
import com.melromex.game.popup.ReadyPopup;
import com.melromex.game.popup.ResumeAdGroup;
import com.melromex.game.popup.RewardBigNumPopup;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.screen.MenuScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Hammers, unlocking the next number and the big-number reward, played from the start. */
@RunWith(RobolectricTestRunner.class)
public class HammerUnlockRewardJobsTest {
    private Device device;

    @Before
    public void clearEvents() {
        FlurryAgent.events.clear();
    }

    /** The preferences the game keeps (PreferencesUtil opens "dropNum"). */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dropNum", Context.MODE_PRIVATE);
    }

    /** Stored as the program stores them: the tutorial done, the games played, coins and hammers. */
    private static SharedPreferences.Editor seed(int playTimes, int coins, int hammers) {
        return prefs().edit().putInt("endTeach", 9).putInt("PTS", playTimes)
                .putInt("coin", coins).putInt("hammerNum", hammers);
    }

    /**
     * A saved game in progress after playTimes games, the next number unlocked or not, the falling card
     * above column 0 and the cells given as pairs of row * 10 + column (row 0 at the bottom) and value.
     */
    private static void savedGame(int playTimes, boolean unlocked, int coins, int hammers, int topCard, int... cells) {
        SharedPreferences.Editor e = seed(playTimes, coins, hammers).putInt("GameState", GameState.gameState)
                .putInt("topCardValue", topCard).putFloat("topCardX", 3f).putInt("nextNum", 4);
        if (unlocked) e.putInt("unlockNextNum", playTimes);
        for (int i = 0; i < cells.length; i += 2) e.putInt(String.format("%02d", cells[i]), cells[i + 1]);
        e.commit();
    }

    private void until(String what, float seconds, BooleanSupplier condition) {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) device.waitFor(0.1f);
        assertTrue(what + "\n" + device.describe(), condition.getAsBoolean());
    }

    /** Starts the program and taps Play on the menu. */
    private void startAndPlay() {
        device = new Device(AndroidLauncher.class);
        until("the menu", 15, () -> MainGame.getGame().getScreen() instanceof MenuScreen);
        device.waitFor(0.6f);
        device.tap("playBt");
        until("the game", 5, () -> MainGame.getGame().getScreen() instanceof GameScreen);
    }

    /** Starts the program on the stored game and taps through "tap to play". */
    private void startSavedGame() {
        startAndPlay();
        until("tap to play", 5, ReadyPopup::isOpen);
        device.waitFor(0.3f);
        device.tap(360, 640);
        until("playing", 2, () -> MainGame.getGameState() == GameState.gameState);
    }

    private static GameScreen screen() {
        return (GameScreen) MainGame.getGame().getScreen();
    }

    private void tapCell(int row, int col) {
        GameGroup gameGroup = screen().getGameGroup();
        Location location = gameGroup.getLocation()[row][col];
        Vector2 p = Device.stage().getRoot().stageToLocalCoordinates(
                gameGroup.localToStageCoordinates(new Vector2(location.x + 58, location.y + 58)));
        device.tap(p.x, p.y);
    }

    /** An actor of this name is on the screen, it and its parents visible. */
    private boolean shown(String name) {
        Actor actor = device.actor(name);
        while (actor != null && actor.isVisible()) actor = actor.getParent();
        return device.actor(name) != null && actor == null;
    }

    /** The big-number reward is open and takes taps (its opening animation done). */
    private static boolean rewardShown() {
        return RewardBigNumPopup.isOpen() && Device.stage().getRoot().findActor("rewardBigNum_16").isTouchable();
    }

    /** The first unlock popup is open and takes taps (its Play button enabled at the end of its opening). */
    private boolean firstUnlockShown() {
        return FirstUnlockPopup.isOpen() && shown("playBt") && device.actor("playBt").isTouchable();
    }

    private static boolean nextNumberShown() {
        return screen().getNextNum().isVisible() && !screen().getGameScreenGroup().findActor("suo").isVisible()
                && !screen().getKeytBt().isVisible();
    }

    /** The hammer button enters hammer mode, a tapped card goes, the ones above fall and merge; Back leaves. */
    @Test
    public void hammerRemovesACardAndTheCardsAboveFallAndMerge() {
        savedGame(1, true, 1000, 3, 2, 0, 8, 10, 2, 20, 8, 1, 4);
        startSavedGame();
        device.tap("hammerBt");
        assertEquals(GameState.showTipState, MainGame.getGameState());
        assertTrue(screen().getHammerTip().isVisible());

        tapCell(1, 0);
        until("the hammer done", 4, () -> MainGame.getGameState() == GameState.showTipState && device.text("hammerNum").equals("2"));
        int[][] board = screen().getGameGroup().getDataModel().getData();
        assertArrayEquals(new int[] {16, 4, 0, 0, 0}, board[0]);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0}, board[1]);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0}, board[2]);
        assertEquals("16", device.text("currentScore"));
        assertEquals(2, prefs().getInt("hammerNum", -1));
        assertEquals(16, prefs().getInt("00", -1));

        device.tap("bt");
        until("back to play", 1, () -> MainGame.getGameState() == GameState.gameState && !screen().getHammerTip().isVisible());
        assertEquals(2, screen().getGameGroup().getDataModel().getAllBlocksNum());
    }

    /** With no hammer left the button opens the shop; three bought for coins are shown, stored and usable. */
    @Test
    public void hammersBoughtForCoinsWhenNoneAreLeft() {
        savedGame(1, true, 600, 0, 2, 0, 8, 1, 4);
        startSavedGame();
        assertEquals("FREE", device.text("hammerNum"));
        device.tap("hammerBt");
        assertTrue(GainHammerPopup.isOpen());
        assertEquals(GameState.pauseState, MainGame.getGameState());
        assertEquals("0", device.text("axeNum"));

        device.tap("buyThree");
        until("the shop closed", 4, () -> !GainHammerPopup.isOpen() && ReadyPopup.isOpen());
        assertEquals("3", device.text("hammerNum"));
        assertEquals("100", device.text("coinNum"));
        assertEquals(100, prefs().getInt("coin", -1));
        device.tap(360, 640);
        until("playing, the count stored", 2, () -> MainGame.getGameState() == GameState.gameState
                && prefs().getInt("hammerNum", -1) == 3);
        device.tap("hammerBt");
        assertEquals(GameState.showTipState, MainGame.getGameState());
    }

    /** Too few coins open the coin panel and buy nothing; a watched video gives one hammer. */
    @Test
    public void hammerShopWithTooFewCoinsOpensTheCoinPanelAndAVideoGivesOne() {
        savedGame(1, true, 100, 0, 2, 0, 8, 1, 4);
        startSavedGame();
        device.tap("hammerBt");
        device.tap("buyOne");
        assertEquals(GameState.gainCoinState, MainGame.getGameState());
        assertTrue(Device.stage().getRoot().findActor("gainCoin_12") != null);
        assertEquals("0", device.text("axeNum"));
        device.back();
        assertEquals(GameState.pauseState, MainGame.getGameState());
        assertTrue(GainHammerPopup.isOpen());

        device.tap("freeBt");
        until("the shop closed", 4, () -> !GainHammerPopup.isOpen() && ReadyPopup.isOpen());
        assertEquals("1", device.text("hammerNum"));
        assertEquals(100, prefs().getInt("coin", -1));
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("Items {GetAxe=AD_Axe_completed}"));
        device.tap(360, 640);
        until("playing, the count stored", 2, () -> prefs().getInt("hammerNum", -1) == 1);
    }

    /** In the first games the unlock popup's Play unlocks the next number for free. */
    @Test
    public void firstUnlockIsFreeInTheFirstGames() {
        seed(0, 1000, 3).commit();
        startAndPlay();
        until("the unlock popup", 3, this::firstUnlockShown);
        assertTrue(shown("freeUnlockTips"));
        assertEquals("Free unlock: 3 games left", device.text("3"));
        assertFalse(screen().getNextNum().isVisible());

        device.tap("playBt");
        until("playing", 4, () -> MainGame.getGameState() == GameState.gameState && !FirstUnlockPopup.isOpen());
        assertTrue(nextNumberShown());
        assertEquals(1, prefs().getInt("PTS", -1));
        assertEquals(1, prefs().getInt("unlockNextNum", -1));
        assertEquals(1000, prefs().getInt("coin", -1));
    }

    /** Later the key button opens the unlock popup, where 200 coins unlock the next number. */
    @Test
    public void keyButtonUnlocksTheNextNumberWithCoins() {
        savedGame(4, false, 1000, 3, 2, 0, 8, 1, 4);
        startSavedGame();
        assertFalse(screen().getNextNum().isVisible());
        assertTrue(screen().getGameScreenGroup().findActor("suo").isVisible());

        device.tap("keyBt");
        assertTrue(NextNumUnlockPopup.isOpen());
        assertEquals(GameState.pauseState, MainGame.getGameState());
        device.tap("useCoinBt");
        until("unlocked, the popup closed", 4, () -> !NextNumUnlockPopup.isOpen() && nextNumberShown());
        assertEquals("800", device.text("coinNum"));
        assertEquals(800, prefs().getInt("coin", -1));
        assertEquals(4, prefs().getInt("unlockNextNum", -1));
        until("tap to play", 1, ReadyPopup::isOpen);
        device.tap(360, 640);
        assertEquals(GameState.gameState, MainGame.getGameState());
    }

    /** After the free games the first unlock costs 200 coins. */
    @Test
    public void firstUnlockAfterTheFreeGamesCostsCoins() {
        seed(3, 1000, 3).commit();
        startAndPlay();
        until("the unlock popup", 3, this::firstUnlockShown);
        assertFalse(shown("freeUnlockTips"));
        assertTrue(shown("useCoinBt") && shown("freeBt"));
        device.tap("useCoinBt");
        until("playing", 4, () -> MainGame.getGameState() == GameState.gameState && !FirstUnlockPopup.isOpen());
        assertTrue(nextNumberShown());
        assertEquals(800, prefs().getInt("coin", -1));
        assertEquals(4, prefs().getInt("unlockNextNum", -1));
    }

    /** The first unlock with too few coins opens the coin panel; a watched video unlocks instead. */
    @Test
    public void firstUnlockWithTooFewCoinsOpensTheCoinPanelAndAVideoUnlocks() {
        seed(3, 100, 3).commit();
        startAndPlay();
        until("the unlock popup", 3, this::firstUnlockShown);
        device.tap("useCoinBt");
        assertEquals(GameState.gainCoinState, MainGame.getGameState());
        assertFalse(screen().getNextNum().isVisible());
        device.back();
        assertEquals(GameState.firstUnlockState, MainGame.getGameState());

        device.tap("freeBt");
        until("playing", 4, () -> MainGame.getGameState() == GameState.gameState && !FirstUnlockPopup.isOpen());
        assertTrue(nextNumberShown());
        assertEquals(100, prefs().getInt("coin", -1));
        assertEquals(4, prefs().getInt("unlockNextNum", -1));
    }

    /** The key button's popup with too few coins opens the coin panel; a watched video unlocks instead. */
    @Test
    public void keyButtonWithTooFewCoinsOpensTheCoinPanelAndAVideoUnlocks() {
        savedGame(4, false, 100, 3, 2, 0, 8, 1, 4);
        startSavedGame();
        device.tap("keyBt");
        device.tap("useCoinBt");
        assertEquals(GameState.gainCoinState, MainGame.getGameState());
        device.back();
        assertTrue(NextNumUnlockPopup.isOpen());
        assertFalse(screen().getNextNum().isVisible());

        device.tap("freeBt");
        until("unlocked, the popup closed", 4, () -> !NextNumUnlockPopup.isOpen() && nextNumberShown());
        assertEquals(100, prefs().getInt("coin", -1));
        assertEquals(4, prefs().getInt("unlockNextNum", -1));
    }

    /** Making a 1024 opens the reward; Claim adds its 20 coins, an interstitial shows, the game goes on. */
    @Test
    public void bigNumberRewardClaimAddsItsCoins() {
        savedGame(1, true, 1000, 3, 256, 0, 512, 10, 256, 1, 4);
        startSavedGame();
        tapCell(2, 0);
        until("the reward", 4, HammerUnlockRewardJobsTest::rewardShown);
        assertEquals(GameState.bigNumState, MainGame.getGameState());
        assertEquals(1024, screen().getGameGroup().getDataModel().getData()[0][0]);
        assertEquals("You just got a 1024!", device.text("tipNum"));
        assertEquals("20", device.text("cN1"));
        assertEquals("60", device.text("cN2"));

        FlurryAgent.events.clear();
        boolean[] adShown = {false};
        device.tap("claim1");
        until("the reward closed", 4, () -> {
            for (Actor actor : Device.stage().getRoot().getChildren()) adShown[0] |= actor instanceof ResumeAdGroup;
            return !RewardBigNumPopup.isOpen() && ReadyPopup.isOpen() && device.actor("tap_to_pla").isVisible();
        });
        assertTrue("the interstitial's overlay", adShown[0]);
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("View {Ads_show=Ads_normal}"));
        assertEquals("1,020", device.text("coinNum"));
        assertEquals(1020, prefs().getInt("coin", -1));
        device.tap(360, 640);
        assertEquals(GameState.gameState, MainGame.getGameState());
    }

    /** Claim x3 by a watched video adds three times the coins. */
    @Test
    public void bigNumberRewardTripledByAVideo() {
        savedGame(1, true, 1000, 3, 256, 0, 512, 10, 256, 1, 4);
        startSavedGame();
        tapCell(2, 0);
        until("the reward", 4, HammerUnlockRewardJobsTest::rewardShown);
        device.tap("claim3");
        until("the reward closed", 4, () -> !RewardBigNumPopup.isOpen() && ReadyPopup.isOpen());
        assertEquals("1,060", device.text("coinNum"));
        assertEquals(1060, prefs().getInt("coin", -1));
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("View {Ads_show=Triple_Coin_Completed}"));
    }
}
