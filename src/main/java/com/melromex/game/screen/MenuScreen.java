/*
 * Builds and runs the main menu screen from a UI-editor layout and wires its play, coin, record
 * and settings buttons plus the device back key. Every touch handler checks the shared game state
 * held in MainGame, so opening a popup or the settings panel (which switches the state) blocks the
 * menu buttons until the state returns to menuState. Pressing play fades the menu out, then either
 * starts an interstitial ad group or unloads the menu background and switches to GameScreen. The
 * constructor also plays an entrance animation, advances the stored player-state counter and, once
 * per stored day boundary, sends a daily analytics report before resetting the daily counters.
 */
package com.melromex.game.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Coin;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.eventlistener.LClickListener;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.popup.ExitPopup;
import com.melromex.game.popup.GainCoinPopup;
import com.melromex.game.popup.RecordPopup;
import com.melromex.game.popup.ResumeAdGroup;
import com.melromex.game.screen.base.BaseScreen;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.stage.ShipeiStage;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.MyTimeUtil;
import com.melromex.game.utils.NumberShowUtil;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;

public class MenuScreen extends BaseScreen {
    /**
     * Root of the menu layout; every button lookup and animation in this class goes through it by
     * actor name, so renaming an actor in res/menu_11.json breaks the matching findActor call.
     */
    Group menuGroup;
    private MySpineActor logoSpine;
    /**
     * Holds a wall-clock timestamp taken at the end of the constructor; the play handler later
     * overwrites it with the elapsed milliseconds rather than keeping the start time.
     */
    long startTime;
    /**
     * Settings panel group; built eagerly in the constructor, set to null after each close
     * animation and rebuilt from res/setting.json on the next open.
     */
    Group settingGroup;

