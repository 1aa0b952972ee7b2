/*
 * Runs one round of a falling-card merge game. When the top card lands in a column, this code
 * places it and asks the DataModel to drop and merge cells until its stack is empty. Each
 * non-empty result becomes a numbered step with its own animations, sounds, vibration and score
 * count-up. Everything for step n is delayed by about n × 0.23 s, so the steps play one after
 * another. The GameListener passed in must also be the GameGroup, because the board model and top
 * card come from it. Game state lives in MainGame, and saved progress, scores and the reward
 * threshold go through PreferencesUtil.
 */
package com.melromex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.actor.GameGroup;
import com.melromex.game.actor.TopCard;
import com.melromex.game.data.Data;
import com.melromex.game.data.DataModel;
import com.melromex.game.data.Location;
import com.melromex.game.data.NumberGenerateUtil;
import com.melromex.game.data.Point;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.popup.FirstUnlockPopup;
import com.melromex.game.popup.RewardBigNumPopup;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.NumberShowUtil;
import com.melromex.game.utils.PreferencesUtil;
import com.melromex.game.utils.SpeedControlUtil;

import java.util.HashMap;
import java.util.Map;

public class Logic {
    GameScreen gameScreen;
    /**
     * Receives the board callbacks. The constructor and gameCheck cast it to GameGroup, so any
     * other implementation fails there with a ClassCastException.
     */
    private GameListener listener;
    DataModel dataModel;
    TopCard topCard;
    /**
     * Supplies the card to place now and the preview of the one after it. Its state is restored
     * from preferences in readData and written back in saveGameData.
     */
    private NumberGenerateUtil numberGenerator;

    /**
     * Counts the step indices tryVibrate has already seen during the current cardMove. It is reset
     * to 0 at the end of every cardMove.
     */
    private int stepCount=0;
    /**
     * Highest tile value so far that triggered the big-number reward. It starts at 1000, only a
     * tile above it and at most 262144 raises it, and every change is persisted.
     */
    int addNum=1000;

    public Logic(GameListener listener, GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        this.listener = listener;
        // The model and top card are taken from the listener before the generator is built,
        // because the generator is constructed over that model.
        dataModel = ((GameGroup) this.listener).getDataModel();
        topCard= ((GameGroup) this.listener).getTopCard();
        numberGenerator = new NumberGenerateUtil(dataModel);
        readData();
    }

    /**
     * Resumes a saved game only when the stored state is plain play (gameState). Otherwise it
     * deals fresh numbers for a new board and persists the current addNum.
     */
    public void readData() {
       if (PreferencesUtil.getInstance().getNativeGameState() == GameState.gameState) {
            PreferencesUtil.getInstance().initNumberGenerator(numberGenerator);
            gameScreen.setResumeTimes(PreferencesUtil.getInstance().getResumeTimes());
            // Restores the reward threshold, so a tile already rewarded does not trigger the popup
            // again after a restart.
            addNum = PreferencesUtil.getInstance().getIsAddNum();
            // 是否加锁
           if(!PreferencesUtil.getInstance().getNextNumLockState()){
               gameScreen.getGameScreenGroup().findActor("suo").setVisible(false);
               gameScreen.getGameScreenGroup().findActor("nextFnt").setVisible(false);
               gameScreen.getNextNum().setVisible(true);
               gameScreen.getKeytBt().setVisible(false);
           }else {
               gameScreen.getGameScreenGroup().findActor("suo").setVisible(true);
               gameScreen.getGameScreenGroup().findActor("nextFnt").setVisible(true);
               gameScreen.getNextNum().setVisible(false);
           }
        } else {
            // The value of this first call is discarded. The call only advances the generator, so
            // the preview shows the card that follows the one the second call puts on the top
            // card.
            generateNum();
            topCard.setToAnotherCard(generateNum());

           PreferencesUtil.getInstance().putIsAddNum(addNum);
        }
    }

