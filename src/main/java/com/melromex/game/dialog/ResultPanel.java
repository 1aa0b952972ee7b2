/*
 * Builds and drives the revive panel shown when a run ends, loaded from a UI layout and offering a
 * coin-paid revive and, when enabled, a free revive. The panel is cached as one static instance.
 * showRevive or showReviveAlt attaches that panel to a parent group and reports analytics.
 * reviveWithCoins and onReviveCompleted apply a revive to the owning GameScreen and then call
 * dismiss, which clears the cached instance once the root's queued actions finish. isShowing keeps
 * a second show call from running while the panel is attached.
 */
package com.melromex.game.dialog;

import base.common.format.NumberFormatter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.doodlemobile.helper.s;
import com.melromex.game.GameController;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.animation.SpeedManager;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.board2.Difficulty;
import com.melromex.game.config.GameConfig;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.listener.ScalePressListener;

public class ResultPanel {

    /**
     * Reused across show calls for the same GameScreen; set back to null by the deferred action in
     * dismiss.
     */
    private static ResultPanel instance;

    Group root;
    GameScreen gameScreen;
    Group parent;
    private Label maxScoreLabel;
    private Label currentScoreLabel;
    private Label coinLabel;
    Group hundredPanel;

    /**
     * Put on the coin button only when the balance is below the current revive cost; the show
     * methods swap it in or out each time.
     */
    private ScalePressListener useCoinListener;

    private ResultPanel(Group parent, GameScreen screen) {

        // The labels and buttons below are found by actor name in this layout, so renaming an
        // actor in the JSON breaks these lookups.
        root=ResourceManager.getInstance().loadUi("res/revive_11.json").createGroup();
        root.setVisible(false);
        gameScreen = screen;
        this.parent = parent;
        maxScoreLabel = root.findActor("maxScore");
        currentScoreLabel = root.findActor("currentScore");
        coinLabel = root.findActor("coinNum");
        hundredPanel = root.findActor("100panel");

        // Both scores are written once here, so a reused instance keeps the text it had when it
        // was built.
        int maxScore = GameStorage.getInstance().getMaxScore();
        maxScoreLabel.setText("Best score: " + NumberFormatter.format(maxScore));
        currentScoreLabel.setText(NumberFormatter.format(screen.getLogic().getScore()));
        root.findActor("bg").setScale(MainGame.getPortraitViewport().getScale());
        // Shift the best score left by 10 units for each digit beyond four
        int digit=0;
        // Counts decimal digits. For 123456 it finds 6, so digit becomes 2 and both best-score
        // actors move 20 units left; a three-digit score gives -1 and moves them 10 right; 0
        // counts as no digits.
        while (maxScore!=0){
            maxScore=maxScore/10;
            digit=digit+1;
        }
        digit=digit-4;
        maxScoreLabel.setX(maxScoreLabel.getX()-10*digit);
        root.findActor("maxScoreIma").setX(root.findActor("maxScoreIma").getX()-10*digit);
        // These coin actors are shifted by subtracting the portrait viewport's Y offset; any name
        // missing from the layout is skipped.
        String[] nameActor={"coinBg","coinNum","coinAdd","coinTopBg"};
        for (String name:nameActor){
            Actor actor=root.findActor(name);
            if(actor!=null){
                actor.setY(actor.getY()-MainGame.getPortraitViewport().getOffsetY());
            }
        }
        // Runs only when that offset is at least one unit. Every named child except "bg" and the
        // coin actors, which were already moved above, is shifted by the main viewport's offset
        // minus the portrait one. Unnamed children stay put.
        if(!(Math.abs(MainGame.getPortraitViewport().getOffsetY())<1)){
            Actor[] actors=root.getChildren().toArray();
            for(Actor actor:actors){
                if(actor!=null){
                    if(actor.getName()!=null){
                        if(!actor.getName().equals("bg")){
                            if(!actor.getName().startsWith("coin")){
                                float y=actor.getY();
                                actor.setY(MainGame.getViewport().getOffsetY()-MainGame.getPortraitViewport().getOffsetY()+y);
                            }
                        }
                    }
                }
            }

        }
        Image closeBtn = (Image) root.findActor("closeBt");
        Image coinBtn = (Image) root.findActor("useCoin");
        Image freeBtn = (Image) root.findActor("freeBt");
        Image coinBgBtn = (Image) root.findActor("coinBg");

        closeBtn.setTouchable(Touchable.enabled);
        coinBtn.setTouchable(Touchable.enabled);
        coinBgBtn.setTouchable(Touchable.enabled);

        // When s.d() is true, the free button and its panel are raised above the rest and the "_0"
        // variants are hidden. Otherwise the free button and panel are hidden, and the show
        // methods keep freeBt hidden because they copy freepanel's visibility.
        if (s.d()) {
            freeBtn.toFront();
            freeBtn.setTouchable(Touchable.enabled);
            root.findActor("freepanel").toFront();
            root.findActor("freeTopBg").toFront();
            root.findActor("freeBt_0").setVisible(false);
            root.findActor("freepanel_0").setVisible(false);
        }else{
            root.findActor("freeBt").setVisible(false);
            root.findActor("freepanel").setVisible(false);
        }

        // Stored, not added here; the show methods attach either this listener or a coin-spending
        // one to "useCoin", depending on the balance.
        useCoinListener = new ReviveCoinListener(this, root.findActor("useCoinTopBg"));

        coinBgBtn.addListener(new CoinAddListener(this, root.findActor("coinTopBg")));
        closeBtn.addListener(new ReviveCloseListener(this, root.findActor("closeTopBg")));
        freeBtn.addListener(new ReviveVideoListener(this, root.findActor("freeTopBg")));
        // This listener is cleared by every show call before one of the two coin listeners is
        // attached.
        coinBtn.addListener(new ReviveCoinListener2(this, root.findActor("useCoinTopBg")));

        // The analytics category depends on the stored abt value: 1 selects the v2.5 name, and
        // anything else selects v2.4.
        if(GameStorage.getInstance().getAbt()==1){
            reportDifficulty("Difficulty_v2.5");
        }else{
            reportDifficulty("Difficulty_v2.4");
        }
    }

