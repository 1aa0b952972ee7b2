/*
 * Shows a cached exit confirmation dialog built from a UI editor layout. open reuses the cached
 * instance unless a different parent group is passed, adds its root, starts the opening animation
 * and sets the exit-query game state. close returns to the menu state and, once the closing
 * animation ends, drops the instance and unloads the layout. The close and no buttons call close
 * on touch up, while yes exits the application. Each button uses Button1Listener with a
 * top-background highlight and a shrinking image.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PopupUtils;

public class ExitPopup {
    private Group parentGroup;
    Group root;
    private static ExitPopup instance;
    
    private ExitPopup(Group parentGroup){
        this.parentGroup = parentGroup;
        root = AssetsUtils.getInstance().getManagerUIEditor("res/exit_11.json").createGroup();
        root.setVisible(false);
        Actor closeBt = root.findActor("closeBt");
        Actor noBt = root.findActor("noBt");
        Actor yesBt = root.findActor("yesBt");
        closeBt.setTouchable(Touchable.enabled);
        noBt.setTouchable(Touchable.enabled);
        yesBt.setTouchable(Touchable.enabled);
        // The instance initializer registers the image that shrinks on press, and the constructor
        // argument is the highlight shown only while the button is held.
        closeBt.addListener(new Button1Listener(
                root.findActor("closeTopBg")) {
            {
                setMessageActor(null, root.findActor("closeIma"), null, null);
            }
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                ExitPopup.close();
            }
        });
        noBt.addListener(new Button1Listener(
                root.findActor("noTopBg")) {
            {
                setMessageActor(null, root.findActor("no"), null, null);
            }
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                ExitPopup.close();
            }
        });
        yesBt.addListener(new Button1Listener(
                root.findActor("yesTopBg")) {
            {
                setMessageActor(null, root.findActor("yes"), null, null);
            }
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                Gdx.app.exit();
            }
        });
        // Only the background is scaled by the viewport's mod scale; the buttons keep their layout
        // size.
        root.findActor("bg").setScale(MainGame.getViewport().getModScale());
    }
    
    public static void open(Group parentGroup){
        if(instance != null){
            if(parentGroup != instance.parentGroup){//父视图不同时重新创建
                instance = new ExitPopup(parentGroup);//退出选择界面
            }
        }else{
            instance = new ExitPopup(parentGroup);//退出选择界面
        }
        // addActor detaches the root from any previous parent first, so reopening under the same
        // parent does not add it twice.
        parentGroup.addActor(instance.root);
        PopupUtils.openMoveMode(instance.root);//退出界面开启动画
        MainGame.setGameState(GameState.exitQueryState);//当前状态是退出状态
    }
    
    public static void close(){
        MainGame.setGameState(GameState.menuState);
        if(instance != null){//退出界面
            PopupUtils.closeScaleAlphaMode(instance.root);//缩放渐隐关闭
            instance.root.addAction(Actions.after(Actions.run(new Runnable() {
                
                @Override
                public void run() {//关闭动画结束后释放资源
                    // The null check stops a second close, queued before the first animation ends,
                    // from unloading the layout twice.
                    if(ExitPopup.instance != null){
                        ExitPopup.instance = null;
                        AssetsUtils.getInstance().unloadManagerUIEditor("res/exit_11.json");
                    }
                }
            })));
        }
    }
}
