/*
 * Builds the main menu screen: the constructor loads the menu layout, binds the coin and
 * best-score labels, moves top-bar actors by the viewport's offsets, attaches the button listeners
 * and plays the entrance animation. It also logs a first-entry event and, once per day boundary, a
 * set of statistics read from GameStorage, and then resets those daily counters. The static
 * showSettings and hideSettings pair opens and closes the settings panel over the menu, switching
 * the game mode between 5 and 7. fadeInButtons replays a fade-in on the menu.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.atlas.SpineActor;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.stage.ScreenBase;
import com.melromex.game.sound.SoundManager;
import com.melromex.game.viewport.LoadingViewport;

import app.util.Helpers;
import util.text.format.NumberFormatter;

import java.util.Calendar;
import java.util.Date;

public class HomeScreen extends ScreenBase {
    /**
     * Root of the menu layout; every menu actor is looked up by name under it, and hideSettings
     * disables its touch while the settings panel closes.
     */
    Group menuGroup;
    /**
     * Created in the constructor; showSettings creates it again only if it is null, and re-adds
     * the same group to the stage on every open.
     */
    Group settingGroup;
    /**
     * Wall-clock milliseconds taken at the end of the constructor, after the daily statistics step
     * has run.
     */
    long startTime;
    /**
     * Added as a child of menuGroup, so it shares the menu's transforms and alpha.
     */
    private SpineActor logo;

    public HomeScreen() {
        // The stage is this LoadingViewport, built over the portrait viewport and the shared
        // batch; the constructor later casts the stage back to read its scale and offsets.
        super(new LoadingViewport(MainGame.getPortraitViewport(), MainGame.getSpriteBatch()));

        ResourceManager.getInstance().swapToLoadingBg();
        menuGroup = (ResourceManager.getInstance().loadUi("res/menu_11.json").createGroup());
        // The three coin-box actors start hidden and nothing in this constructor shows them again.
        menuGroup.findActor("coinBox").setVisible(false);
        menuGroup.findActor("coinBoxTimer").setVisible(false);
        menuGroup.findActor("coinBoxBg1").setVisible(false);
        final Label coinNum = (Label)menuGroup.findActor("coinNum");
        // CoinCounter is handed this label, so coin updates go to the menu's coin text.
        CoinCounter.getInstance().setLabel(coinNum);
        final Label cup = (Label)menuGroup.findActor("maxScore");
        cup.setText(NumberFormatter.format(GameStorage.getInstance().getMaxScore()));

        stage.addActor(menuGroup);

        // 手机适配
        Group uigameMenu = menuGroup;
        LoadingViewport extViewport = (LoadingViewport)stage;
        // The background is scaled to the viewport's scale here, but the later setScale on mSbg
        // overwrites this value.
        uigameMenu.findActor("mSbg").setScale(extViewport.getScale());
        String[] moveActors = new String[]{"coinBg","coinNum","maxScore","cup","coinAdd","coinTopBg"};
        // Each top-bar actor is lowered by the vertical offset; the entrance animation below reads
        // these adjusted y values as its targets, so this loop has to run first.
        for (int i = 0; i < moveActors.length; i++) {
            Actor act = uigameMenu.findActor(moveActors[i]);
            act.setY(act.getY() - extViewport.getOffsetY());
        }
        Actor mSbs1 = uigameMenu.findActor("decoration1");
        mSbs1.setY(mSbs1.getY() - extViewport.getOffsetY());
        // With a horizontal offset the decoration is pulled in on both sides: offsetX 20 moves it
        // right by 15 and shrinks its width by 34.
        if (extViewport.getOffsetX() != 0) {
            mSbs1.setX(mSbs1.getX() + extViewport.getOffsetX() - 5.0f);
            mSbs1.setWidth(mSbs1.getWidth() - extViewport.getOffsetX() * 2 + 6);
        }
        final Actor playBt = menuGroup.findActor("playBt");
        playBt.setTouchable(Touchable.enabled);
        // Each button listener receives this screen plus the actor it highlights, such as the
        // playTopBg overlay for the play button.
        playBt.addListener(new PlayButton(this, menuGroup.findActor("playTopBg"),playBt));
        final Actor coinBg = menuGroup.findActor("coinBg");
        coinBg.setTouchable(Touchable.enabled);
        coinBg.addListener(new ShopCoinButton(this, menuGroup.findActor("coinTopBg")));
        final Group dataBt = (Group) menuGroup.findActor("dataBt");
        dataBt.setTouchable(Touchable.enabled);
        dataBt.addListener(new DataButton(this, dataBt.findActor("topBg"),dataBt));
        final Group settingBt = (Group) menuGroup.findActor("settingBt");
        settingBt.setTouchable(Touchable.enabled);
        settingBt.addListener(new SettingsButton(this, settingBt.findActor("topBg"),settingBt));

        //backButton检测
        stage.addListener(new MenuBackKeyListener(this));

        //经典主页进入动画
        Group uigamee = menuGroup;
        // This second setScale on mSbg runs after the first one, so the portrait viewport's scale
        // is the value that remains.
        uigamee.findActor("mSbg").setScale(MainGame.getPortraitViewport().getScale());

       String[] moveActorss = new String[]{"coinBg","coinNum","maxScore","cup","coinAdd","coinTopBg"};
        // Each top-bar actor starts 140 units above its adjusted y and fully transparent, then
        // slides back down over 0.3 s while fading in over 0.15 s; a target y of 1000 starts at
        // 1140.
        for (int i = 0; i < moveActorss.length; i++) {
            Actor act = uigamee.findActor(moveActorss[i]);
            float y = act.getY();
            act.setY(140 + y);
            act.addAction(Actions.moveTo(act.getX(), y, 0.3f, Interpolation.pow2Out));
            act.getColor().a = 0;
            act.addAction(Actions.alpha(1, 0.15f, Interpolation.pow2Out));
        }
        // The decoration gets the same 140-unit drop and fade as the top-bar actors.
        Actor decoration = uigamee.findActor("decoration1");
        float decorationY = decoration.getY();
        decoration.setY(decoration.getY() + 140);
        decoration.addAction(Actions.moveTo(decoration.getX(), decorationY, 0.3f, Interpolation.pow2Out));
        decoration.getColor().a = 0;
        decoration.addAction(Actions.alpha(1, 0.15f, Interpolation.pow2Out));

        Actor p = uigamee.findActor("playBt");
        // The play button and its label grow from 0.6 to full scale over 0.2 s.
        p.setScale(0.6f);
        p.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.pow2Out));
        p = uigamee.findActor("playFnt");
        p.setScale(0.6f);
        p.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.pow2Out));
        this.logo = new SpineActor(MainGame.getSkeletonRenderer(), "spine/ad/logo_gai.json");
        menuGroup.addActor(this.logo);
        this.logo.setPosition(360.0f, 840.0f);
        Actor logeP = logo;
        // The logo's y is lowered by the vertical offset, like the other top-bar actors.
        logeP.setY(logeP.getY() - extViewport.getOffsetY());
        // The menu runs in mode 7; showSettings switches to 5 and hideSettings sets 7 again.
        MainGame.setGameMode((byte) 7);
        //统计玩家数：新用户进入home页，Event: EnterGame, Key: Player, Value: PlayerCount
        if (GameStorage.getInstance().getPlayerState() == 1) {

            ((PlatformBridge) MainGame.getPlatform()).logEvent("EnterGame", "Player", "PlayerCount");
            // Moving the state from 1 to 2 means EnterGame is logged only on an entry where the
            // stored state is still 1.
            GameStorage.getInstance().setPlayerState(2);

        }
        //每日统计
        if (GameStorage.getInstance().getPTS() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            Date nowDate = calendar.getTime();
            // A new day is detected once the current time in milliseconds passes the stored
            // todayNight value; updateTodayNight runs at once, so this report is sent only once
            // per boundary.
            if (nowDate.getTime() - GameStorage.getInstance().getTodayNight() > 0) {
                GameStorage.getInstance().updateTodayNight();
                int count = GameStorage.getInstance().getDailyPlayCounts();
                if (count >= 1) {
                    // daysSinceInstall 3 gives day 2, then 1 after the decrement, passed to
                    // Helpers.withNumber with "Day"; 10 gives 8, logged as Day7+; 1 or less logs
                    // nothing. The count maps to a label, so 3 gives PlayThird and 11 gives
                    // PlayTenPlus.
                    int day = GameStorage.getInstance().getDaysSinceInstall() - 1;
                    if (day >= 1) {
                        day--;
                        ((PlatformBridge) MainGame.getPlatform()).logEvent("continuePlay", (day > 7 ? "Day7+" : Helpers.withNumber("Day", day)), count > 10 ? "PlayTenPlus" : count == 10 ? "PlayTen" : count == 9 ? "PlayNine" : count == 8 ? "PlayEight" : count == 7 ? "PlaySeven" : count == 6 ? "PlaySix" : count == 5 ? "PlayFifth" : count == 4 ? "PlayForth"  : count == 3 ? "PlayThird" : count == 2 ? "PlayTwice" : "PlayOnce");
                    }
                }
                ((PlatformBridge) MainGame.getPlatform()).logEvent("TotalGamePlay", "Game_Count_Daily", GameStorage.getInstance().consumeDailyPlayCountsLabel());

                GameStorage gs = GameStorage.getInstance();

                int winC = gs.getWinStreakTotal();
                int loserC = gs.getLoseStreakTotal();
                // finishL is the divisor for the average daily score, and the zero check yields 0
                // instead of dividing by zero; the daily play time is divided by 60 and rounded
                // up, so 61 becomes 2.
                int finishL = gs.getIntByName("dailyFinishCount");
                ((PlatformBridge) MainGame.getPlatform()).reportGameStats((
                        gs.getTotalGames()),
                        gs.getDaysSinceInstall(),
                        winC > 0,
                        winC,
                        loserC,
                        gs.getUnlockCount(),
                        gs.getAdsReviveTotal(),
                        gs.getCoinReviveTotal(),
                        "v2.5",
                        gs.getItemUsedDaily(),
                        gs.getCoinSpendDaily(),
                        gs.getCoinReceived(),
                        MathUtils.ceil(gs.getTimePlayedDaily() / 60.0f),
                        gs.getCoin(),
                        gs.getHammerNum(),
                        gs.getMaxScore(),
                        finishL == 0 ? 0 : gs.getScoreDaily() / finishL,
                        gs.getMaxCardDaily(),
                        gs.getIntByName("dailyStartCount"),
                        finishL,
                        GameStorage.getInstance().getPTS()
                );
                // The counters are reset only after reportGameStats has read them, so each report
                // covers the time since the previous one.
                gs.incrementDaysPlayed();
                gs.resetWinStreakTotal();
                gs.resetLoseStreakTotal();
                gs.resetUnlockCount();
                gs.resetAdsReviveTotal();
                gs.resetCoinReviveTotal();
                gs.resetItemUsedDaily();
                gs.resetTimePlayedDaily();
                gs.resetKey("dailyStartCount");
                gs.resetKey("dailyFinishCount");
                gs.resetMaxCardDaily();
                gs.resetScoreDaily();
                gs.resetCoinSpendDaily();
                gs.resetCoinReceived();
            }
        } else {
            // With no PTS value stored, this entry only records the install day and the next
            // todayNight boundary, and no daily report is sent.
            GameStorage.getInstance().initInstallDay();
            GameStorage.getInstance().updateTodayNight();
        }
        startTime = System.currentTimeMillis();

        // The settings panel is loaded here already, so showSettings usually reuses this group.
        settingGroup = ResourceManager.getInstance().loadUi("res/setting.json").createGroup();
        // setHelloPlayer is called when any of the four stored counts keyed 1024, 2048, 4096 or
        // 8192 is positive.
        if (GameStorage.getInstance().getStoredCount(1024) > 0 || GameStorage.getInstance().getStoredCount(2048) > 0 || GameStorage.getInstance().getStoredCount(4096) > 0 || GameStorage.getInstance().getStoredCount(8192) > 0) {
            GameStorage.getInstance().setHelloPlayer();
        }
    }

    /**
     * Opens the settings panel: it re-adds the group on top of the stage, sets each switch from
     * the current sound and vibration state, rebinds the listeners and plays the panel's show
     * animation.
     */
    static void showSettings(HomeScreen screen) {
        // lazy load settings
        if (screen.settingGroup == null) {
            screen.settingGroup = ResourceManager.getInstance().loadUi("res/setting.json").createGroup();
        }
        screen.settingGroup.findActor("bg").setScale(MainGame.getPortraitViewport().getScale());
        // The group is hidden and brought to the front before showPanelWithInputLock takes it
        // over.
        screen.settingGroup.setVisible(false);
        screen.stage.addActor(screen.settingGroup);
        screen.settingGroup.toFront();
        MainGame.setGameMode((byte) 5);

        Image btn = (Image) screen.settingGroup.findActor("closeBt");
        Image soundOpen = (Image) screen.settingGroup.findActor("soundOpenBg");
        Image soundClose = (Image) screen.settingGroup.findActor("soundBt");
        Image vibrateOpen = (Image) screen.settingGroup.findActor("vibrateCloseBg");
        Image vibrateClose = (Image) screen.settingGroup.findActor("vibrateBt");
        final Actor soundCloseBg = screen.settingGroup.findActor("soundCloseBg");

        btn.setTouchable(Touchable.enabled);
        soundOpen.setTouchable(Touchable.enabled);
        vibrateOpen.setTouchable(Touchable.enabled);

        // With sound on, the knob sits at the right end of its track and the off background is
        // transparent; with the track at x 100 and width 80 and a knob 30 wide, the knob goes to x
        // 150.
        if (SoundManager.instance.getEnabled()) {
            soundCloseBg.getColor().a = 0;
            soundClose.setPosition(soundCloseBg.getX() + soundCloseBg.getWidth() - soundClose.getWidth(), soundCloseBg.getY());
        } else {
            soundCloseBg.getColor().a = 1;
            soundClose.setPosition(soundCloseBg.getX(), soundCloseBg.getY());
        }

        // The vibration switch follows MainGame's isStarted flag, using the same right-end or
        // left-end knob placement as the sound switch.
        if (MainGame.getInstance().isStarted()) {
            Actor closeTopB = screen.settingGroup.findActor("vibrateOpenBg");
            closeTopB.getColor().a = 1;
            vibrateClose.setPosition(closeTopB.getX() + closeTopB.getWidth() - vibrateClose.getWidth(), closeTopB.getY());
        } else {
            Actor closeTopB = screen.settingGroup.findActor("vibrateOpenBg");
            closeTopB.getColor().a = 0;
            vibrateClose.setPosition(closeTopB.getX(), closeTopB.getY());
        }

        // Old listeners are removed before new ones are added, because the same actors are reused
        // each time the panel opens and would otherwise pile up toggles.
        soundOpen.clearListeners();
        soundOpen.addListener(new SoundToggle(screen, soundClose));

        vibrateOpen.clearListeners();
        vibrateOpen.addListener(new VibrateToggle(screen, vibrateClose));

        btn.clearListeners();
        btn.addListener(new CloseButton(screen, screen.settingGroup.findActor("closeTopBg")));
        PanelAnimations.showPanelWithInputLock(screen.settingGroup);
    }

    /**
     * Closes the settings panel and blocks menu touches until the panel's pending actions are
     * done.
     */
    static void hideSettings(HomeScreen screen) {
        if (screen.settingGroup != null) {
            PanelAnimations.hideCoinPanelInstant(screen.settingGroup);
            screen.menuGroup.setTouchable(Touchable.disabled);

            // Actions.after waits for the actions already on settingGroup to finish and then runs
            // ResetTouchRunnable for this screen.
            screen.settingGroup.addAction(Actions.after(Actions.run(new ResetTouchRunnable(screen))));
        }
        // The mode goes back to 7 even when no settings group exists.
        MainGame.setGameMode((byte) 7);
    }

    //简单的淡入效果
    public void fadeInButtons() {
        // The whole menu fades in over 0.2 s, and the four buttons, when found, each wait 0.26 s
        // and then fade in over one more second.
        menuGroup.getColor().a = 0;
        menuGroup.addAction(Actions.alpha(1, 0.2f, Interpolation.pow2In));
        for (String name: new String[]{"playBt","playFnt","settingBt","dataBt"}) {
            Actor a = menuGroup.findActor(name);
            if (a != null) {
                a.getColor().a = 0;
                a.addAction(Actions.delay(0.26f, Actions.alpha(1, 1f, Interpolation.pow2Out)));
            }
        }
    }

    public SpineActor getLogo() {
        return logo;
    }

    public Group getMenuGroup() {
        return menuGroup;
    }
}