    /**
     * The cost is GameConfig.scoreThresholds indexed by the screen's revive count. spendCoins,
     * given the coin label, decides success; on failure nothing changes. On success it reports the
     * purchase, resets the screen's revive flags, raises the count so the next revive uses the
     * next threshold, records and saves storage, then dismisses.
     */
    static void reviveWithCoins(ResultPanel panel) {

        CoinCounter counter = CoinCounter.getInstance();
        GameController logic = panel.gameScreen.getLogic();
        if (counter.spendCoins(GameConfig.scoreThresholds[panel.gameScreen.getReviveCount()], panel.coinLabel)) {
            int coins=GameConfig.scoreThresholds[panel.gameScreen.getReviveCount()];
            ((PlatformBridge) MainGame.getPlatform()).reportAction(GameStorage.getInstance().getPTS(),"Coin","Coin",coins,
                    MathUtils.ceil(GameStorage.getInstance().getPlayTime()/60.0F),"buyRevive",
                    "buyRevive" + coins,GameStorage.getInstance().getCoin(),"v2.5",
                    GameStorage.getInstance().getCurrentScore(),GameStorage.getInstance().getMaxScore(),
                    GameStorage.getInstance().getMaxCardValue(),0,0);
            logic.exitToMenu();
            panel.gameScreen.setWarnFlashed(false);
            panel.gameScreen.setReviveAvailable(false);
            panel.gameScreen.setReviveCount(panel.gameScreen.getReviveCount() + 1);
            GameStorage.getInstance().recordCoinRevive();
            logic.updateLabels();
            // Saving after recordCoinRevive persists the revive just recorded.
            GameStorage.getInstance().save();
            dismiss();
        } 

    }