    /**
     * Returns any non-play state unchanged and inspects the board only during play. Row 5 is
     * checked first, so a board that has a card in row 5 and also a winning tile reports failure.
     */
    public int getGameState() {
        int[][] data = dataModel.getData();
        if (MainGame.getGameState() != GameState.gameState) {
            return MainGame.getGameState();
        }else {
            for (int i = 0; i < 5; i++) {
                // Any non-zero cell in row 5, across the five columns, ends the game as a loss.
                if (data[5][i] != 0) {
                    // gamePause sets pauseState, which the next line immediately replaces with the
                    // final state.
                    gamePause();
                    MainGame.setGameState(GameState.gameFail);
                    return GameState.gameFail;
                }
            }
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 5; j++) {
                    // Only rows 0 to 2 are searched for a tile above 262144. For example, 524288
                    // in row 1 wins.
                    if (data[i][j] > 262144) {
                        gamePause();
                        MainGame.setGameState(GameState.gameWin);
                        return GameState.gameWin;
                    }
                }
            }

            MainGame.setGameState(GameState.gameState);
            return GameState.gameState;
        }
    }

    /**
     * Resets the board, generator, speed and reward threshold. It then starts a new round in
     * firstUnlockState behind the first-unlock popup and saves.
     */
    public void gameInit() {
        gameScreen.getGameGroup().stopGrayCardShow();
        listener.gameInit();
        numberGenerator.init();
        // Speed control is reset on the screen group before any new card is dealt.
        SpeedControlUtil.init(gameScreen.getGameScreenGroup());
        addNum=1000;

       PreferencesUtil.getInstance().putIsAddNum(addNum);

        gameScreen.setOver(false);
        // Same two-call pattern as readData: this result is discarded to advance the preview, and
        // the second result goes to gameRestart. warn() runs between them, on the freshly reset
        // board.
        generateNum();
        warn();
        gameScreen.getGameScreenGroup().findActor("suo").setVisible(true);
        gameScreen.getGameScreenGroup().findActor("nextFnt").setVisible(true);
        gameScreen.getNextNum().setVisible(false);
        gameScreen.getKeytBt().setVisible(true);
        listener.gameRestart(generateNum(), -1);
        // Set before saveGameData, so the saved state is firstUnlockState. That state is not among
        // those saveGameData stores as gameState.
        MainGame.setGameState(GameState.firstUnlockState);
        // 弹窗
        FirstUnlockPopup.open(gameScreen.getStage().getRoot(), gameScreen);
        saveGameData();
    }

    /**
     * Every pause passes through here, so MainGame's state and the listener stay in step.
     */
    public void gamePause() {
        MainGame.setGameState(GameState.pauseState);
        listener.gamePause();
    }

    /**
     * Revives the player unless the board counts as won. getGameState may itself switch the state
     * to gameFail or gameWin while deciding. After a revive the state is left as pauseState, not
     * gameState.
     */
    public void gameResume() {
       if (getGameState() != GameState.gameWin) {
            MainGame.setGameState(GameState.pauseState);
            listener.gameRevive();
            dataModel.reCharge();
            // Passes -1 as the step, where cardMove passes its step count.
            listener.updateCard(-1);
            SpeedControlUtil.resumeSlowSpeed(gameScreen.getGameScreenGroup());
            MainGame.getDoodleHelper().reviveSuccessful(PreferencesUtil.getInstance().getPlayTimes());
        }
    }

    /**
     * Does nothing until the top card's y is within 0.0001 of, or below, its landing cell's y. It
     * then places the card, flashes the column and runs the whole drop-and-merge chain.
     */
    public void gameCheck() {
        GameGroup gameGroup = (GameGroup) listener;
        // 屏幕第几列
        int col = gameGroup.getCol(gameGroup.getTopCard().getX());
        // 即将掉落的行
        int row = gameGroup.getNonZeroRow() + 1;

        // The difference turns negative once the card overshoots, so a card that passes the cell
        // in one frame still lands.
        if (gameGroup.getTopCard().getY() - gameGroup.getLocation()[row][col].y < 0.0001f) {
            // isDrop suppresses the landing sound for one landing and is then cleared, so the next
            // landing plays it again.
            if(gameGroup.isDrop)gameGroup.isDrop=false;
            else SoundPlayer.instance.playsound("sound/drop.ogg");
            listener.moveReady(row, col);

            // Read after moveReady. The value held in the landing cell picks the flash colour.
            int num = dataModel.getData()[row][col];
            Image twinkleBg = gameScreen.getGameGroup().getTwinkleBg();
            // If a flash is still showing, it is only faded out over 0.15 s, and no new flash
            // starts for this landing.
            if (twinkleBg.isVisible()) {
                twinkleBg.addAction(Actions.sequence(Actions.alpha(0, 0.15f)
                        , Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                twinkleBg.setVisible(false);
                            }
                        })));
            }else {
                // The flash sits at row 0 of the column, 3 units higher. It starts fully
                // transparent, then alpha(1) shows it at once, it holds for 0.2 s and fades over
                // 0.15 s.
                Location location=gameScreen.getGameGroup().getLocation()[0][col];
                twinkleBg.setPosition(location.x,location.y+3);
                twinkleBg.setColor(AssetsUtils.getInstance().getColor(num));
                twinkleBg.getColor().a = 0;
                twinkleBg.setVisible(true);
                twinkleBg.addAction(Actions.sequence(Actions.alpha(1)
                        , Actions.delay(0.2f)
                        , Actions.alpha(0, 0.15f)
                        , Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                twinkleBg.setVisible(false);
                            }
                        })));
            }
            dataModel.startInto(row, col);
            // cardMove runs before gameContinue is called, so the listener receives the step count
            // of the whole chain.
            listener.gameContinue(cardMove(), this);
            // Speed is left unchanged in teaching state.
            if (MainGame.getGameState() != GameState.teachState)
                SpeedControlUtil.ran(gameScreen.getGameScreenGroup());
        }
    }

    public void warn() {
        // Passes the model's dataMoreHalf() result to the screen's warning on every call, so the
        // warning can also be switched off.
        if (dataModel.dataMoreHalf()) gameScreen.warn(true);
        else gameScreen.warn(false);
    }

    /**
     * Saves nothing in teaching state. After saving, it stores total play time and refreshes both
     * score labels, using the model's score and the saved maximum.
     */
    public void saveGameData() {
        if (MainGame.getGameState() == GameState.teachState) return;
        // These play and overlay states are all stored as gameState, the only state readData
        // resumes from. Any other state, such as gameFail, gameWin or firstUnlockState, is stored
        // as it is.
        if (MainGame.getGameState() == GameState.pauseState ||
                MainGame.getGameState() == GameState.moveState ||
                MainGame.getGameState() == GameState.gameState ||
                MainGame.getGameState() == GameState.showTipState ||
                MainGame.getGameState() == GameState.showDataState ||
                MainGame.getGameState() == GameState.bigNumState
        ) {
            PreferencesUtil.getInstance().saveGameData(GameState.gameState, dataModel, topCard, numberGenerator, gameScreen.getResumeTimes());
        } else {
            PreferencesUtil.getInstance().saveGameData(MainGame.getGameState(), dataModel, topCard, numberGenerator, gameScreen.getResumeTimes());
        }
        PreferencesUtil.getInstance().putPlayTotalTime(gameScreen.getPlayTotalTime());
        gameScreen.getCurrentScore().setText(NumberShowUtil.NumberFormat(dataModel.getCurrentScore()));
        gameScreen.getMaxScore().setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getMaxScore()));
    }

    /**
     * Makes the moves the model already holds into step 0. It then alternates checkDrop and
     * checkMerge until the model's stack is empty, giving each non-empty result the next step
     * index. It returns the step count for the caller's timing. Example: a landing merge, then one
     * drop and one merge, gives steps 0, 1 and 2, returns 3 and counts mergeStep as 2.
     */
    public int cardMove() {
        MainGame.vibrate(17L);
        int step = 0;
        int mergeStep = 0;
        HashMap<Data, Data> moveStep = dataModel.getMoveStep();
        //第一下
        if (moveStep.size() > 0) {
            tryVibrate(moveStep, step);
            showMoveAnimations(moveStep, step, false);
            playMoveSound(step, false);
            animateScore(step);
            step++;
            mergeStep++;
        }
        //不断的掉落合并，直到栈为空
        while (dataModel.getStack().size() > 0) {
            dataModel.checkDrop();
            if (dataModel.getMoveStep().size() > 0) {
                tryVibrate(moveStep, step);
                showMoveAnimations(dataModel.getMoveStep(), step, true);
                playMoveSound(step, true);
                step++;
            }
            // Merging is checked after each drop, so cards that fell into place can merge in the
            // same pass.
            dataModel.checkMerge();
            if (dataModel.getMoveStep().size() > 0) {
                tryVibrate(moveStep, step);
                showMoveAnimations(dataModel.getMoveStep(), step, false);
                animateScore(step);
                playMoveSound(step, false);
                step++;
                mergeStep++;
            }
        }
        listener.updateCard(step);

        boolean ifNext = false;
        // Scans all 6 × 5 cells, and each larger qualifying value replaces addNum, so addNum ends
        // on the maximum. Example: addNum 1000 with tiles 1024 and 4096 ends at 4096. Values above
        // 262144 are left to the win check in getGameState.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                if (dataModel.getData()[i][j] > addNum && dataModel.getData()[i][j] <= 262144) {
                    addNum = dataModel.getData()[i][j];
                    ifNext = true;
                }
            }
        }
        if (ifNext) {
           PreferencesUtil.getInstance().putIsAddNum(addNum);
            // Fires just after the last step's 0.23 s slot ends. With 3 steps it fires at 0.70 s.
            gameScreen.getGameScreenGroup().addAction(Actions.delay(step * 0.23f + 0.01f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The top card is paused before any popup. The spine checks are made at this
                    // moment, not when cardMove ran.
                    topCard.pause();
                    // A pending spine animation delays the popup by 1.45 s for one kind and 0.68 s
                    // for the other, and by nothing otherwise. The three branches then act the
                    // same.
                    if(gameScreen.getGameGroup().willShowTanziSpine()){
                        gameScreen.getGameGroup().addAction(Actions.delay(1.45f,Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                //当前正在显示tip
                                Group hammerTip = gameScreen.getHammerTip();
                                // When the hammer tip is visible and no hammers are left, it
                                // slides up by its own height over 0.18 s and is then hidden. With
                                // hammers left it stays visible and the state becomes
                                // showTipState.
                                if(hammerTip.isVisible()){
                                    if(PreferencesUtil.getInstance().getHammerNum() <= 0){
                                        hammerTip.addAction(Actions.moveBy(0, hammerTip.getHeight(), 0.18f, Interpolation.pow2In));
                                        hammerTip.addAction(Actions.after(Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                hammerTip.setVisible(false);
                                            }
                                        })));
                                    }else MainGame.setGameState(GameState.showTipState);
                                    // postRunnable opens the popup on a later frame and reads
                                    // addNum only then, so the popup shows the threshold current
                                    // at that time.
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            RewardBigNumPopup.open(gameScreen.getStage().getRoot(),addNum);
                                        }
                                    });
                                }else {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            RewardBigNumPopup.open(gameScreen.getStage().getRoot(),addNum);
                                        }
                                    });
                                }

                            }
                        })));
                    }else if(gameScreen.getGameGroup().willShowAmazingSpine()){
                        gameScreen.getGameGroup().addAction(Actions.delay(0.68f,Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                //当前正在显示tip
                                Group hammerTip = gameScreen.getHammerTip();
                                if(hammerTip.isVisible()){
                                    if(PreferencesUtil.getInstance().getHammerNum() <= 0){
                                        hammerTip.addAction(Actions.moveBy(0, hammerTip.getHeight(), 0.18f, Interpolation.pow2In));
                                        hammerTip.addAction(Actions.after(Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                hammerTip.setVisible(false);
                                            }
                                        })));
                                    }else MainGame.setGameState(GameState.showTipState);
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            RewardBigNumPopup.open(gameScreen.getStage().getRoot(),addNum);
                                        }
                                    });
                                }else {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            RewardBigNumPopup.open(gameScreen.getStage().getRoot(),addNum);
                                        }
                                    });
                                }
                            }
                        })));
                    } else {
                        Group hammerTip = gameScreen.getHammerTip();
                        if(hammerTip.isVisible()){
                            if(PreferencesUtil.getInstance().getHammerNum() <= 0){
                                hammerTip.addAction(Actions.moveBy(0, hammerTip.getHeight(), 0.18f, Interpolation.pow2In));
                                hammerTip.addAction(Actions.after(Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        hammerTip.setVisible(false);
                                    }
                                })));
                            }else MainGame.setGameState(GameState.showTipState);
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    RewardBigNumPopup.open(gameScreen.getStage().getRoot(),addNum);
                                }
                            });
                        }else {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    RewardBigNumPopup.open(gameScreen.getStage().getRoot(),addNum);
                                }
                            });
                        }
                    }
                    // The sound plays when the outer delay fires, before any spine delay has
                    // elapsed.
                    SoundPlayer.instance.playsound("sound/bigNum.ogg");
                }
            })));
        }

        // Resetting lets the next cardMove vibrate again from step 0.
        stepCount = 0;
        // mergeStep counts only the merge-type steps, including the first one.
        PreferencesUtil.getInstance().ddnaMergeCounts(mergeStep);
        return step;
    }

    /**
     * Schedules the sound on the gSbg actor 0.06 s into the step's 0.23 s slot, so step 2 plays at
     * 0.52 s. ifDrop picks the drop sound over the merge sound.
     */
    private void playMoveSound(int step, boolean ifDrop) {
        Actor actor = gameScreen.getGameScreenGroup().findActor("gSbg");
        if (ifDrop) {
            actor.addAction(Actions.delay(step * 0.23f + 0.06f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    SoundPlayer.instance.playsound("sound/drop.ogg");
                }
            })));
        } else {
            actor.addAction(Actions.delay(step * 0.23f + 0.06f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    SoundPlayer.instance.playsound("sound/merge.ogg");
                }
            })));
        }
    }

    /**
     * Counts the score label up from the last saved score toward the model's score, starting at
     * step × 0.23 s. Skipped in teaching state.
     */
    private void animateScore(int step) {
        if (MainGame.getGameState() == GameState.teachState) return;
        // A one-element array, so the anonymous runnables can update the running value they share.
        int[] shownScore = new int[]{PreferencesUtil.getInstance().getCurrentScore()};
        // Counts from the saved score to the model score in eight equal integer increments, and
        // the remainder is never shown. Example: saved 100, model 150 gives scoreStep = 6, so the
        // label ends at 148.
        int scoreStep = (dataModel.getCurrentScore() - shownScore[0]) / 8;
        Label current = gameScreen.getCurrentScore();
        Label max = gameScreen.getMaxScore();
        Image image = gameScreen.getPauseButton();
        if (scoreStep > 0) {
            // The start delay runs on the pause button and the ticks run on the score label. The
            // ticks are spaced 0.0184 s apart, about 0.13 s in all.
            image.addAction(Actions.delay(step * 0.23f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    current.addAction(Actions.sequence(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            shownScore[0] += scoreStep;
                            current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                        }
                    })
                            , Actions.delay(0.0184f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0] += scoreStep;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                }
                            }))
                            , Actions.delay(0.0184f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0] += scoreStep;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                }
                            }))
                            , Actions.delay(0.0184f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0] += scoreStep;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                }
                            }))
                            , Actions.delay(0.0184f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0] += scoreStep;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                }
                            }))
                            , Actions.delay(0.0184f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0] += scoreStep;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                }
                            }))
                            , Actions.delay(0.0184f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0] += scoreStep;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                }
                            }))
                            , Actions.delay(0.0184f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0] += scoreStep;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                    // Only the last tick updates the saved and shown maximum. It
                                    // uses the model's exact score, not the value the label shows.
                                    if (dataModel.getCurrentScore() > PreferencesUtil.getInstance().getMaxScore()) {
                                        PreferencesUtil.getInstance().pubProperties("maxScore", dataModel.getCurrentScore());
                                        max.setText(NumberShowUtil.NumberFormat(dataModel.getCurrentScore()));
                                    }
                                }
                            }))

                    ));
                }
            })));
        } else {
            // When the gap is under 8, including zero or negative gaps, the label steps by 1 four
            // times, 0.023 s apart, and so ends four above the saved score whatever the gap.
            image.addAction(Actions.delay(step * 0.23f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    current.addAction(Actions.sequence(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            shownScore[0]++;
                            current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                        }
                    })
                            , Actions.delay(0.023f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0]++;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                }
                            }))
                            , Actions.delay(0.023f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0]++;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                }
                            }))
                            , Actions.delay(0.023f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    shownScore[0]++;
                                    current.setText(NumberShowUtil.NumberFormat(shownScore[0]));
                                    if (dataModel.getCurrentScore() > PreferencesUtil.getInstance().getMaxScore()) {
                                        PreferencesUtil.getInstance().pubProperties("maxScore", dataModel.getCurrentScore());
                                        max.setText(NumberShowUtil.NumberFormat(dataModel.getCurrentScore()));
                                    }
                                }
                            }))

                    ));
                }
            })));
        }
        // Saved at once, before any tick runs. A later call, even within the same cardMove,
        // therefore counts from this score.
        PreferencesUtil.getInstance().pubProperties("currentScore", dataModel.getCurrentScore());
    }

    /**
     * @param isDrop 标识是否为掉落
     */
    private void showMoveAnimations(HashMap<Data, Data> data, int step, boolean isDrop) {
        HashMap<Point, Integer> tempCards = new HashMap<>();
        //临时显示合成后的卡牌
        HashMap<Point, Integer> hideCards = new HashMap<>();
        //预先隐藏合成后的真实卡牌

        for (HashMap.Entry<Data, Data> e : data.entrySet()) {
            Point target = new Point(e.getValue().x, e.getValue().y);
            boolean movedUp=false;
            // Grouping works only if Point keys with equal coordinates match in the map. Example:
            // two entries into a target with z 4 record 8, then 16.
            if (tempCards.get(target) != null) {
                tempCards.put(target, tempCards.get(target) << 1);
            } else {
                //取出源位置（entry的key，form）的值z代表(之前的)值，若为零则说明,此为掉落卡牌。
                if (e.getKey().z == 0) {
                    hideCards.put(target, e.getValue().z);
                } else {
                    tempCards.put(target, e.getValue().z << 1);
                    // movedUp is set only for the first merging arrival at a target, when the
                    // source x is below the target x.
                    if(e.getKey().x<e.getValue().x)movedUp=true;

                }
            }
            listener.addMoveAction(e.getKey(), e.getValue(), step, isDrop,movedUp);
        }

        //显示临时合成的卡牌
        for (Map.Entry<Point, Integer> e : tempCards.entrySet()) {
            Point p = e.getKey();
            listener.tempCardShow(p.x, p.y, e.getValue(), step, true);
        }
        //隐藏真实归并后的卡牌，并显示本身(即合成后的位置显示非合成后的卡牌)

        for (Map.Entry<Point, Integer> e : hideCards.entrySet()) {
            Point p = e.getKey();
            // Shown at step + 1 with false, after that step's temporary cards have been shown.
            listener.tempCardShow(p.x, p.y, e.getValue(), step + 1, false);
        }
        data.clear();
    }

    /**
     * Vibrates at most once per step index. It skips a step in which any entry moves to a larger
     * x, the same test that sets movedUp. stepCount is raised before that test, so a skipped step
     * still counts as seen.
     */
    private void tryVibrate(HashMap<Data, Data> moveStep, int step) {
        if (step >= stepCount) {
            stepCount++;
            for (HashMap.Entry<Data, Data> entry : moveStep.entrySet()) {
                if (entry.getKey().x < entry.getValue().x) return;
            }
            listener.vibrate(17L, step);
        }
    }

    /**
     * Returns the card to place now and points the preview image at the generator's following
     * number. The preview update is skipped while the screen has no nextNum actor.
     */
    public int generateNum() {
        int num = numberGenerator.generateNum();
        if (gameScreen.getNextNum() != null) {
            gameScreen.getNextNum().setBgImage(AssetsUtils.getInstance().getCardsTexture(numberGenerator.getNextNum()));
        }
        return num;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    /**
     * The generator's upcoming value, returned as text.
     */
    public String getNextNum() {
        return "" + numberGenerator.getNextNum();
    }

    public int getCurrentScore() {
        return dataModel.getCurrentScore();
    }

    /**
     * Current big-number reward threshold, the same value that is persisted.
     */
    public int getIsAddNum() {
        return addNum;
    }
}