    /**
     * Unloads the game background before loading the menu layout; the play path later does the
     * reverse with unLoadMenuBg before creating GameScreen.
     */
    public MenuScreen() {
        super(new ShipeiStage(MainGame.getViewport(), MainGame.getBatch()));
        AssetsUtils.getInstance().unLoadGameBg();
        menuGroup = AssetsUtils.getInstance().getManagerUIEditor("res/menu_11.json").createGroup();
        // The coin box actors from the layout are hidden and never shown again by this class.
        menuGroup.findActor("coinBox").setVisible(false);
        menuGroup.findActor("coinBoxTimer").setVisible(false);
        menuGroup.findActor("coinBoxBg1").setVisible(false);
        Label coinNumLabel = (Label) menuGroup.findActor("coinNum");
        // Hands the coin label to the Coin singleton so the displayed count can be updated from
        // outside this screen.
        Coin.getInstance().setCoinNum(coinNumLabel);
        Label maxScoreLabel = (Label) menuGroup.findActor("maxScore");
        maxScoreLabel.setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getMaxScore()));
        stage.addActor(menuGroup);
        // The stage offsets shift top-anchored actors down by mod_y, so the top bar stays inside
        // the visible area when the viewport is taller than the layout.
        final float mod_x = ((ShipeiStage) stage).getModX();
        final float mod_y = ((ShipeiStage) stage).getModY();
        final float mod_scale = ((ShipeiStage) stage).getModScale();
        menuGroup.findActor("mSbg").setScale(mod_scale);
        String[] name = {"coinBg", "coinNum", "maxScore", "cup", "coinAdd", "coinTopBg"};
        // The loop bound of 6 matches the length of name; adding a name without raising the bound
        // leaves it unshifted. Example: with mod_y = 20, an actor at y = 1200 ends at 1180.
        for (int i = 0; i < 6; i++) {
            Actor actor = menuGroup.findActor(name[i]);
            actor.setY(actor.getY() - mod_y);
        }
        Actor decoration = menuGroup.findActor("decoration1");
        decoration.setY(decoration.getY() - mod_y);
        // Side offsets narrow the decoration bar from both sides. Example: mod_x = 30 moves x
        // right by 25 (30 - 5) and shrinks width by 54 (60 - 6).
        if (mod_x != 0) {
            decoration.setX(decoration.getX() + mod_x - 5);
            decoration.setWidth(decoration.getWidth() - mod_x * 2 + 6);
        }

        final Actor playButton = menuGroup.findActor("playBt");
        playButton.setTouchable(Touchable.enabled);
        // Play button; its listener is handed the playTopBg actor and the playFnt label, which
        // Button1Listener uses together with the button itself.
        playButton.addListener(new Button1Listener(menuGroup.findActor("playTopBg")) {
            {
                setMessageActor(null, menuGroup.findActor("playFnt"), null, null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false from touchDown means scene2d does not deliver the matching
                // touchUp to this listener, so no play effect fires while a popup or the settings
                // panel has moved the state away from menuState.
                if (MainGame.getGameState() == GameState.menuState)
                    return super.touchDown(event, x, y, pointer, button);
                else
                    return false;
            }

            @Override
            public void touchUpEffect() {
                // Disabling touch first stops a second tap from starting another fade-out and
                // screen switch while the 0.22 s alpha action runs.
                playButton.setTouchable(Touchable.disabled);
                menuGroup.findActor("mSbg").setScale(MainGame.getViewport().getModScale());
                String[] name = {"coinBg", "coinNum", "maxScore", "cup", "coinAdd", "coinTopBg"};
                for (int i = 0; i < 6; i++) {
                    Actor actor = menuGroup.findActor(name[i]);
                    // Slides each top-bar actor up by 140 over 0.2 s, the reverse of the entrance
                    // slide in the constructor, so it leaves the screen while the group fades.
                    actor.addAction(Actions.moveTo(actor.getX(), actor.getY() + 140, 0.2f, Interpolation.pow2In));
                }
                Actor decoration = menuGroup.findActor("decoration1");
                decoration.addAction(Actions.moveTo(decoration.getX(), decoration.getY() + 140, 0.2f, Interpolation.pow2In));
                // The Runnable is sequenced after the fade, so the screen switch or ad only
                // happens once the menu is fully transparent.
                menuGroup.addAction(Actions.sequence(Actions.alpha(0, 0.22f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        // Player state 2 is only set by the constructor, so this branch runs on
                        // the first play tap after that; it advances the state to 3 so it does not
                        // run again.
                        if (PreferencesUtil.getInstance().getPlayerState() == 2) {
                            MainGame.getDoodleHelper().flurry("EnterGame", "Player", "Player_Enter");
                            PreferencesUtil.getInstance().putPlayerState(3);
                            long endTime = System.currentTimeMillis();
                            // startTime now holds elapsed milliseconds since the constructor
                            // finished. Example: 4500 ms gives 4500 / 1000 + 1 = 5 seconds
                            // reported.
                            startTime = endTime - startTime;
                            MainGame.getDoodleHelper().tutorialEnter((int) (startTime / 1000) + 1);
                        }

                        // An ad is offered only when the play count is non-zero and an
                        // interstitial is ready; otherwise the menu background is unloaded and
                        // GameScreen replaces this screen directly.
                        if (PreferencesUtil.getInstance().getPlayTimes() != 0 && MainGame.getDoodleHelper().hasInterstitialAdsReady()) {
                            ResumeAdGroup adGroup = new ResumeAdGroup();
                            stage.getRoot().addActor(adGroup);
                            adGroup.start();
                        } else {
                            AssetsUtils.getInstance().unLoadMenuBg();
                            game.setScreen(new GameScreen());

                        }
                    }
                })));
                MainGame.getDoodleHelper().flurry("ButtonClick", "Home", "play");
            }
        });

        final Actor coinBg = menuGroup.findActor("coinBg");
        coinBg.setTouchable(Touchable.enabled);
        // Coin button; the same menuState guard applies, and the popup opens on touch up as a
        // child of menuGroup.
        coinBg.addListener(new Button1Listener(menuGroup.findActor("coinTopBg")) {
            {
                setMessageActor(null, menuGroup.findActor("coinAdd"), null, null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (MainGame.getGameState() == GameState.menuState)
                    return super.touchDown(event, x, y, pointer, button);
                else
                    return false;
            }

            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                // The state is checked again at touch up because it may have changed between the
                // press and the release.
                if (MainGame.getGameState() == GameState.menuState)
                    GainCoinPopup.open(menuGroup, false);
            }
        });


        // Record button; the popup is added to the stage root rather than to menuGroup.
        final Group dataButton = (Group) menuGroup.findActor("dataBt");
        dataButton.setTouchable(Touchable.enabled);
        dataButton.addListener(new Button1Listener(dataButton.findActor("topBg")) {
            {
                setMessageActor(null, dataButton.findActor("dataIcon"), null, null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (MainGame.getGameState() == GameState.menuState)
                    return super.touchDown(event, x, y, pointer, button);
                else
                    return false;
            }

            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                if (MainGame.getGameState() == GameState.menuState)
                    RecordPopup.open(stage.getRoot());
            }
        });

        // Settings button; opening the panel sets pauseState, which makes every menu-button guard
        // reject touches and every settings-panel guard accept them.
        final Group settingButton = (Group) menuGroup.findActor("settingBt");
        settingButton.setTouchable(Touchable.enabled);
        settingButton.addListener(new Button1Listener(settingButton.findActor("topBg")) {
            {
                setMessageActor(null, settingButton.findActor("setIcon"), null, null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (MainGame.getGameState() == GameState.menuState)
                    return super.touchDown(event, x, y, pointer, button);
                else
                    return false;
            }

            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                if (MainGame.getGameState() == GameState.menuState) {
                    // After a close the group is null, so a fresh copy is built here; on the first
                    // open the copy built in the constructor is used.
                    if (settingGroup == null)
                        settingGroup = AssetsUtils.getInstance().getManagerUIEditor("res/setting.json").createGroup();
                    settingGroup.findActor("bg").setScale(MainGame.getViewport().getModScale());
                    // Hidden here and added to the stage on top; PopupUtils.openMoveMode at the
                    // end of this method runs the open animation.
                    settingGroup.setVisible(false);
                    stage.addActor(settingGroup);
                    settingGroup.toFront();
                    MainGame.setGameState(GameState.pauseState);
                    final Image closeBt = (Image) settingGroup.findActor("closeBt");
                    final Image soundOpenBg = (Image) settingGroup.findActor("soundOpenBg");
                    final Image soundBt = (Image) settingGroup.findActor("soundBt");
                    final Image vibrateCloseBg = (Image) settingGroup.findActor("vibrateCloseBg");
                    final Image vibrateBt = (Image) settingGroup.findActor("vibrateBt");
                    final Actor soundCloseBg = settingGroup.findActor("soundCloseBg");
                    closeBt.setTouchable(Touchable.enabled);
                    soundOpenBg.setTouchable(Touchable.enabled);
                    vibrateCloseBg.setTouchable(Touchable.enabled);
                    // Syncs the sound switch with the current setting: when sound is on, the close
                    // background is transparent and the knob sits at its right end (x + width -
                    // knob width); when off, the background is opaque and the knob sits at its
                    // left edge.
                    if (SoundPlayer.instance.isSound()) {
                        soundCloseBg.getColor().a = 0;
                        soundBt.setPosition(soundCloseBg.getX() + soundCloseBg.getWidth() - soundBt.getWidth(), soundCloseBg.getY());
                    } else {
                        soundCloseBg.getColor().a = 1;
                        soundBt.setPosition(soundCloseBg.getX(), soundCloseBg.getY());
                    }

                    // Same layout rule for vibration, but the open background is the one faded,
                    // opaque when vibration is on. Example: background x = 100, width 120, knob
                    // width 50 puts the knob at x = 170.
                    if (MainGame.getGame().isAllowVibrate()) {
                        Actor vibrateOpenBg = settingGroup.findActor("vibrateOpenBg");
                        vibrateOpenBg.getColor().a = 1;
                        vibrateBt.setPosition(vibrateOpenBg.getX() + vibrateOpenBg.getWidth() - vibrateBt.getWidth(), vibrateOpenBg.getY());
                    } else {
                        Actor vibrateOpenBg = settingGroup.findActor("vibrateOpenBg");
                        vibrateOpenBg.getColor().a = 0;
                        vibrateBt.setPosition(vibrateOpenBg.getX(), vibrateOpenBg.getY());
                    }

                    // These listeners are attached to actors of the freshly shown group; because
                    // the group is discarded on close, a rebuilt panel gets exactly one listener
                    // per control.
                    soundOpenBg.addListener(new LClickListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (MainGame.getGameState() == GameState.pauseState)
                                return super.touchDown(event, x, y, pointer, button);
                            else
                                return false;
                        }

                        @Override
                        public void touchDownEffect() {
                            // touchDownEffect checks the state again, so a tap that arrives as the
                            // panel is closing does not flip the setting.
                            if (MainGame.getGameState() != GameState.pauseState)
                                return;
                            // Animates the knob to the opposite end over 0.1 s and fades the
                            // background over 0.08 s, then stores the new sound setting through
                            // SoundPlayer.
                            if (SoundPlayer.instance.isSound()) {
                                Actor soundCloseBg = settingGroup.findActor("soundCloseBg");
                                soundBt.addAction(Actions.moveTo(soundCloseBg.getX(), soundCloseBg.getY(), 0.1f));
                                soundCloseBg.addAction(Actions.alpha(1, 0.08f));
                                SoundPlayer.instance.changesound(false);
                            } else {
                                Actor soundCloseBg = settingGroup.findActor("soundCloseBg");
                                soundCloseBg.setOriginX(soundCloseBg.getWidth());
                                soundBt.addAction(Actions.moveTo(soundCloseBg.getX() + soundCloseBg.getWidth() - soundBt.getWidth(), soundCloseBg.getY(), 0.1f));
                                soundCloseBg.addAction(Actions.alpha(0, 0.08f));
                                SoundPlayer.instance.changesound(true);
                            }
                        }

                    });
                    vibrateCloseBg.addListener(new LClickListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (MainGame.getGameState() == GameState.pauseState)
                                return super.touchDown(event, x, y, pointer, button);
                            else
                                return false;
                        }

                        @Override
                        public void touchDownEffect() {
                            if (MainGame.getGameState() != GameState.pauseState)
                                return;
                            // Mirror of the sound toggle with the opposite fade direction, because
                            // this switch fades the open background instead of the close one.
                            if (MainGame.getGame().isAllowVibrate()) {
                                Actor vibrateOpenBg = settingGroup.findActor("vibrateOpenBg");
                                vibrateBt.addAction(Actions.moveTo(vibrateOpenBg.getX(), vibrateOpenBg.getY(), 0.1f));
                                vibrateOpenBg.addAction(Actions.alpha(0, 0.08f));
                                MainGame.setVibrateState(false);
                            } else {
                                Actor vibrateOpenBg = settingGroup.findActor("vibrateOpenBg");
                                vibrateBt.addAction(Actions.moveTo(vibrateOpenBg.getX() + vibrateOpenBg.getWidth() - vibrateBt.getWidth(), vibrateOpenBg.getY(), 0.1f));
                                vibrateOpenBg.addAction(Actions.alpha(1, 0.08f));
                                MainGame.setVibrateState(true);
                            }
                        }
                    });

                    // Close button for the settings panel, accepted only while the state is
                    // pauseState.
                    closeBt.addListener(new Button1Listener(settingGroup.findActor("closeTopBg")) {
                        {
                            setMessageActor(null, settingGroup.findActor("closeIma"), null, null);
                        }

                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (MainGame.getGameState() == GameState.pauseState)
                                return super.touchDown(event, x, y, pointer, button);
                            else
                                return false;
                        }

                        @Override
                        public void touchUpEffect() {
                            if (settingGroup != null) {
                                // Menu touches are disabled until the panel is removed;
                                // Actions.after waits for the close animation's actions on the
                                // group to finish before the removal Runnable runs.
                                PopupUtils.closeScaleAlphaMode(settingGroup);
                                menuGroup.setTouchable(Touchable.disabled);
                                settingGroup.addAction(Actions.after(Actions.run(new Runnable() {

                                    @Override
                                    public void run() {
                                        menuGroup.setTouchable(Touchable.enabled);
                                        // The null check covers the case where the back-key path
                                        // has already removed the panel and cleared the field.
                                        if (settingGroup != null) {
                                            settingGroup.remove();
                                            settingGroup = null;
                                        }

                                    }
                                })));
                            }
                            // The state returns to menuState right away, not after the close
                            // animation, so the guards no longer block the menu buttons from this
                            // point.
                            MainGame.setGameState(GameState.menuState);
                        }
                    });
                    PopupUtils.openMoveMode(settingGroup);
                }
            }
        });
        // The back key is routed by the current game state, so each popup or panel closes its own
        // view; in menuState it opens the exit popup instead.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK) {
                    if (MainGame.getGameState() == GameState.menuState) {
                        ExitPopup.open(stage.getRoot());
                    } else if (MainGame.getGameState() == GameState.gainCoinState) {
                        // Closing the coin popup and the record popup here also resets the state
                        // to menuState; the exit popup branch leaves the state unchanged.
                        GainCoinPopup.close();
                        MainGame.setGameState(GameState.menuState);
                    } else if (MainGame.getGameState() == GameState.exitQueryState) {
                        ExitPopup.close();
                    } else if (MainGame.getGameState() == GameState.showDataState) {
                        RecordPopup.close();
                        MainGame.setGameState(GameState.menuState);
                    } else if (MainGame.getGameState() == GameState.pauseState) {
                        // Same close sequence as the settings close button: animate, block menu
                        // touches, then remove and clear the group once the animation ends.
                        if (settingGroup != null) {
                            PopupUtils.closeScaleAlphaMode(settingGroup);
                            menuGroup.setTouchable(Touchable.disabled);
                            settingGroup.addAction(Actions.after(Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    menuGroup.setTouchable(Touchable.enabled);
                                    if (settingGroup != null) {
                                        settingGroup.remove();
                                        settingGroup = null;
                                    }
                                }
                            })));
                        }
                        MainGame.setGameState(GameState.menuState);
                    }
                }
                // Defers to InputListener.keyDown for the return value, so this listener does not
                // report the key as handled.
                return super.keyDown(event, keycode);
            }
        });

        // Entrance animation: each top-bar actor starts 140 units above its resting y,
        // transparent, then slides back down over 0.3 s while fading in over 0.15 s. Example: a
        // resting y of 1180 starts at 1320.
        menuGroup.findActor("mSbg").setScale(MainGame.getViewport().getModScale());
        String[] name1 = {"coinBg", "coinNum", "maxScore", "cup", "coinAdd", "coinTopBg"};
        for (int i = 0; i < 6; i++) {
            Actor actor = menuGroup.findActor(name1[i]);
            float y = actor.getY();
            actor.setY(actor.getY() + 140);
            actor.addAction(Actions.moveTo(actor.getX(), y, 0.3f, Interpolation.pow2Out));
            actor.getColor().a = 0;
            actor.addAction(Actions.alpha(1, 0.15f, Interpolation.pow2Out));
        }
        // The decoration bar gets the same raised start and slide-in as the top-bar actors so they
        // move together.
        Actor decorationActor = menuGroup.findActor("decoration1");
        float y = decorationActor.getY();
        decorationActor.setY(decorationActor.getY() + 140);
        decorationActor.addAction(Actions.moveTo(decorationActor.getX(), y, 0.3f, Interpolation.pow2Out));
        decorationActor.getColor().a = 0;
        decorationActor.addAction(Actions.alpha(1, 0.15f, Interpolation.pow2Out));
        Actor playBt = menuGroup.findActor("playBt");
        // The play button and its label start at 0.6 scale and grow to full size over 0.2 s.
        playBt.setScale(0.6f);
        playBt.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.pow2Out));
        Actor playFnt = menuGroup.findActor("playFnt");
        playFnt.setScale(0.6f);
        playFnt.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.pow2Out));
        //show logo
         logoSpine = new MySpineActor(MainGame.getSmr(), "spine/ad/logo_gai.json");
         menuGroup.addActor(logoSpine);
         logoSpine.setPosition(360, 840);
         logoSpine.setY(logoSpine.getY() - MainGame.getViewport().getModY());

        // Setting menuState here enables all the menu button guards once the screen is built.
        MainGame.setGameState(GameState.menuState);
        // Player state 1 advances to 2 on the first menu visit; the play handler then takes 2 to
        // 3.
        if (PreferencesUtil.getInstance().getPlayerState() == 1) {

            MainGame.getDoodleHelper().flurry("EnterGame", "Player", "PlayerCount");
            PreferencesUtil.getInstance().putPlayerState(2);
        }
        // The daily block runs only when the play count is positive and the current day value is
        // past the stored day marker; updating the marker first makes the report fire at most once
        // per marker period.
        if (PreferencesUtil.getInstance().getPlayTimes() > 0) {
            if (MyTimeUtil.todayNow() - PreferencesUtil.getInstance().getTodayNight() > 0) {
                PreferencesUtil.getInstance().updateTodayNight();
                int dailyPlayCount = PreferencesUtil.getInstance().getDailyPlayCount();
                if (dailyPlayCount > 0) {
                    // Day label uses daysSinceInstall - 2. Example: 4 days since install gives
                    // daysInstall 3 and label "Day2"; above 7 the label becomes "Day7+".
                    int daysInstall = PreferencesUtil.getInstance().getDaysSinceIntstall() - 1;
                    if (daysInstall >= 1) {
                        // Play-count label maps 1 to 10 to named buckets and anything above 10 to
                        // "PlayTenPlus"; the enclosing check keeps counts of zero or less out of
                        // this call.
                        MainGame.getDoodleHelper().flurry("continuePlay",
                                daysInstall - 1 > 7 ? "Day7+" : "Day" + (daysInstall - 1),
                                dailyPlayCount > 10 ? "PlayTenPlus" : (dailyPlayCount == 10 ? "PlayTen" : dailyPlayCount == 9 ? "PlayNine"
                                        : (dailyPlayCount == 8 ? "PlayEight" : (dailyPlayCount == 7 ? "PlaySeven" : dailyPlayCount == 6 ? "PlaySix" : (dailyPlayCount == 5 ? "PlayFifth"
                                        : dailyPlayCount == 4 ? "PlayForth" : dailyPlayCount == 3 ? "PlayThird" : dailyPlayCount == 2 ? "PlayTwice" : "PlayOnce")))));
                    }
                }


                MainGame.getDoodleHelper().flurry("TotalGamePlay", "Game_Count_Daily", PreferencesUtil.getInstance().getFlurryDailyPlayCounts());
                PreferencesUtil pre = PreferencesUtil.getInstance();
                int winStreakTotal = pre.getWinStreakTotal();
                int loseStreakTotal = pre.getLoseStreakTotal();
                int unlockCountDaily = pre.getUnlockCountDaily();
                int adsReviveTotal = pre.getAdsReviveTotal();
                int coinReviveTotal = pre.getCoinReviveTotal();
                int itemUsedDaily = pre.getItemUsedDaily();
                int coinSpendDaily = pre.getCoinSpendDaily();
                int coinReceivedDaily = pre.getCoinReceivedDaily();
                // Play time is rounded up to whole minutes. Example: 61 seconds gives 61 / 60f =
                // 1.0167, rounded up to 2.
                int timePlayMin = MathUtils.ceil(pre.getTimePlayedDaily() / 60f);
                int coinNum = pre.getCoin();
                int hammerNum = pre.getHammerNum();
                int maxScore = pre.getMaxScore();
                int dailyFinishCount = pre.getPropertiesDaily("dailyFinishCount");
                // Integer average of the day's score; zero finished games reports 0 instead of
                // dividing by zero.
                int dailyAverageScore = dailyFinishCount == 0 ? 0 : pre.getScoreDaily() / dailyFinishCount;
                int dailyMaxCard = pre.getMaxCardDaily();
                int dailyStartCount = pre.getPropertiesDaily("dailyStartCount");
                // The report reads every daily counter before any of them is reset below, so the
                // reset calls must stay after this call.
                MainGame.getDoodleHelper().dailyReport(pre.getDaysPlayed(), pre.getDaysSinceIntstall(), winStreakTotal > 0 ? true : false,
                        winStreakTotal, loseStreakTotal, unlockCountDaily, adsReviveTotal, coinReviveTotal, "v2.5",
                        itemUsedDaily, coinSpendDaily, coinReceivedDaily, timePlayMin, coinNum, hammerNum, maxScore, dailyAverageScore, dailyMaxCard, dailyStartCount,
                        dailyFinishCount, PreferencesUtil.getInstance().getPlayTimes());
                // Resets each daily counter after the report so the next period starts from zero;
                // the days-played counter is incremented instead.
                pre.addDaysPlayed();
                pre.resetWinStreakTotal();
                pre.resetLoseStreakTotal();
                pre.resetUnlockCountDaily();
                pre.resetAdsReviveTotal();
                pre.resetCoinReviveTotal();
                pre.resetItemUsedDaily();
                pre.resetTimePlayedDaily();
                pre.resetPropertiesDaily("dailyStartCount");
                pre.resetPropertiesDaily("dailyFinishCount");
                pre.resetMaxCardDaily();
                pre.resetScoreDaily();
                pre.resetCoinSpendDaily();
                pre.resetCoinReceivedDaily();
            }
        } else {
            // While the play count is zero or less, only the install day and the day marker are
            // stored, so no daily report is sent.
            PreferencesUtil.getInstance().setInstallDay();
            PreferencesUtil.getInstance().updateTodayNight();
        }
        // Timestamp taken last, after the setup work, so the play handler measures time spent on
        // the menu.
        startTime = System.currentTimeMillis();
        settingGroup = AssetsUtils.getInstance().getManagerUIEditor("res/setting.json").createGroup();
        // beginGameControl is called when at least one of the 1024, 2048, 4096 or 8192 card counts
        // is above zero.
        if (PreferencesUtil.getInstance().getCardNumbers(1024) > 0 || PreferencesUtil.getInstance().getCardNumbers(2048) > 0 || PreferencesUtil.getInstance().getCardNumbers(4096) > 0 || PreferencesUtil.getInstance().getCardNumbers(8192) > 0) {
            PreferencesUtil.getInstance().beginGameControl();
        }

    }

    @Override
    public void addOpenActions() {
        menuGroup.getColor().a = 0;
        menuGroup.addAction(Actions.alpha(1, 0.2f, Interpolation.pow2In));
        for (String name : new String[]{"playBt", "playFnt", "settingBt", "dataBt"}) {
            Actor actor = menuGroup.findActor(name);
            if (actor != null) {
                actor.getColor().a = 0;
                actor.addAction(Actions.delay(0.26f, Actions.alpha(1, 1, Interpolation.pow2Out)));
            }
        }
    }

    /**
     * Exposes the logo actor so other code can reach it after construction.
     */
    public MySpineActor getLogoSpine() {
        return logoSpine;
    }

    /**
     * Exposes the menu layout root, for example as a parent for popups opened from other classes.
     */
    public Group getMenuGroup() {
        return menuGroup;
    }
}
