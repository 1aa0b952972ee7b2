/*
 * Runs the hammer item, which clears a chosen board cell. It keeps the hammer count in preferences
 * and mirrors it on a label and the close-button width. The hammer button enters an aiming mode
 * (GameState.showTipState) with a popup, a mask, an aim line and an optional tip marker. Board
 * taps in that mode bomb a cell through the data model, play the cannon animation, let Logic move
 * cards and then spend a hammer. exitUseHammerState leaves the mode and reports usage. The
 * listeners coordinate only through MainGame's global game state, so each handler checks it before
 * acting.
 */
package com.melromex.game.actor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
import com.melromex.game.data.DataModel;
import com.melromex.game.data.HammerCalUtil;
import com.melromex.game.data.Location;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.popup.GainHammerPopup;
import com.melromex.game.popup.ReadyPopup;
import com.melromex.game.popup.RewardBigNumPopup;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.spine.MySpineGroup;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PreferencesUtil;

public class HammerInit {
    /**
     * Block total taken when aiming mode is entered; exitUseHammerState overwrites it with the
     * number of blocks removed since then.
     */
    int blockCountBeforeHammer;
    private MySpineActor hammerFuziActor;
    /**
     * Loaded from preferences, lowered by useHammer and raised by buyHammer, and each change is
     * written straight back.
     */
    int hammerNum;
    /**
     * Popup Y at construction: entering aiming slides the popup to popupBaseY minus its height,
     * and exiting slides it back here.
     */
    float popupBaseY;
    /**
     * Score taken on entering aiming; exitUseHammerState overwrites it with the score gained since
     * then.
     */
    int scoreBeforeHammer;
    private Label hammerNumLabel;
    private Image hammerButton;
    MySpineGroup hammerCannonGroup;
    private Image hammerIconImage;
    Image hammerBgImage;
    Logic logic;
    private Group hammerPopup;
    MySpineActor aimLineActor;
    MySpineActor tipsActor;
    /**
     * Hammers spent since aiming mode last exited; it picks which analytics event
     * exitUseHammerState sends and is reset there.
     */
    private int hammerUseCount = 0;
    private Image closeImage;
    /**
     * Centre of the "x" image, recorded once so updateCloseButtonWidth can re-centre it after each
     * width change.
     */
    private float closeCenterX;