    /**
     * Does nothing when no panel is cached. The instance is cleared inside an after action, so it
     * stays set until the root's queued actions finish. The coin widgets on the game screen are
     * made visible right away.
     */
    public static void dismiss() {
        if (instance != null) {
            PanelAnimations.hideCoinPanelInstant(instance.root);
            instance.root.addAction(Actions.after(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (ResultPanel.instance != null) {
                        ResultPanel.instance = null;
                        ResourceManager.getInstance().getClass();
                    }
                }
            })));
            GameScreen.setCoinWidgetsVisible(true);
        }
    }

    /**
     * scoreRatio falls back to 1 when the best score is 0; for example, 300 against a best of 1200
     * gives 0.25. justBroke needs the current score to reach the best and be positive, so 0 of 0
     * is false. The speed level is reported offset by 50.
     */
    private static void reportGameState(GameScreen screen) {
        GameStorage gs = GameStorage.getInstance();
        int maxScore = gs.getMaxScore();
        int currentScore = gs.getCurrentScore();
        float scoreRatio = (maxScore != 0) ? (float) currentScore / maxScore : 1f;
        boolean justBroke = currentScore >= maxScore && currentScore > 0;
        GameController logic = screen.getLogic();
        ((PlatformBridge) MainGame.getPlatform()).reportGameState(justBroke, !gs.hasUnlockPending(), gs.hasAdsRevive(),
                gs.getAdsReviveCount(), gs.getCoinReviveCount(), "v2.5", gs.getItemUsed(),
                MathUtils.ceil(screen.getPlayTime() / 60.0F),
                gs.getCoin(), gs.getHammerNum(),
                currentScore, maxScore, scoreRatio, gs.getIntValueOrOne("speedLevel"),
                SpeedManager.getSpeedLevel() + 50, LevelInfo.maxTileValue(logic),
                LevelInfo.boardToString(logic), LevelInfo.countFilledCells(logic),
                Difficulty.getCurrentLevel(), Difficulty.getSpawnRate(), Difficulty.getStage(), gs.getPTS());
    }

    /**
     * Buckets the current score against the stored controlMaxScore. With 900: under 300 is Easy1,
     * under 600 is Easy2, under 900 is Hard, under 1100 (11/9 of 900) is Random, and anything
     * higher is ForceEnd.
     */
    private void reportDifficulty(String difficulty){
        int ratio = GameStorage.getInstance().getIntByKey("controlMaxScore");
        float score = GameStorage.getInstance().getCurrentScore();
        if(score<(float)1/3*ratio){
            ((PlatformBridge) MainGame.getPlatform()).logEvent(difficulty, "gameEndPeriod", "Easy1");
        }else if(score<(float)2/3*ratio){
            ((PlatformBridge) MainGame.getPlatform()).logEvent(difficulty,"gameEndPeriod","Easy2");
        }else if(score<1*ratio){
            ((PlatformBridge) MainGame.getPlatform()).logEvent(difficulty, "gameEndPeriod","Hard");
        }else if(score<(float)11/9*ratio){
            ((PlatformBridge) MainGame.getPlatform()).logEvent(difficulty, "gameEndPeriod","Random");
        }else {
            ((PlatformBridge) MainGame.getPlatform()).logEvent(difficulty, "gameEndPeriod","ForceEnd");
        }
    }

    /**
     * Acts only while a panel is cached. Unlike reviveWithCoins, it spends no coins and leaves
     * reviveAvailable unchanged, but it also raises the revive count before dismissing.
     */
    public static void onReviveCompleted() {
        if (instance != null) {
            GameStorage.getInstance().recordAdsRevive();
            instance.gameScreen.getLogic().exitToMenu();
            instance.gameScreen.setWarnFlashed(false);
            instance.gameScreen.setReviveCount(instance.gameScreen.getReviveCount() + 1);
            instance.gameScreen.getLogic().updateLabels();
            ((PlatformBridge) MainGame.getPlatform()).logEvent("View","Ads_show","Revive_Completed");
            dismiss();
        }
    }

    /**
     * Showing means the root is attached to a parent, not merely cached; a cached instance whose
     * root has no parent counts as not showing.
     */
    public static boolean isShowing() {
        if (instance == null) return false;
        return instance.root.getParent() != null;
    }

    /**
     * Ignored while already showing. The cached panel is reused for the same screen and rebuilt
     * for a new one, so its labels and layout match the screen it was built for.
     */
    public static void showRevive(Group parent, GameScreen screen) {
        if (isShowing()) return;
        if (instance == null || screen != instance.gameScreen) {
            instance = new ResultPanel(parent, screen);
        }
        // Reveals the hundredPanel child named after the current cost, e.g. "100" when the
        // threshold for this revive count is 100. The lookup fails with a NullPointerException if
        // no child has that name.
        instance.hundredPanel.findActor("" + GameConfig.scoreThresholds[screen.getReviveCount()]).setVisible(true);
        CoinCounter.getInstance().updateLabel(instance.coinLabel);
        // With too few coins, the stored listener handles the tap. With enough coins, the
        // anonymous listener logs the tap, calls showRewardAd and then calls reviveWithCoins
        // directly.
        if(GameStorage.getInstance().getCoin()<GameConfig.scoreThresholds[screen.getReviveCount()]) {
            Image coinBtn = (Image) instance.root.findActor("useCoin");
            coinBtn.clearListeners();
            coinBtn.addListener(instance.useCoinListener);
        }else{
            Image coinBtn = (Image) instance.root.findActor("useCoin");
            coinBtn.clearListeners();
            coinBtn.addListener(new ScalePressListener(instance.root.findActor("useCoinTopBg")){

                {
                    // Instance initializer runs at construction, passing hundredPanel as the
                    // second target of the press effect.
                    setTargets(null, instance.hundredPanel, null, null);

                }

                @Override
                public void onClick() {
                    ((PlatformBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Revive", "coinRevive");
                    ((PlatformBridge) MainGame.getPlatform()).showRewardAd("revive", "coin",GameStorage.getInstance().getPTS());
                    // instance may already be null if dismiss's deferred clear ran before this
                    // click.
                    if (instance != null) {
                        reviveWithCoins(instance);
                    }

                }
            });
        }

        Actor freeBtn = (Actor)instance.root.findActor("freeBt");

        // At revive count 3 the free option is removed and the coin button is recentred. For
        // example, coin x 400 and free x 100 give an offset of 300/2 + 10 = 160. The later
        // setX(361, center) sets coinBtn and coinBg outright, while hundredPanel keeps the 160
        // shift.
        if (screen.getReviveCount() == 3) {
            instance.root.findActor("freepanel").setVisible(false);
            instance.root.findActor("freepanel_0").setVisible(false);
            instance.root.findActor("freeBt_0").setVisible(false);
            freeBtn.setVisible(false);
            Actor coinBtn = (Image) instance.root.findActor("useCoin");
            float offSet = ((float) (coinBtn.getX() - freeBtn.getX()) / 2) + 10f;
            coinBtn.setX(coinBtn.getX() - offSet);
            instance.hundredPanel.setX(instance.hundredPanel.getX() - offSet);
            Actor coinBg = (Actor) instance.root.findActor("useCoinTopBg");
            coinBg.setX(coinBg.getX() - offSet);
            coinBtn.setSize(422f, 101f);
            coinBg.setSize(410f, 90f);
            coinBtn.setX(361f, Align.center);
            coinBg.setX(361f, Align.center);
        } else {
            // Free button visibility follows freepanel, which the constructor set from s.d().
            freeBtn.setVisible(instance.root.findActor("freepanel").isVisible());
        }

        // Attaching the root is what makes isShowing return true.
        parent.addActor(instance.root);
        PanelAnimations.showFinalScore(instance.root);

        // These events are sent only before the first revive; the first-game event also requires
        // PTS to equal 1.
        if (screen.getReviveCount() == 0) {
            if(GameStorage.getInstance().getPTS()==1){
                ((PlatformBridge) MainGame.getPlatform()).logEvent("FirstGamePlay","FirstPlay_Score",screen.getHighestScoreTag());
            }
            ((PlatformBridge) MainGame.getPlatform()).logEvent("TotalGamePlay","HighestScore_NoDie",screen.getHighestScoreTag());
        }
        // The coin widgets stay hidden until dismiss makes them visible again.
        GameScreen.setCoinWidgetsVisible(false);
        reportGameState(screen);

    }

    /**
     * Same flow as showRevive, except that the entry animation is showFinalScoreAlt instead of
     * showFinalScore.
     */
    public static void showReviveAlt(Group parent, GameScreen screen) {
        if (isShowing()) return;
        if (instance == null || screen != instance.gameScreen) {
            instance = new ResultPanel(parent, screen);
        }
        instance.hundredPanel.findActor("" + GameConfig.scoreThresholds[screen.getReviveCount()]).setVisible(true);
        CoinCounter.getInstance().updateLabel(instance.coinLabel);
        if(GameStorage.getInstance().getCoin()<GameConfig.scoreThresholds[screen.getReviveCount()]) {
            Image coinBtn = (Image) instance.root.findActor("useCoin");
            coinBtn.clearListeners();
            coinBtn.addListener(instance.useCoinListener);
        }else{
            Image coinBtn = (Image) instance.root.findActor("useCoin");
            coinBtn.clearListeners();
            coinBtn.addListener(new ScalePressListener(instance.root.findActor("useCoinTopBg")){

                {
                    setTargets(null, instance.hundredPanel, null, null);

                }

                @Override
                public void onClick() {
                    ((PlatformBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Revive", "coinRevive");
                    ((PlatformBridge) MainGame.getPlatform()).showRewardAd("revive", "coin",GameStorage.getInstance().getPTS());
                    if (instance != null) {
                        reviveWithCoins(instance);
                    }

                }
            });
        }

        Actor freeBtn = (Actor)instance.root.findActor("freeBt");

        if (screen.getReviveCount() == 3) {
            instance.root.findActor("freepanel").setVisible(false);
            instance.root.findActor("freepanel_0").setVisible(false);
            instance.root.findActor("freeBt_0").setVisible(false);
            freeBtn.setVisible(false);
            Actor coinBtn = (Image) instance.root.findActor("useCoin");
            float offSet = ((float) (coinBtn.getX() - freeBtn.getX()) / 2) + 10f;
            coinBtn.setX(coinBtn.getX() - offSet);
            instance.hundredPanel.setX(instance.hundredPanel.getX() - offSet);
            Actor coinBg = (Actor) instance.root.findActor("useCoinTopBg");
            coinBg.setX(coinBg.getX() - offSet);
            coinBtn.setSize(422f, 101f);
            coinBg.setSize(410f, 90f);
            coinBtn.setX(361f, Align.center);
            coinBg.setX(361f, Align.center);
        } else {
            freeBtn.setVisible(instance.root.findActor("freepanel").isVisible());
        }

        parent.addActor(instance.root);
        PanelAnimations.showFinalScoreAlt(instance.root);

        if (screen.getReviveCount() == 0) {
            if(GameStorage.getInstance().getPTS()==1){
                ((PlatformBridge) MainGame.getPlatform()).logEvent("FirstGamePlay","FirstPlay_Score",screen.getHighestScoreTag());
            }
            ((PlatformBridge) MainGame.getPlatform()).logEvent("TotalGamePlay","HighestScore_NoDie",screen.getHighestScoreTag());
        }
        GameScreen.setCoinWidgetsVisible(false);
        reportGameState(screen);
    }
}
