/*
 * Runs the in-game coin dialog. open shows the player's coins with an intro coin animation, offers
 * a rewarded video when one is ready, and saves the game state to return to. gain plays the
 * collect animation, adds 200 coins, and closes the dialog when that animation completes. close
 * restores the saved state, re-enables the parent's close button and refreshes its coin label;
 * after the closing animation it drops the instance and unloads the layout. The static instance
 * and previousState are shared by all three methods, and the guards in open allow only one dialog
 * at a time.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Coin;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.spine.MySpineGroup;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;

public class GainCoinPopup {
    /**
     * Field initializers run before the constructor body, so root and coinLabel already exist when
     * the constructor looks up children.
     */
    Group root = AssetsUtils.getInstance().getManagerUIEditor("res/gainCoin_12.json").createGroup();
    private Label coinLabel = (Label) root.findActor("coinNum");
    private Actor closeButton;
    private Actor watchButton;

    private static GainCoinPopup instance;
    /**
     * open narrows the current state into this byte with a cast, and close passes it back to
     * setGameState.
     */
    private static byte previousState;

    MySpineGroup coinSpine;

    /**
     * 游戏中获取金币弹窗构造函数
     */
    private GainCoinPopup() {
        root.setVisible(false); //隐藏 root视图
        closeButton = root.findActor("closeBt");//关闭按钮
        watchButton = root.findActor("watchBt");//观看广告按钮
        closeButton.setTouchable(Touchable.enabled);

        // Ad readiness is checked once, at construction, and the unused layer of the watch button
        // and ad panel is hidden to match that result.
        if (MainGame.getDoodleHelper().hasAdsReady()) {  //判断广告是否准备
            watchButton.toFront();    //显示观看按钮
            watchButton.setTouchable(Touchable.enabled);
            root.findActor("adpanel").toFront();
            root.findActor("watchTopBg").toFront();
            root.findActor("watchBt_0").setVisible(false); //隐藏
            root.findActor("adpanel_0").setVisible(false);//隐藏
            
        } else {
            root.findActor("watchBt").setVisible(false);
            root.findActor("adpanel").setVisible(false);
        }

        watchButton.addListener(new Button1Listener(
                root.findActor("watchTopBg")) { //观看广告按钮监听
            {
                setMessageActor(null, root.findActor("adpanel"), null, null);
            }

            @Override
            public void touchUpEffect() {
                // Readiness is checked again at tap time, and the tap does nothing if the ad is no
                // longer ready.
                if (MainGame.getDoodleHelper().hasAdsReady()) {
                    MainGame.getDoodleHelper().showVideoAds();//播放视频广告
                    MainGame.getDoodleHelper().adShow("show", "video", "coinVideo");
                }
            }
        });
        closeButton.addListener(new Button1Listener(
                root.findActor("closeTopBg")) {//点击按钮
            {
                setMessageActor(null, root.findActor("closeIma"), null, null);
            }//图片动画

            @Override
            public void touchUpEffect() {
                GainCoinPopup.close();
            }
        });

        adjustForViewport();

        // The coin background and count start transparent and fade in after open's opening
        // animation.
        root.findActor("coinBg2").getColor().a = 0;
        root.findActor("coinNum").getColor().a = 0;
        Actor labelCoin = root.findActor("label_coin");
        // The static coin label is replaced by a spine animation placed from the label: x at its
        // centre, y at its bottom minus its height plus 55. The label is then removed.
        coinSpine = new MySpineGroup(MainGame.getSmr(),"spine/coin/jibi.json");//金币旋转动画
        coinSpine.setPosition(labelCoin.getX() + labelCoin.getWidth() / 2,
                labelCoin.getY() - labelCoin.getHeight() + 55);
        root.addActor(coinSpine);
        coinSpine.toFront();
        labelCoin.remove();
    }


    /**
     * 根据不同的显示界面，动态调整弹窗视图
     */
    private void adjustForViewport() {
        // Moves the coin background and count down by the viewport's mod Y; for example, a mod Y
        // of 40 lowers them by 40.
        root.findActor("bg").setScale(MainGame.getViewport().getModScale());
        String[] names = {"coinBg2", "coinNum",};//金币背景+金币数量值

        for (String name : names) {
            Actor actor = root.findActor(name);
            if (actor != null)
                actor.setY(actor.getY() - MainGame.getViewport().getModY());
        }

        if (Math.abs(MainGame.getViewport().getModY()) < 1) return;//不需要改变大小

        // Every other named child except bg and the coin-prefixed ones, which moved above, shifts
        // by the change viewport's mod Y minus the current one. For example, 60 and 40 raise them
        // by 20.
        for (Actor ima : root.getChildren().toArray()) {
            if (ima == null || ima.getName() == null || ima.getName().equals("bg") || ima.getName().startsWith("coin"))
                continue;
            ima.setY(ima.getY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
        }


    }

    /**
     * 打开金币弹窗
     *
     * @param parentGroup 父类视图
     * @param fromPause   是否出自 暂停界面
     */
    public static void open(Group parentGroup, boolean fromPause) {
        if (MainGame.getGameState() == GameState.gainCoinState) {//防止连点
            return;
        }
        if (instance != null) {//弹窗已打开
            return;
        }
        PreferencesUtil.getInstance().addCoinShopShow();
        Actor actor = parentGroup.findActor("closeBt");//父类视图中的关闭按钮
        if (actor != null) 
            actor.setTouchable(Touchable.disabled);
        if (instance == null)
            instance = new GainCoinPopup();  //创建弹窗
        MainGame.getDoodleHelper().flurry("Items", "GetCoin", "ClickCoin"); //点击统计
        // The state is saved before switching to gainCoinState so close can return to it; opening
        // from pause overrides it with pauseState below.
        previousState = (byte) MainGame.getGameState();//记录之前的状态
        MainGame.setGameState(GameState.gainCoinState);//金币获取状态
        parentGroup.addActor(instance.root);
        instance.root.toFront();
        Coin.getInstance().updateShow(instance.coinLabel);//显示当前金币
        PopupUtils.openMoveMode(instance.root);//动画效果
        if (fromPause) {
            // Forcing pauseState makes close reopen the ready popup.
            previousState = GameState.pauseState;//暂停状态
            instance.root.toFront();
            GameScreen.setCoinCupVisible(false);
        }
        // After 0.2 s the one-shot 'qian' intro plays, and its completion switches to the looping
        // 'qian2'. Listeners are cleared first so completions do not stack, and the instance
        // checks skip the work if the dialog has already closed.
        instance.root.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {

            @Override
            public void run() {//金币动画
                if (instance != null) {
                    instance.coinSpine.getAnimationState().clearListeners();//清空监听
                    instance.coinSpine.getAnimationState().setAnimation(0, "qian", false);//金币动画。
                    instance.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            super.complete(entry);
                            if (instance != null) {
                                instance.coinSpine.getAnimationState().clearListeners();
                                instance.coinSpine.getAnimationState().setAnimation(0, "qian2", true);
                            }
                        }
                    });
                }
            }
        })));

        // Actions.after waits for the actions already on root, including the open animation and
        // the delay above, before the coin background and count fade in over 0.15 s.
        instance.root.addAction(Actions.after(Actions.run(new Runnable() {//打开动画结束后显示金币数

            @Override
            public void run() {
                if (instance != null) {
                    instance.root.findActor("coinBg2").addAction(Actions.alpha(1, 0.15f));//动画效果
                    instance.root.findActor("coinNum").addAction(Actions.alpha(1, 0.15f));
                }
            }
        })));
    }

    /**
     * 获取金币 关闭界面
     */
    public static void close() {
        if (instance == null) {
            return;
        }
        // Restores the state saved in open, which is pauseState for a pause origin.
        MainGame.setGameState(previousState);//恢复之前的状态
        // The parent's closeBt was disabled and its coinNum left stale since open, so both are
        // refreshed here.
        Group group = instance.root.getParent();
        Actor closeBt = group.findActor("closeBt");//父视图中的关闭按钮
        if (closeBt != null) {
            closeBt.setTouchable(Touchable.enabled);
        }
        Actor coinNumActor = group.findActor("coinNum");//父视图中的金币数值
        if (coinNumActor != null) {
            Coin.getInstance().updateShow((Label) coinNumActor);
        }
        // From pause, the ready popup is reopened unless the number-unlock or hammer popup is
        // open.
        if (previousState == GameState.pauseState && !NextNumUnlockPopup.isOpen() && !GainHammerPopup.isOpen()) {
            //从暂停界面进来的，打开准备界面。
            ReadyPopup.open(group); //准备界面  开始界面
            ReadyPopup.ready();//动画过渡
        }

        // The coin cup returns only when none of these four popups is showing.
        if (!GainHammerPopup.isOpen() && !RevivePopup.isOpen() && !GameOverPopup.isOpen() && !NextNumUnlockPopup.isOpen()) {
            GameScreen.setCoinCupVisible(true);
        }
        instance.root.toFront();
        PopupUtils.closeGainCoinPopup(instance.root);
        instance.root.addAction(Actions.after(Actions.run(new Runnable() {//关闭动画结束后的处理

            @Override
            public void run() {
                // This reads the state at the moment the animation ends, which is the one restored
                // above unless something set another since.
                if (MainGame.getGameState() == GameState.menuState) {
                    ReadyPopup.close();
                } else {
                    ReadyPopup.start();
                }
                if (instance != null) {
                    instance = null;
                    AssetsUtils.getInstance().unloadManagerUIEditor("res/gainCoin_12.json");
                }
            }
        })));

    }

    /**
     * 观看广告获取金币
     */
    public static void gain() {
        if (instance == null) 
            return;
        // The coin sound is scheduled on the watch button's actions, 2.2 s from now.
        instance.watchButton.addAction(Actions.delay(2.20f, Actions.run(new Runnable() { //动画效果

            @Override
            public void run() {
                SoundPlayer.instance.playsound("sound/coin.ogg"); //播放金币音效
            }
        })));
        // Both buttons are disabled so the dialog cannot be closed or the ad replayed during the
        // reward animation; the listener below closes it instead.
        instance.closeButton.setTouchable(Touchable.disabled);//关闭按钮不可触摸
        instance.watchButton.setTouchable(Touchable.disabled);//播放按钮不可触摸
        instance.coinSpine.getAnimationState().clearListeners();//清空监听
        // An offset above 20 in either direction picks 'qian1520', and anything else picks
        // 'qian1280'; for example, a mod Y of -30 picks 'qian1520'.
        if (Math.abs(MainGame.getViewport().getModY()) > 20) //调节不同的分辨率
            instance.coinSpine.getAnimationState().setAnimation(0, "qian1520", false);
        else
            instance.coinSpine.getAnimationState().setAnimation(0, "qian1280", false);
        if (instance != null && instance.coinLabel != null)
            Coin.getInstance().addCoins(instance.coinLabel, 200, 2.60f);
        else
            Coin.getInstance().addCoins(null, 200, 2.60f);


        // Clearing listeners above removed the 'qian2' switch, so the end of the reward animation
        // now closes the dialog. The spine is removed before the closing animation runs.
        instance.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {//动画结束后关闭弹窗
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (instance != null) {
                    MainGame.getDoodleHelper().flurry("Items", "GetCoin", "ReceivedCoin"); //领取统计
                    instance.coinSpine.getAnimationState().clearListeners();
                    instance.coinSpine.remove();
                    GainCoinPopup.close();
                }
            }
        });

        // Counts as from a game unless the saved state is menu, fail or win. Only in that case are
        // play count, minutes played, scores and the max number reported, with minutes rounded up,
        // so 61 s reports 2.
        boolean fromGame = previousState != GameState.menuState && previousState != GameState.gameFail && previousState != GameState.gameWin;
        MainGame.getDoodleHelper().itemCollect("Coin", "shopCoin", 200, "Video", "coinShop",
                PreferencesUtil.getInstance().getHammerNum(), PreferencesUtil.getInstance().getCoin(),
                "v2.5", fromGame, fromGame ? PreferencesUtil.getInstance().getPlayTimes() : 0,
                fromGame ? MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f) : 0,
                fromGame ? PreferencesUtil.getInstance().getCurrentScore() : 0,
                fromGame ? PreferencesUtil.getInstance().getMaxScore() : 0,
                fromGame ? PreferencesUtil.getInstance().findMaxNum() : 0);
    }

}