    /**
     * Needs hammerUiGroup to hold actors named hammerBt, hammerNum, hammerIma, hammerBg, x and
     * hammerTopBg, and popup to hold bt, topBg and icon. findActor returns null for a missing
     * name, and the calls that follow would throw.
     */
    public HammerInit(final Group popup, Group hammerUiGroup, final GameGroup gameGroup, Logic logic) {

        hammerPopup = popup;
        this.hammerNum = PreferencesUtil.getInstance().getHammerNum();

        hammerButton = (Image) hammerUiGroup.findActor("hammerBt");
        hammerNumLabel = (Label) hammerUiGroup.findActor("hammerNum");
        hammerIconImage = (Image) hammerUiGroup.findActor("hammerIma");

        hammerBgImage = (Image) hammerUiGroup.findActor("hammerBg");
        this.logic = logic;
        popupBaseY = popup.getY();

        // x居中
        closeImage = (Image) hammerUiGroup.findActor("x");
        // Taken before updateCloseButtonWidth first resizes the image, so the centre reflects the
        // layout's original width.
        closeCenterX = closeImage.getX() + (closeImage.getWidth() / 2);

        //	init-ui
        if (hammerNum == 0) {
            hammerNumLabel.setText("FREE");

            hammerNumLabel.setFontScale(0.4615f);
        } else {
            hammerNumLabel.setText("" + hammerNum);

            hammerNumLabel.setFontScale(0.5577f);
        }

        // Sizes the close image to the loaded count, so it matches the label from the start.
        updateCloseButtonWidth(hammerNum);

        hammerBgImage.setScale(MainGame.getViewport().getModScale());

        hammerFuziActor = new MySpineActor(MainGame.getSmr(), "spine/hammer/fuzi.json");
        hammerFuziActor.setPosition(hammerFuziActor.getX() - 8, hammerFuziActor.getY() + 5);

        hammerFuziActor.setVisible(false);

        aimLineActor = new MySpineActor(MainGame.getSmr(), "spine/hammer/xian.json");
        aimLineActor.setVisible(false);
        aimLineActor.setPosition(68 * 5 + 20, 77 * 8);
        aimLineActor.setName("hammerUseSpine");
        // Inserting before gameGroup in the child list draws the aim line first, behind the board.
        hammerUiGroup.addActorBefore(gameGroup, aimLineActor);

        tipsActor = new MySpineActor(MainGame.getSmr(), "spine/hammer/xtips.json");

        //锤子
        hammerCannonGroup = new MySpineGroup(MainGame.getSmr(), "spine/hammer/cannon.json");

        hammerCannonGroup.setScale(1.2f);
        hammerUiGroup.addActor(hammerCannonGroup);

        // The cannon skeleton replaces the static icon at its centre. It takes over the name
        // "hammerIma", so later lookups by that name find the spine group.
        hammerCannonGroup.getAnimationState().setAnimation(0, "animation", false);
        hammerCannonGroup.setPosition(hammerIconImage.getX() + 10 + hammerIconImage.getWidth() / 2
                , hammerIconImage.getY() + hammerIconImage.getHeight() / 2 - 2);

        hammerIconImage.remove();

        hammerCannonGroup.setName("hammerIma");

        hammerUiGroup.addActor(hammerFuziActor);

        // Board taps matter only while aiming. Returning false in other states declines the touch,
        // so this listener gets no further events for it.
        gameGroup.getListenerActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (MainGame.getGameState() == GameState.showTipState) {
                    final int row = gameGroup.getRow(y);
                    final int col = gameGroup.getCol(x);

                    // A hammer is spent only with hammers left and no RewardBigNumPopup open.
                    // Because && short-circuits, bombOne changes the model only when the popup is
                    // visible.
                    if (MainGame.getGameState() == GameState.showTipState && hammerNum > 0 && !RewardBigNumPopup.isOpen()) {
                        DataModel dataModel = gameGroup.getDataModel();
                        final Location[][] location = gameGroup.getLocation();

                        final Card[][] cards = gameGroup.getCards();

                        if (popup.isVisible() && dataModel.bombOne(row, col)) {
                            // Leaving showTipState makes both this listener and the popup close
                            // button ignore input until the bomb sequence sets the next state.
                            MainGame.setGameState(GameState.moveState);

                            gameGroup.getTopCard().pause();
                            tipsActor.remove();

                            final MySpineActor actor = new MySpineActor(MainGame.getSmr(), "spine/hammer/cannon.json");
                            gameGroup.addActor(actor);
                            // Uses the same +58 cell offset as the tip marker, so the cannon lands
                            // where the tip was shown.
                            actor.setPosition(location[row][col].x + 4f + 58, location[row][col].y + 2f + 58);
                            actor.getAnimationState().setAnimation(0, "animation4", false);

                            // The sound waits 0.2s so it lines up with a point inside animation4
                            // rather than its start.
                            actor.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundPlayer.instance.playsound("sound/hammer.ogg");
                                }
                            })));

                            // Runs when animation4 ends: the cell shows card texture 0, Logic
                            // moves cards and saves, and the hammer is spent only after the moves
                            // play out.
                            actor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                                @Override
                                public void complete(AnimationState.TrackEntry entry) {
                                    super.complete(entry);
                                    cards[row][col].setBgImage(AssetsUtils.getInstance().getCardsTexture(0));

                                    final int blocksMoveNumber = logic.cardMove();
                                    logic.saveGameData();
                                    // Passes hammerNum - 1 because useHammer has not yet
                                    // decremented the count at this point.
                                    gameGroup.showAmazingSpine(hammerNum - 1, HammerInit.this, blocksMoveNumber);
                                    // The wait grows with the number of moved blocks, for example
                                    // 3 moved blocks give (3 + 1) * 0.23 = 0.92s.
                                    gameGroup.addAction(Actions.delay((blocksMoveNumber + 1) * 0.23f, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            useHammer();
                                            logic.saveGameData();
                                            // If no max-score, amazing or reward display is
                                            // pending, aiming resumes when hammers remain;
                                            // otherwise the game pauses and ReadyPopup runs its
                                            // ready and start sequence.
                                            if (!gameGroup.showMaxScoreTanZiSpine(hammerNum, HammerInit.this)
                                                    && !gameGroup.willShowAmazingSpine() && !RewardBigNumPopup.isOpen()) {
                                                if (hammerNum > 0) {
                                                    MainGame.setGameState(GameState.showTipState);
                                                } else {
                                                    MainGame.setGameState(GameState.pauseState);
                                                    ReadyPopup.open(hammerUiGroup);
                                                    ReadyPopup.ready();
                                                    ReadyPopup.start();
                                                }
                                            }
                                            // With no hammers left the mode is always exited, even
                                            // when one of the displays above took over the state.
                                            if (hammerNum <= 0) {
                                                exitUseHammerState();
                                            }

                                        }
                                    })));

                                    // This setAnimation runs inside animation4's completion
                                    // callback, before the listener list is cleared.
                                    actor.getAnimationState().setAnimation(0, "animation5", false);
                                    // Clearing drops this adapter, so animation5's completion
                                    // triggers only the removal listener added next.
                                    actor.getAnimationState().clearListeners();
                                    actor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                                        @Override
                                        public void complete(AnimationState.TrackEntry entry) {
                                            super.complete(entry);

                                            actor.remove();
                                        }
                                    });
                                }
                            });
                        }
                    }
                    // In showTipState the touch always goes to ClickListener, whether or not a
                    // cell was bombed.
                    return super.touchDown(event, x, y, pointer, button);
                } else {
                    return false;
                }
            }
        });

        Actor hammerWindowCloseActor = popup.findActor("bt");
        // The close button must be touchable for hit detection to deliver touches to its listener.
        hammerWindowCloseActor.setTouchable(Touchable.enabled);
        hammerWindowCloseActor.addListener(new Button1Listener(popup.findActor("topBg")) {
            {
                setMessageActor(null, popup.findActor("icon"), null, null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                logic.getGameState();
                // The close button only works while aiming.
                if (MainGame.getGameState() != GameState.showTipState) {
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUpEffect() {
                super.touchUpEffect();
                logic.getGameState();
                if (MainGame.getGameState() == GameState.showTipState) {
                    // pauseState blocks the hammer button, which needs gameState, for 0.2s, just
                    // longer than the 0.18s slide-out in exitUseHammerState.
                    MainGame.setGameState(GameState.pauseState);
                    exitUseHammerState();
                    popup.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            MainGame.setGameState(GameState.gameState);
                        }
                    })));
                }
            }
        });

        hammerButton.setTouchable(Touchable.enabled);
        hammerButton.addListener(new Button1Listener(hammerUiGroup.findActor("hammerTopBg")) {
            {
                setMessageActor(null, hammerCannonGroup, null, null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                logic.getGameState();
                // The hammer button responds only in normal play; in any other state it declines
                // the touch.
                if (MainGame.getGameState() != GameState.gameState) {

                    return false;
                } else {
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchUpEffect() {
                logic.getGameState();
                if (MainGame.getGameState() == GameState.gameState) {
                    // The click is counted even when no hammer is available.
                    PreferencesUtil.getInstance().addClickHammerBt();
                    // With no hammers the game pauses and GainHammerPopup gets this instance, so
                    // it can call buyHammer.
                    if (hammerNum <= 0) {
                        MainGame.setGameState(GameState.pauseState);
                        GainHammerPopup.open(gameGroup.getParent(), HammerInit.this);
                    } else {
                        // The falling top card stops while aiming and stays stopped after a bomb;
                        // only other code restarts it.
                        gameGroup.getTopCard().pause();
                        MainGame.setGameState(GameState.showTipState);
                        popup.setVisible(true);
                        // The popup slides down by its own height over 0.3s while fading from
                        // alpha 0 to 1 over 0.15s.
                        popup.addAction(Actions.sequence(Actions.moveTo(
                                popup.getX(), popupBaseY - popup.getHeight(),
                                0.3f, Interpolation.pow2Out)));
                        popup.getColor().a = 0.0f;
                        popup.addAction(Actions.alpha(1.0f, 0.15f,
                                Interpolation.pow2Out));

                        // Plays animation2 once, then loops animation3. The one-shot listener
                        // clears itself so it cannot restart the loop on later completions.
                        hammerCannonGroup.getAnimationState().setAnimation(
                                0, "animation2", false);
                        hammerCannonGroup.getAnimationState()
                                .addListener(new AnimationState.AnimationStateAdapter() {
                                    @Override
                                    public void complete(AnimationState.TrackEntry entry) {
                                        super.complete(entry);
                                        hammerCannonGroup.getAnimationState()
                                                .clearListeners();
                                        hammerCannonGroup.getAnimationState()
                                                .setAnimation(0, "animation3", true);

                                    }
                                });

                        // Snapshots taken so exitUseHammerState can report blocks removed and
                        // score gained during this aiming session.
                        blockCountBeforeHammer = logic.getDataModel().getAllBlocksNum();
                        scoreBeforeHammer = logic.getCurrentScore();

                        // 显示遮罩
                        hammerBgImage.setVisible(true);

                        aimLineActor.setVisible(true);
                        aimLineActor.setAnimation("animation", false, 0);

                        // Find the cell whose bomb leaves the fewest blocks and show a tip there
                        DataModel dataModel = logic.getDataModel();
                        int dataModelNum = dataModel.getAllBlocksNum();
                        // The tip search runs only with more than 20 blocks on the board.
                        if (dataModelNum > 20) {
                            HammerCalUtil hammerCalUtil = new HammerCalUtil();

                            int row = -1;
                            int col = -1;
                            int fewestBlocks = dataModelNum;
                            int blocksLeft;
                            for (int i = 0; i < 6; i++) {
                                for (int j = 0; j < 5; j++) {
                                    // Scans the 6 by 5 grid, skipping empty cells (0) and values
                                    // of 512 or more.
                                    if (dataModel.getData()[i][j] != 0
                                            && dataModel.getData()[i][j] < 512) {
                                        // The real board is copied in before every trial bomb, so
                                        // each trial starts from the current state rather than
                                        // from the previous trial.
                                        hammerCalUtil.setDataUtilData(dataModel
                                                .getData());
                                        blocksLeft = hammerCalUtil.bombOne(i, j);
                                        // A strict comparison keeps the first best cell in
                                        // row-major order. Starting from the full count means a
                                        // cell must remove something to be chosen.
                                        if (blocksLeft < fewestBlocks) {
                                            fewestBlocks = blocksLeft;
                                            row = i;
                                            col = j;
                                        }
                                    }
                                }
                            }
                            // The tip appears only if the best cell leaves at least two fewer
                            // blocks. With 25 blocks, a best of 24 gives 25 and no tip, while 23
                            // gives 24 and a tip. If no cell improved, row stays -1 but the check
                            // fails, so the grid is never indexed with it.
                            fewestBlocks += 1;
                            if (fewestBlocks < dataModel.getAllBlocksNum()) {
                                tipsActor.setPosition(
										gameGroup.getLocation()[row][col].x + 58,
										gameGroup.getLocation()[row][col].y + 58);
								gameGroup.addActor(tipsActor);
								tipsActor.setAnimation("animation");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * With no hammer spent this session it sends bombPause. Otherwise it turns the snapshots into
     * deltas and sends itemUsed: 30 blocks before and 22 now report 8. Play time is divided by 60
     * and rounded up, so 130 becomes 3.
     */
    public void exitUseHammerState() {
        if (hammerUseCount == 0) {
            MainGame.getDoodleHelper().bombPause(
                    MathUtils.ceil(PreferencesUtil.getInstance()
                            .getPlayTotalTime() / 60f), PreferencesUtil
                            .getInstance().getPlayTimes(),
                    logic.getDataModel().getAllBlocksNum(),
                    logic.getCurrentScore());
        } else {
            blockCountBeforeHammer = blockCountBeforeHammer
                    - logic.getDataModel().getAllBlocksNum();
            scoreBeforeHammer = logic.getCurrentScore() - scoreBeforeHammer;
            MainGame.getDoodleHelper().itemUsed(
                    PreferencesUtil.getInstance().getPlayTimes(), "Item",
                    "bomb", hammerUseCount,
                    MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f), "NULL", "NULL"
                    , 0, "v2.5", PreferencesUtil.getInstance().getCurrentScore(),
                    PreferencesUtil.getInstance().getMaxScore(),
                    PreferencesUtil.getInstance().findMaxNum(), blockCountBeforeHammer,scoreBeforeHammer);
        }

        // Actions.after waits for the popup's other running actions, so it is hidden only once the
        // 0.18s slide back to popupBaseY ends.
        if (hammerPopup.isVisible()) {
            hammerPopup.addAction(Actions.moveTo(hammerPopup.getX(),
                    popupBaseY, 0.18f, Interpolation.pow2In));
            hammerPopup.addAction(Actions.after(Actions.run(new Runnable() {
                public void run() {
                    hammerPopup.setVisible(false);
                }
            })));

        }

        // Removes the tip marker, mask and aim line, then returns the cannon to its idle
        // "animation". Clearing its listeners first stops a pending animation2 handler from
        // restarting the animation3 loop.
        tipsActor.remove();
        hammerBgImage.setVisible(false);
        aimLineActor.setVisible(false);
        hammerCannonGroup.getAnimationState().clearListeners();
        hammerCannonGroup.getAnimationState().setAnimation(0, "animation",
                false);

        // Reset after reporting, so the next session starts from zero.
        hammerUseCount = 0;
    }

    /**
     * Called once per bomb, after the card moves. It persists the new count, bumps the preference
     * counters, refreshes the label and close width, and counts the use for exitUseHammerState.
     */
    public void useHammer() {
        hammerNum--;
        PreferencesUtil.getInstance().putHammerNum(hammerNum);
        PreferencesUtil.getInstance().addAxeCount();
        PreferencesUtil.getInstance().addItemUsed();
        if (hammerNum == 0) {
            hammerNumLabel.setText("FREE");
            hammerNumLabel.setFontScale(0.4615f);
        } else {
            hammerNumLabel.setText("" + hammerNum);
            hammerNumLabel.setFontScale(0.5577f);

        }
        updateCloseButtonWidth(hammerNum);

        hammerUseCount++;
    }

    /**
     * Adds to the count and persists it, then plays the fuzi animation named after the amount.
     * addNum 3 plays animation "3", so the skeleton needs one animation per possible amount. When
     * that animation ends, the fuzi actor hides, clears its listener and closes GainHammerPopup.
     */
    public void buyHammer(int addNum) {
        hammerNum += addNum;
        PreferencesUtil.getInstance().putHammerNum(hammerNum);
        GameScreen.setCoinCupVisible(true);
        hammerFuziActor.setAnimation("" + addNum, false, 0);
        hammerFuziActor.getAnimationState().addListener(
                new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        hammerFuziActor.setVisible(false);
                        hammerFuziActor.getAnimationState().clearListeners();
                        GainHammerPopup.close();
                    }
                });
        hammerFuziActor.setVisible(true);

        // Reaches zero only when addNum brings the count to zero.
        if (hammerNum == 0) {
            hammerNumLabel.setText("FREE");
            hammerNumLabel.setFontScale(0.4615f);
        } else {
            hammerNumLabel.setText("" + hammerNum);

            hammerNumLabel.setFontScale(0.5577f);
        }

        updateCloseButtonWidth(hammerNum);
    }

    /**
     * Reports hammerNum as it stands at the call, so calling this before or after buyHammer
     * changes the reported count. A "Buy" action also reports the coins spent, tagged "buyBombx"
     * plus the amount.
     */
    public void ddnaBuyHammer(int addNum, String desc, String action,
                              int payCoin) {
        MainGame.getDoodleHelper().itemCollect(
                "Item",
                desc,
                addNum,
                action,
                "itemShop",
                hammerNum,
                PreferencesUtil.getInstance().getCoin(),
                "v2.5",
                true,
                PreferencesUtil.getInstance().getPlayTimes(),
                MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f),
                PreferencesUtil.getInstance().getCurrentScore(),
                PreferencesUtil.getInstance().getMaxScore(),
                PreferencesUtil.getInstance().findMaxNum());
        if (action.equals("Buy")) {
            MainGame.getDoodleHelper().itemUsed(
                    PreferencesUtil.getInstance().getPlayTimes(), 
                    "Coin",
                    "Coin",
                    payCoin, 
                    MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f), 
                    "buyBomb", "buyBombx" + addNum, 
                    PreferencesUtil.getInstance().getCoin(), 
                    "v2.5",
                    PreferencesUtil.getInstance().getCurrentScore(),
                    PreferencesUtil.getInstance().getMaxScore(),
                    PreferencesUtil.getInstance().findMaxNum(), 0, 0);
        }
    }

    /**
     * Width grows with the count's digits: 0 gives 90, 7 gives 46, 12 gives 66 and 100 gives 86.
     * Each result is re-centred on closeCenterX. A negative count skips the loop, leaving 0 digits
     * and a width of 26.
     */
    private void updateCloseButtonWidth(int num) {
        if (0 == num) {
            closeImage.setWidth(90);
            //居中
            closeImage.setX(closeCenterX, Align.center);
            return;
        }

        // 不是0
        int bit = 0;
        while (num > 0) {
            num = num / 10;
            bit++;
        }

        // 初始宽度46
        closeImage.setWidth(46 + 20 * (bit - 1));
        closeImage.setX(closeCenterX, Align.center);
    }

    /**
     * Returns the cannon group that took the static icon's place and name.
     */
    public MySpineGroup getHammerIcon() {
        return hammerCannonGroup;
    }

    public int getHammerNum() {
        return hammerNum;
    }
}
