/*
 * Builds and runs the main play screen. The constructor loads the layout group, fits it to the
 * stage offsets, creates the playfield group and its Logic, wires the touch and back-key handlers,
 * and then either restores a saved session or resets and reports the last one, before playing an
 * entrance animation. Each frame, render reads the state from Logic to add up play time, keep the
 * top card paused or running and call gameCheck. On fail or win it flashes the warning line once
 * and then opens a medal, revive or game-over popup. Play begins through startFingerSpine or
 * gameNewStart, and handlers coordinate through MainGame's global state and the popups' static
 * open flags.
 */
package com.melromex.game.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameState;
import com.melromex.game.Logic;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Card;
import com.melromex.game.actor.Coin;
import com.melromex.game.actor.GameGroup;
import com.melromex.game.actor.HammerInit;
import com.melromex.game.data.BlockGenerateTool;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.popup.FirstUnlockPopup;
import com.melromex.game.popup.GainCoinPopup;
import com.melromex.game.popup.GainHammerPopup;
import com.melromex.game.popup.GameOverPopup;
import com.melromex.game.popup.MedalPopup;
import com.melromex.game.popup.NextNumUnlockPopup;
import com.melromex.game.popup.PausePopup;
import com.melromex.game.popup.RatePopup;
import com.melromex.game.popup.ReadyPopup;
import com.melromex.game.popup.RecordPopup;
import com.melromex.game.popup.RevivePopup;
import com.melromex.game.popup.RewardBigNumPopup;
import com.melromex.game.res.Config;
import com.melromex.game.screen.base.BaseScreen;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.stage.ShipeiStage;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.NumberShowUtil;
import com.melromex.game.utils.PreferencesUtil;
import com.melromex.game.utils.SpeedControlUtil;

public class GameScreen extends BaseScreen {
    /**
     * Created in the constructor from gameGroup and this screen; render asks it for the state that
     * drives each frame.
     */
    Logic logic;
    GameGroup gameGroup;
    /**
     * Root of the editor layout. Most actors here are looked up by name, so renaming an actor in
     * the layout file breaks these lookups.
     */
    Group gameScreenGroup;
    private MySpineActor unlockSpine;
    private Label maxScore;
    private Label currentScore;
    /**
     * Preview card for the next value. It stays hidden until unlock() pops it in, and the
     * constructor places it at the "suo" actor offset by (-43, -25).
     */
    private Card nextNum;
    private Actor warnLine;
    private Actor warnRed;
    private Group hammerTip;
    private Image pauseButton;
    private HammerInit hammerInit;
    /**
     * Seconds of active play. It is loaded from preferences in the constructor, grows in render,
     * and is cleared by flurryPlayTotalTime or while the state is firstUnlockState.
     */
    private float playTotalTime;
    /**
     * Invisible 70x70 hit area placed by code; the editor's own "keyBt" actor is hidden in the
     * constructor. A touch on it opens the next-number unlock popup.
     */
    private Actor keyBt=new Actor();
    /**
     * Finger hint animation. The delayed action in startFingerSpine sets it to null; otherwise
     * handlers treat "attached to a parent" as "hint still showing" and block pause and keys.
     */
    MySpineActor fingerSpine;
    private MySpineActor startArrowSpine;
    /**
     * Makes sure the banner adjustment in render moves the toolbar only once per screen.
     */
    private boolean bannerShifted = false;
    public GameScreen() {
        super(new ShipeiStage(MainGame.getViewport(), MainGame.getBatch()));
        keyBt.setSize(70,70);
        keyBt.setPosition(326,1190);
        // Created before adjustForScreen runs so that its Y can be shifted by the stage offset
        // along with the other actors.
        fingerSpine=new MySpineActor(MainGame.getSmr(), "spine/finger/skeleton.json");
        fingerSpine.setPosition(360,1200);

        // Copies the second entry of Config.speedy into the first before the layout is read.
        Config.speedy[0] = Config.speedy[1];
        gameScreenGroup = AssetsUtils.getInstance().getManagerUIEditor("res/gameScreen_11.json").createGroup();
        gameScreenGroup.findActor("keyBt").setVisible(false);
        // Hides the layout's speed actors named from "speed2" up to "speed" plus the array length
        // minus one.
        for (int i=2;i< Config.speedy.length;i++){
            gameScreenGroup.findActor("speed"+i).setVisible(false);
        }

        stage.addActor(gameScreenGroup);
        adjustForScreen(gameScreenGroup);

        nextNum = new Card();
        nextNum.setOrigin(Align.center);
        nextNum.setName("nextNum");
        nextNum.setPosition(gameScreenGroup.findActor("suo").getX() - 43,
                gameScreenGroup.findActor("suo").getY() - 25);
        // Scale used for the preview card; unlock() scales relative to whatever this value is at
        // the time.
        nextNum.setScale(0.5470086f, 0.5470086f);
        nextNum.setVisible(false);

        gameScreenGroup.addActor(nextNum);
        nextNum.toFront();

        // The playfield group gets the layout group as its constructor argument and is offset to
        // (59, 254) inside it.
        gameGroup = new GameGroup(gameScreenGroup);
        gameGroup.setPosition(59, 254);
        gameGroup.toFront();
        gameScreenGroup.addActor(gameGroup);

        logic = new Logic(gameGroup, this);
        // Logic supplies the next value as a string, which is parsed to pick the card texture.
        nextNum.setBgImage(AssetsUtils.getInstance().getCardsTexture(Integer.parseInt(logic.getNextNum())));

        warnRed = gameScreenGroup.findActor("warnRed");
        warnLine = gameScreenGroup.findActor("warnLine");
        // Turns the pulsing warning on at start when the data model says it is more than half
        // full, so a restored board shows its danger at once.
        if(gameGroup.getDataModel().dataMoreHalf()) {
            warn(true);
        } else {
            warn(false);
        }

        pauseButton = (Image) gameScreenGroup.findActor("pauseBt");
        pauseButton.setTouchable(Touchable.enabled);

        nextNum.setZIndex(hammerTip.getZIndex());

        hammerInit = new HammerInit(hammerTip, gameScreenGroup, gameGroup, logic);

        gameScreenGroup.addActor(keyBt);

        keyBt.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    // With && binding tighter than ||, the popup checks apply only in pauseState;
                    // in gameState the unlock popup opens whatever popups are showing.
                    if(MainGame.getGameState() == GameState.gameState || MainGame.getGameState() == GameState.pauseState
                            && !PausePopup.isOpen() && !ReadyPopup.isOpen() && !FirstUnlockPopup.isOpen()) {
                        if(fingerSpine!=null) {

                            // Stops and detaches the finger hint, so a pending delayed start from
                            // startFingerSpine no longer runs.
                            fingerSpine.clear();
                            fingerSpine.remove();
                        }

                        NextNumUnlockPopup.open(gameScreenGroup);

                    }

                return super.touchDown(event, x, y, pointer, button);
            }
        });


        Actor coinBg = gameScreenGroup.findActor("coinBg");
        coinBg.setTouchable(Touchable.enabled);
        coinBg.addListener(new Button1Listener(gameScreenGroup.findActor("coinTopBg")) {
            {
                setMessageActor(null, gameScreenGroup.findActor("coinAdd"), null, null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false from touchDown means scene2d sends no touchUp to this listener,
                // so the button shows no press outside gameState.
                if (MainGame.getGameState() != GameState.gameState) {
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUpEffect(){
                super.touchUpEffect();
                // Checks the state again at release, because it can change between press and
                // release.
                if(MainGame.getGameState() == GameState.gameState){
                    GainCoinPopup.open(gameScreenGroup, true);
                }
            }
        });

        pauseButton.addListener(new Button1Listener(gameScreenGroup.findActor("pauseTopBg")) {
            {
                setMessageActor(null, gameScreenGroup.findActor("pauseIma"), null, null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (MainGame.getGameState() != GameState.gameState) {
                    return false;
                }
                // Blocks pausing while the finger hint is still attached, so the hint's delayed
                // start cannot run underneath an open pause popup.
                if(fingerSpine!=null && fingerSpine.getParent()!=null) {
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUpEffect() {
                if (MainGame.getGameState() == GameState.gameState) {
                    PreferencesUtil.getInstance().addClickPauseBt();
                    // Pauses the falling card first, then opens the popup, then records
                    // pauseState, which render reads to keep the card paused.
                    gameGroup.getTopCard().pause();
                    PausePopup.open(stage.getRoot());
                    MainGame.setGameState(GameState.pauseState);
                }
            }
        });


        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keyCode) {
                // While the finger hint is shown, every key is ignored and the handler returns
                // false.
                if(fingerSpine!=null && fingerSpine.getParent()!=null) {
                    return false;
                }
                // BACK is matched against states and popups in this order, and only the first
                // match acts. The NextNumUnlockPopup and GainHammerPopup checks come before the
                // moveState and pauseState checks, so an open popup of those two is closed first.
                if(keyCode == Keys.BACK) {
                    if (MainGame.getGameState() == GameState.teachState) {
                        MainGame.getGame().setScreen(new MenuScreen());
                    } else if (MainGame.getGameState() == GameState.showTipState) {
                        return super.keyDown(event, keyCode);
                    } else if (MainGame.getGameState() == GameState.gainCoinState) {
                        GainCoinPopup.close();
                    } else if (MainGame.getGameState() == GameState.showDataState) {
                        RecordPopup.close();
                        MainGame.setGameState(GameState.pauseState);
                    } else if (NextNumUnlockPopup.isOpen()) {
                        NextNumUnlockPopup.closeNow();
                    } else if (GainHammerPopup.isOpen()) {
                        GainHammerPopup.close();
                    } else if (MainGame.getGameState() == GameState.moveState) {
                        return super.keyDown(event, keyCode);
                    } else if (MainGame.getGameState() == GameState.pauseState) {
                        // A Ready popup over a pause is swapped back to the Pause popup. Otherwise
                        // the first BACK opens Pause and a second one returns to the menu through
                        // PausePopup.
                        if (ReadyPopup.getInstance() != null && ReadyPopup.getInstance().getReadyGroup() != null) {
                            ReadyPopup.getInstance().getReadyGroup().remove();
                            ReadyPopup.close();
                            PausePopup.open(stage.getRoot());
                        } else if (!FirstUnlockPopup.isOpen()) {
                            if (!PausePopup.isOpen()) {
                                PausePopup.open(stage.getRoot());
                            } else {
                                PausePopup.returnMenuByKeyBack();
                            }
                        }
                    } else if (MainGame.getGameState() == GameState.bigNumState) {
                        RewardBigNumPopup.getInstance().reward();
                    } else if (MainGame.getGameState() == GameState.gameState) {
                            MainGame.setGameState(GameState.pauseState);
                            PausePopup.open(stage.getRoot());
                    }  else if(MainGame.getGameState() == GameState.gameFail || MainGame.getGameState() == GameState.gameWin){
                        // With the medal popup showing, BACK does nothing here. From Revive it
                        // moves on to Game Over, and from Game Over it runs the header exit slide.
                        if(MedalPopup.isOpen()) {
                            return super.keyDown(event, keyCode);
                        } else if (RevivePopup.isOpen()){
                            GameOverPopup.open(stage.getRoot(),getLogic());
                            RevivePopup.close();
                        } else if (GameOverPopup.isOpen()) {
                            addCLoseActions();
                            GameOverPopup.close();
                            // The rating prompt appears only once: the rated flag is set when it
                            // opens. It needs a value of 1024 or more from getIsAddNum and a
                            // current score at least equal to the best; otherwise the game goes
                            // straight to the menu.
                            if (!PreferencesUtil.getInstance().isRated() && logic.getIsAddNum() >= 1024
                                    && logic.getDataModel().getCurrentScore() >= PreferencesUtil.getInstance().getMaxScore()) {
                                RatePopup.open(stage.getRoot(), null);
                                PreferencesUtil.getInstance().setRated(true);
                            } else {
                                MainGame.getGame().setScreen(new MenuScreen());
                            }
                        }
                    }
                }
                // Every path ends here, including the early returns. The base
                // InputListener.keyDown returns false.
                return super.keyDown(event, keyCode);
            }
        });
        // Passes the layout and playfield groups to the teaching helper's singleton; the later
        // no-argument getInstance call depends on this.
        TeachScreenUtil.getInstance(gameScreenGroup, gameGroup);
        playTotalTime = PreferencesUtil.getInstance().getPlayTotalTime();
        // A session saved while playing resumes paused. The Ready popup is then opened by the
        // entrance animation, because the state is pauseState and Pause is not open.
        if (PreferencesUtil.getInstance().getNativeGameState() == GameState.gameState) {
            MainGame.setGameState(GameState.pauseState);
            // Posted so that it runs on the render thread after construction has finished.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    long offlineSeconds = (currentTime - PreferencesUtil.getInstance().getLastExitGameTime())/1000;
                    // Whole offline minutes plus one, so any gap counts as at least a minute. For
                    // example, 150 s gives 2 + 1 = 3, and 20 s gives 1.
                    long offlineMinutes = offlineSeconds / 60 + 1;
                    MainGame.getDoodleHelper().levelContinue(MathUtils.ceil(offlineMinutes),
                            PreferencesUtil.getInstance().getPlayTimes());
                }
            });
        } else {
            // A session that last ended in fail or win reports its play time and revive count now,
            // which also resets both.
            if(PreferencesUtil.getInstance().getNativeGameState() == GameState.gameFail || PreferencesUtil.getInstance().getNativeGameState() == GameState.gameWin){
                flurryPlayTotalTime();
            }
            // Every new game starts in firstUnlockState; the entrance animation then opens
            // FirstUnlockPopup.
            MainGame.setGameState(GameState.firstUnlockState);
            // The tutorial starts only on the very first play, before the tutorial has ended.
            // Player state 3 is moved to 4 so that the event is reported once.
            if (PreferencesUtil.getInstance().getPlayTimes() == 0 && PreferencesUtil.getInstance().getEndTeach() == 0) {
                TeachScreenUtil.getInstance().startTeach();
                if(PreferencesUtil.getInstance().getPlayerState() == 3) {
                    MainGame.getDoodleHelper().flurry("EnterGame", "Player", "Tutorial_Enter");
                    PreferencesUtil.getInstance().putPlayerState(4);
                }
            } else {
                // Hides the top card (scale 0) until play starts.
                gameGroup.getTopCard().setScale(0);
                // The previous round is reported as aborted only after more than 4 block drops;
                // after reporting, the revive, item, merge and drop counters are reset.
                if(PreferencesUtil.getInstance().getBlockDropCount() > 4) {
                    PreferencesUtil preferencesUtil = PreferencesUtil.getInstance();
                    int bestScore = preferencesUtil.getMaxScore(), score = preferencesUtil.getCurrentScore();
                    // Ratio of the saved score to the best score, 1 when there is no best yet. For
                    // example, a score of 300 with a best of 1200 gives 0.25.
                    float completionRate = bestScore == 0 ? 1f : (float) score / (float) bestScore;
                    // The round counts as complete when the saved score is positive and has
                    // reached the best.
                    boolean completeFlag = preferencesUtil.getCurrentScore() >= preferencesUtil.getMaxScore() &&
                            preferencesUtil.getCurrentScore() > 0;
                    MainGame.getDoodleHelper().levelAbort(completeFlag, !preferencesUtil.getNextNumLockState(), preferencesUtil.isAdsRevive(), preferencesUtil.getAdsReviveCount(),
                            preferencesUtil.getCoinReviveCount(), "v2.5", preferencesUtil.getItemUsed(),
                            MathUtils.ceil(getPlayTotalTime() / 60f), preferencesUtil.getCoin(), preferencesUtil.getHammerNum(),
                            preferencesUtil.getCurrentScore(), preferencesUtil.getMaxScore(), completionRate, preferencesUtil.readSpeedData("speedLevel"),
                            SpeedControlUtil.getSpeedLevel() + 50, preferencesUtil.findMaxNum(),
                            GameOverPopup.getDataString(logic), GameOverPopup.getNonZeroBlock(logic),
                            preferencesUtil.getPlayTimes(), preferencesUtil.getTotalFinishCount(), preferencesUtil.getMergeOnce(),
                            preferencesUtil.getMergeTwice(), preferencesUtil.getMergeThird(), preferencesUtil.getMergeForth(),
                            preferencesUtil.getMergeFifthAndPlus(), BlockGenerateTool.getMaxCardVal(), BlockGenerateTool.getDifficultyLevel(),
                            preferencesUtil.getBlockDropCount());
                    //重置数据
                    preferencesUtil.resetDDNAReviveCount();
                    preferencesUtil.resetItemUsed();
                    preferencesUtil.resetMergeCounts();
                    preferencesUtil.resetBlockDropCount();
                }
            }
            if(PreferencesUtil.getInstance().getCurrentScore() != 0) {
                BlockGenerateTool.updateInterveneWeight();
            }
            PreferencesUtil.getInstance().pubProperties("currentScore", 0);
            // Player state 6 becomes 7 after reporting the first finished game, so the event is
            // sent once.
            if(PreferencesUtil.getInstance().getPlayerState() == 6){
                MainGame.getDoodleHelper().flurry("EnterGame", "Player", "FinishFirstGame");
                PreferencesUtil.getInstance().putPlayerState(7);
            }
        }
        maxScore = (Label) gameScreenGroup.findActor("maxScore");
        currentScore = (Label) gameScreenGroup.findActor("currentScore");
        maxScore.setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getMaxScore()));
        currentScore.setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getCurrentScore()));
        Label coinNum = (Label) gameScreenGroup.findActor("coinNum");
        // Hands the coin label to the Coin singleton, which then holds it.
        Coin.getInstance().setCoinNum(coinNum);

        unlockSpine = new MySpineActor(MainGame.getSmr(), "spine/unlock/kuang.json");
        // Places the unlock frame animation at the "zu_600" actor, offset by (+46, +48).
        unlockSpine.setPosition(gameScreenGroup.findActor("zu_600").getX() + 12 + 34,
                gameScreenGroup.findActor("zu_600").getY() - 92 + 140);
        gameScreenGroup.addActor(unlockSpine);
        /* ------------------------------------> set start animation <------------------------------------ */
        playEntranceAnimation();
    }

    private void playEntranceAnimation() {
        // The whole layout starts transparent. It fades to 0.05 over 0.2 s and then snaps to full
        // alpha in the callback, which also opens the starting popup.
        gameScreenGroup.getColor().a = 0f;
        final GameScreen screen = this;
        gameScreenGroup.addAction(Actions.sequence(Actions.alpha(0.05f, 0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                gameScreenGroup.getColor().a = 1f;
                // Picks the popup from the state the constructor set: Ready for a resumed session,
                // unless Pause is already open, or FirstUnlock for a new game.
                if (MainGame.getGameState() == GameState.pauseState && !PausePopup.isOpen()) {
                    ReadyPopup.openNow(stage.getRoot());
                } else if (MainGame.getGameState() == GameState.firstUnlockState) {
                    FirstUnlockPopup.open(stage.getRoot(), screen);
                }
            }
        })));
        ShipeiStage stage = (ShipeiStage) this.stage;
        gameScreenGroup.findActor("gSbg").setScale(stage.getModScale());
        // Unlike the list in adjustForScreen, this list includes "nextNum", which the constructor
        // named so that findActor can find it here.
        String[] headerNames = new String[]{"teachTitle", "maxScore", "currentScore", "zu_32", "suo",
                "nextFnt", "zu_600", "coinBg", "coinNum", "coinAdd", "coinTopBg", "nextNum", "cup"};
        float yAdd = 140;
        // Each header actor jumps up 140 and slides back to its fitted Y over 0.3 s while fading
        // in over 0.15 s. The fitted Y comes from adjustForScreen, which has already run.
        for (String name : headerNames) {
            Actor actor = gameScreenGroup.findActor(name);
            float y = actor.getY();
            actor.setY(y + yAdd);
            actor.addAction(Actions.moveTo(actor.getX(), y, 0.3f, Interpolation.pow2Out));
            actor.getColor().a = 0f;
            actor.addAction(Actions.alpha(1, 0.15f, Interpolation.pow2Out));
        }
        // The top decoration actor gets the same slide and fade as the header actors.
        Actor actor = gameScreenGroup.findActor("shangfangzhuangshi_kaobei");
        float y = actor.getY();
        actor.setY(actor.getY() + yAdd);
        actor.addAction(Actions.moveTo(actor.getX(), y, 0.3f, Interpolation.pow2Out));
        actor.getColor().a = 0f;
        actor.addAction(Actions.alpha(1, 0.15f, Interpolation.pow2Out));
    }

    /**
     * Reverse of the entrance: the headers slide up by 140 over 0.2 s, easing in, with no fade.
     * The BACK handler runs it just before leaving Game Over.
     */
    public void addCLoseActions() {
        gameScreenGroup.findActor("gSbg").setScale(MainGame.getViewport().getModScale());
        String[] headerNames = new String[]{"teachTitle", "maxScore", "currentScore", "zu_32", "suo",
                "nextFnt", "zu_600", "coinBg", "coinNum", "coinAdd", "coinTopBg", "nextNum", "cup"};
        float yAdd = 140;
        for (String name : headerNames) {
            Actor actor = gameScreenGroup.findActor(name);
            actor.addAction(Actions.moveTo(actor.getX(), actor.getY() + yAdd, 0.2f, Interpolation.pow2In));
        }
        Actor actor = gameScreenGroup.findActor("shangfangzhuangshi_kaobei");
        actor.addAction(Actions.moveTo(actor.getX(), actor.getY() + yAdd, 0.2f, Interpolation.pow2In));
    }

    public void startFingerSpine(){
        // Puts the finger directly after keyBt among the layout group's children, so it draws
        // above the hit area.
        gameScreenGroup.addActorAfter(keyBt,fingerSpine);

        fingerSpine.getAnimationState().setAnimation(0,"animation",false);
        // Length of the hint animation. The delayed run fires after exactly one playthrough, since
        // the animation does not loop.
        float time=fingerSpine.getAnimationState().getTracks().first().getAnimation().getDuration();
        fingerSpine.addAction(Actions.sequence(Actions.delay(time), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Starts play only when no pause, ready or unlock popup is open. Once that happens
                // the hint is removed and set to null, so the BACK and pause guards stop blocking.
                if(!PausePopup.isOpen() && !ReadyPopup.isOpen() && !NextNumUnlockPopup.isOpen()) {
                    MainGame.setGameState(GameState.gameState);
                    gameGroup.getTopCard().start();
                    if(fingerSpine!=null) {
                        fingerSpine.remove();
                        fingerSpine = null;
                    }
                }
            }
        })));


        // One arrow actor is reused for every start, whether through this method, gameNewStart or
        // getStartArrowSpine.
        if(startArrowSpine == null){
            startArrowSpine = new MySpineActor(MainGame.getSmr(),"spine/arrow/arrow.json");
        }
        startArrowSpine.setPosition(360,1035);
        gameScreenGroup.addActorBefore(gameGroup,startArrowSpine);
        // Removes listeners left by earlier starts, so that a single completion doesn't trigger
        // the start logic more than once.
        startArrowSpine.getAnimationState().clearListeners();
        startArrowSpine.getAnimationState().setAnimation(0,"animation1",false);
        // Touch on the playfield stays off until the arrow animation completes.
        gameGroup.getListenerActor().setTouchable(Touchable.disabled);
        startArrowSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // The arrow starts play only if the finger hint has already gone (null or
                // detached) and no blocking popup is open. Touch is restored and the arrow removed
                // in either case.
                if((fingerSpine == null || fingerSpine.getParent() == null) && !PausePopup.isOpen() && !ReadyPopup.isOpen() && !NextNumUnlockPopup.isOpen()) {
                    MainGame.setGameState(GameState.gameState);
                    gameGroup.getTopCard().start();
                }
                gameGroup.getListenerActor().setTouchable(Touchable.enabled);
                startArrowSpine.remove();
            }
        });
    }

    /**
     * Same arrow start as in startFingerSpine but with no finger hint, so its completion needs
     * only the popups to be closed before it starts play.
     */
    public void gameNewStart(){
        if(startArrowSpine == null){
            startArrowSpine = new MySpineActor(MainGame.getSmr(),"spine/arrow/arrow.json");
        }
        startArrowSpine.setPosition(360,1035);
        gameScreenGroup.addActorBefore(gameGroup,startArrowSpine);
        startArrowSpine.getAnimationState().clearListeners();
        startArrowSpine.getAnimationState().setAnimation(0,"animation1",false);
        gameGroup.getListenerActor().setTouchable(Touchable.disabled);
        startArrowSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);

                if(!PausePopup.isOpen() && !ReadyPopup.isOpen() && !NextNumUnlockPopup.isOpen()) {
                    MainGame.setGameState(GameState.gameState);
                    gameGroup.getTopCard().start();
                }
                gameGroup.getListenerActor().setTouchable(Touchable.enabled);
                startArrowSpine.remove();
            }
        });
    }

    /**
     * prepare for all Screen size
     */
    private void adjustForScreen(Group gs) {
        // modScale, modX and modY come from ShipeiStage and hold the difference between the actual
        // screen and the layout's design size.
        ShipeiStage stage = (ShipeiStage) this.stage;
        gs.findActor("gSbg").setScale(stage.getModScale());
        String[] headerNames = new String[]{"teachTitle", "maxScore", "currentScore", "zu_32", "suo",
                "nextFnt", "zu_600", "coinBg", "coinNum", "coinAdd", "coinTopBg", "cup"};
        // Moves the header actors down by modY.
        for (String name : headerNames) {
            Actor actor = gs.findActor(name);
            actor.setY(actor.getY() - stage.getModY());
        }
        Actor actor = gs.findActor("shangfangzhuangshi_kaobei");
        // The decoration is moved by modY, then raised 4 units.
        actor.setY(actor.getY() - stage.getModY() + 4);

        hammerTip = (Group) gs.findActor("hammerTip");
        hammerTip.setY(hammerTip.getY() - stage.getModY());
        // On a horizontal offset, the decoration and the hammer tip background are pulled in on
        // both sides. For example, modX = 20 moves X by +15 and cuts the width by 34.
        if (stage.getModX() != 0) {
            actor.setX(actor.getX() + stage.getModX() - 5);
            actor.setWidth(actor.getWidth() - stage.getModX() * 2 + 6);
            Actor actor1 = hammerTip.findActor("bg");
            if (actor1 != null) {
                actor1.setX(actor1.getX() + stage.getModX() - 5);
                actor1.setWidth(actor1.getWidth() - stage.getModX() * 2 + 6);
            }
        }
        // The hammer tip stays hidden until something else shows it; pause() and resume() check
        // this visibility.
        hammerTip.setVisible(false);

        // fingerSpine and keyBt already exist here, created in the constructor and the field
        // initializer, so both follow the header shift.
        if(fingerSpine!=null) {
            fingerSpine.setY(fingerSpine.getY() - stage.getModY());
        }
        if(keyBt!=null) {
            keyBt.setY(keyBt.getY()- stage.getModY());
        }

        // On displays taller than 1300 px, the hammer and pause button parts drop 10 more units.
        if (Gdx.graphics.getHeight() > 1300) {
            String[] upElements = new String[]{"hammerBt", "hammerIma", "hammerTopBg", "x", "hammerNum", "pauseTopBg", "pauseIma", "pauseBt"};
            for (String element : upElements) {
                Actor actor1 = gs.findActor(element);
                actor1.setY(actor1.getY() - 10);
            }
        }
    }

    /**
     * Acts only while a GameScreen is the current screen; otherwise the call does nothing.
     */
    public static void setCoinCupVisible(boolean visible) {
        Screen s = MainGame.getGame().getScreen();
        if (s instanceof GameScreen) {
            GameScreen gameScreen = (GameScreen)s;
            String[] tName = new String[]{"coinAdd", "coinNum", "coinBg", "maxScore", "cup"};
            for (String name : tName) {
                gameScreen.getGameScreenGroup().findActor(name).setVisible(visible);
            }

        }
    }

    @Override
    public void pause() {
        super.pause();
        // Moves to pauseState only from active play or movement, and not while FirstUnlock, the
        // big-number reward or the hammer tip is showing, so those flows keep their own state.
        if ((MainGame.getGameState() == GameState.gameState || MainGame.getGameState() == GameState.moveState)
                && !FirstUnlockPopup.isOpen() && !RewardBigNumPopup.isOpen() && !hammerTip.isVisible()) {
            MainGame.setGameState(GameState.pauseState);
            getGameGroup().getTopCard().pause();
        }
        // The exit time saved here is what the constructor's offline-minutes calculation reads on
        // the next launch.
        PreferencesUtil.getInstance().saveLastExitGameTime();
        PreferencesUtil.getInstance().flushGameData();
    }

    @Override
    public void resume() {
        super.resume();
        // When the app comes back, Pause is reopened only if the game is paused and no other
        // popup, and no hammer tip, would be covered.
        if (MainGame.getGameState() == GameState.pauseState && !FirstUnlockPopup.isOpen()
                && !NextNumUnlockPopup.isOpen() && !RevivePopup.isOpen() && !GainHammerPopup.isOpen()
                && !RewardBigNumPopup.isOpen() && !hammerTip.isVisible()) {
            PausePopup.open(stage.getRoot());
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // The branch is chosen from Logic's state, while some inner checks read MainGame's state.
        int gameStatus = logic.getGameState();
        if (gameStatus == GameState.gameState) {//游戏状态下
            playTotalTime += delta;
            PreferencesUtil.getInstance().addTimePlayedDaily(delta);
            if(!gameGroup.getTopCard().isPause()) {
                // The wait timer grows only while the top card is running.
                SpeedControlUtil.waitTime += delta;
            }
            // The reward popup holds the card paused; once it closes, a paused card is restarted
            // on the next frame.
            if(RewardBigNumPopup.isOpen()) {
                gameGroup.getTopCard().pause();
            } else {
                if(gameGroup.getTopCard().isPause()) {
                    gameGroup.getTopCard().start();
                }
            }
            logic.gameCheck();
        } else if (gameStatus == GameState.gameFail || gameStatus == GameState.gameWin) { //胜负判定状态下
            // Saved and flushed on every frame spent in fail or win, while `over` limits the end
            // sequence to a single run.
            PreferencesUtil.getInstance().saveGameData(MainGame.getGameState(), null, null, null,
                    getResumeTimes());
            PreferencesUtil.getInstance().flushGameData();
            if(!over){
                over = true;
                gameGroup.gamePause();
                //延时进行游戏结束判定
                warnLine.addAction(Actions.sequence(Actions.alpha(1,0.1f),
                        Actions.alpha(0,0.2f),
                        Actions.alpha(1,0.1f),
                        Actions.alpha(0,0.2f),
                        Actions.alpha(1,0.1f),
                        Actions.alpha(0,0.2f),
                        Actions.alpha(1,0.1f),
                        Actions.delay(0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (PreferencesUtil.getInstance().isMoreHighScore()) {
                                    // The third argument tells the medal popup whether the run
                                    // finished with no revives.
                                    if(resumeTimes == 0){
                                        MedalPopup.open(stage.getRoot(),GameScreen.this,true);
                                    } else {
                                        MedalPopup.open(stage.getRoot(),GameScreen.this,false);
                                    }
                                    if (logic.getCurrentScore() > PreferencesUtil.getInstance().getMaxScore()) {
                                        PreferencesUtil.getInstance().flushMaxScore(logic.getCurrentScore());
                                    }
                                } else { //非最高分
                                    SoundPlayer.instance.playsound("sound/over.ogg");
                                    // Revives are offered until resumeTimes exceeds 3, so the
                                    // fifth end or a win goes straight to Game Over.
                                    if (resumeTimes > 3 || MainGame.getGameState() == GameState.gameWin) {
                                        GameOverPopup.open(stage.getRoot(), logic);
                                    } else { //胜负判定中进入
                                        RevivePopup.open(stage.getRoot(), GameScreen.this);
                                    }
                                }
                            }
                        })
                ));
            }
        } else if (gameStatus == GameState.pauseState || gameStatus == GameState.moveState
                || gameStatus == GameState.showTipState || gameStatus == GameState.gainCoinState
                || gameStatus == GameState.firstUnlockState || gameStatus == GameState.bigNumState) { //游戏暂停动画进行阶段
            // In pause-like states, time is counted only for moveState, and that check reads
            // MainGame's state.
            if(MainGame.getGameState() == GameState.moveState) {
                playTotalTime += delta;
                PreferencesUtil.getInstance().addTimePlayedDaily(delta);
            }
            // While the first-unlock popup is up, play time is held at zero both in memory and in
            // preferences.
            if (gameStatus == GameState.firstUnlockState) {
                playTotalTime = 0;
                PreferencesUtil.getInstance().putPlayTotalTime(0f);
            }
            if(!gameGroup.getTopCard().isPause()){
                gameGroup.getTopCard().pause();
            }
        } else if (gameStatus == GameState.teachState){ //新手教育进行中暂停
            // During the tutorial, daily time grows but total play time does not, and gameCheck
            // keeps running with the card paused.
            PreferencesUtil.getInstance().addTimePlayedDaily(delta);
            if(!gameGroup.getTopCard().isPause()){
                gameGroup.getTopCard().pause();
            }
            logic.gameCheck();
        }

        // On narrow, short displays (under 600 px) with a banner showing, the toolbar parts move
        // up 16 units once.
        if (((ShipeiStage)stage).getModX() != 0 && Gdx.graphics.getHeight() < 600 &&
                MainGame.getDoodleHelper().isBannerShowing() && !bannerShifted) {
            bannerShifted = true;
            String[] upElements = new String[]{"hammerBt", "hammerIma", "hammerTopBg", "x", "hammerNum", "pauseTopBg", "pauseIma", "pauseBt"};
            for (String element : upElements) {
                Actor actor = gameScreenGroup.findActor(element);
                actor.setY(actor.getY() + 16);
            }
        }
    }

    public void warn(boolean isWarn){
        if (isWarn){
            // Checking warnLine's visibility keeps repeated calls from stacking more forever
            // actions.
            if(warnLine.isVisible()){
                return;
            }
            warnRed.setVisible(true);
            warnLine.setVisible(true);
            // Each pulse fades out over 1.2 s, back in over 0.8 s and holds 0.2 s, for a 2.2 s
            // loop.
            warnRed.addAction(forever(sequence(alpha(0,1.2f), alpha(1,0.8f), delay(0.2f))));
            warnLine.addAction(forever(sequence(alpha(0,1.2f), alpha(1,0.8f), delay(0.2f))));
        } else {
            if(!warnLine.isVisible()){
                return;
            }
            warnLine.clearActions();
            warnRed.clearActions();
            warnLine.setVisible(false);
            warnRed.setVisible(false);
            // Alpha is restored after the actions are cleared, so the next warning starts fully
            // opaque and not at a faded midpoint.
            warnRed.getColor().a =1;
            warnLine.getColor().a =1;
        }

    }


    @Override
    public void dispose() {
        // Flushes game data before the base class disposes.
        PreferencesUtil.getInstance().flushGameData();
        super.dispose();
    }


    public Actor getKeytBt() {
        return keyBt;
    }

    /**
     * Set once the end sequence starts, so render schedules it only once. setOver lets other code
     * clear it for another end.
     */
    private boolean over = false;
    /**
     * Counts revives in this round. It selects the medal flag and the revive-versus-game-over
     * choice, and it is reported and cleared in flurryPlayTotalTime.
     */
    int resumeTimes;

    /**
     * Under 2 s of play, it only returns the minute count, without reporting or resetting. For
     * example, 1.5 s gives ceil(0.025) = 1.
     */
    public int flurryPlayTotalTime() {
        // The time is captured before the reset below, so the return value reflects the round just
        // reported. For example, 130 s returns ceil(2.17) = 3.
        float ftTime = playTotalTime;
        if (playTotalTime < 2f) {
            return MathUtils.ceil(ftTime / 60f);
        } else {
            // Extra first-game events are sent only when the saved play count is exactly 1.
            if(PreferencesUtil.getInstance().getPlayTimes() == 1) {
                MainGame.getDoodleHelper().flurry("FirstGamePlay", "FirstPlay_Time", formatPlayTime(playTotalTime));
                MainGame.getDoodleHelper().flurry("FirstGamePlay", "FirstTime_Revive", "R" + resumeTimes);
            }
            MainGame.getDoodleHelper().flurry("TotalGamePlay", "Play_Time", formatPlayTime(playTotalTime));
            playTotalTime = 0;
            PreferencesUtil.getInstance().putPlayTotalTime(0);
            MainGame.getDoodleHelper().flurry("TotalGamePlay","HighestScore", getNumString());
            MainGame.getDoodleHelper().flurry("TotalGamePlay","ReviveCount","R" + resumeTimes);
            // Clears the revive count both here and in preferences, through setResumeTimes.
            setResumeTimes(0);
            PreferencesUtil.getInstance().flushGameData();
            return MathUtils.ceil(ftTime / 60f);
        }
    }

    public String getNumString(){
        // Finds the largest value in the first 6 rows and 5 columns of the board data, starting
        // from 0.
        int[][] data=gameGroup.getDataModel().getData();
        int num=0;
        for(int i=0;i<6;i++){
            for(int j=0;j<5;j++){
                if(data[i][j] > num) {
                    num = data[i][j];
                }
            }
        }

        // Maps the maximum down to the lower power-of-two bucket. For example, 700 gives "512" and
        // 5000 gives "4096"; anything below 256, including an empty board, gives "newBee", and
        // 262144 or more gives "262144".
        if(num < 256){
            return  "newBee";
        } else if (num < 512){
            return  "256";
        } else if (num < 1024){
            return "512";
        } else if (num < 2048){
            return  "1024";
        } else if (num < 4096){
            return  "2048";
        } else if (num < 8192){
            return   "4096";
        } else if (num < 16384){
            return  "8192";
        } else if (num < 32768){
            return  "16384";
        } else if (num < 65536){
            return  "32768";
        } else if (num < 131072){
            return  "65536";
        } else if (num < 262144){
            return  "131072";
        } else{
            return  "262144";
        }
    }

    /**
     * Converts seconds to minutes and picks a bucket whose lower bound is inclusive. For example,
     * 430 s is 7.17 min, giving "5-10min", and exactly 300 s also gives "5-10min".
     */
    private static String formatPlayTime(float t) {
        float time = t / 60f;
        if (time < 1f) {
            return "0-1min";
        } else if (time < 5f) {
            return "1-5min";
        } else if (time < 10f ) {
            return "5-10min";
        } else if (time < 15f) {
            return "10-15min";
        } else if (time < 20f) {
            return "15-20min";
        } else if (time < 30f) {
            return "20-30min";
        } else {
            return "30+min";
        }
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    public Logic getLogic() {
        return logic;
    }

    public GameGroup getGameGroup() {
        return gameGroup;
    }

    public Group getGameScreenGroup() {
        return gameScreenGroup;
    }

    public int getResumeTimes() {
        return resumeTimes;
    }

    public Actor getWarnLine() {
        return warnLine;
    }

    /**
     * Keeps the field and the preferences copy the same, so a restored session keeps its revive
     * count.
     */
    public void setResumeTimes(int resumeTimes) {
        this.resumeTimes = resumeTimes;
        PreferencesUtil.getInstance().putResumesTimes(resumeTimes);
    }

    public Card getNextNum() {
        return nextNum;
    }

    public Image getPauseButton() {
        return pauseButton;
    }

    public float getPlayTotalTime() {
        return playTotalTime;
    }

    public Group getHammerTip() {
        return hammerTip;
    }


    public Label getCurrentScore() {
        return currentScore;
    }


    /**
     * Creates the shared arrow actor on demand if no start method has created it yet.
     */
    public MySpineActor getStartArrowSpine() {
        if(startArrowSpine == null){
            startArrowSpine = new MySpineActor(MainGame.getSmr(),"spine/arrow/arrow.json");
        }
        return startArrowSpine;
    }

    public Label getMaxScore() {
        return maxScore;
    }

    /**
     * Hides the lock actors and pops the preview card from 20% up to 110% of its current scale,
     * then back down. At 0.547 that is 0.109, then 0.602, then 0.547.
     */
    public void unlock() {
        gameScreenGroup.findActor("nextFnt").setVisible(false);
        gameScreenGroup.findActor("suo").setVisible(false);
        float scaleX = nextNum.getScaleX();
        float scaleY = nextNum.getScaleY();
        nextNum.setScale(0.2f * scaleX, 0.2f * scaleY);
        nextNum.setVisible(true);
        nextNum.addAction(sequence(scaleTo(1.1f * scaleX, 1.1f * scaleY, 0.2f, Interpolation.pow2Out),
                scaleTo(scaleX, scaleY, 0.13f, Interpolation.pow2In)));
        // Plays the frame animation "k" once on track 0 and increments the daily unlock counter.
        unlockSpine.setAnimation("k", false, 0);
        PreferencesUtil.getInstance().addUnlockCountDaily();
    }
}
