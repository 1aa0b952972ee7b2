/*
 * Extends libGDX's ClickListener so that only the first pointer counts, a button sound plays on
 * touch down, and a pressed flag is kept for subclasses' press effects. touchDown calls touched
 * and then touchDownEffect. touchUp calls touchUpEffect only while the button is still pressed,
 * and then calls release. Dragging off the actor calls release early, so the later touchUp skips
 * touchUpEffect.
 */
package com.melromex.game.eventlistener;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melromex.game.music.SoundPlayer;

public class LClickListener extends ClickListener {

    protected boolean isTouched;  //isTouched true表示处于点击状态

    /**
     * 增强点击监听
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) { //只有一根手指才支持游戏，其余的都是在找麻烦。
            return false;
        }

        // Refuses a second press while one is active, so a subclass's touched cannot overwrite
        // scales it saved earlier.
        if (isTouched) {
            return false;
        }

        SoundPlayer.instance.playsound("sound/bt.ogg");

        if (!isTouched()) {
            touched(event);
            touchDownEffect();
            return true;
        }
        return false;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pointer > 0) { //只有一根手指才支持游戏，其余的都是在找麻烦。
            return;
        }

        super.touchDragged(event, x, y, pointer);

        // hit with the listener's local coordinates returns null once the finger leaves the actor,
        // cancelling the press.
        if (event.getListenerActor().hit(x, y, true) == null) {
            release(event);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) { //只有一根手指才支持游戏，其余的都是在找麻烦。
            return;
        }
        // The super call runs before release, so ClickListener's own click handling sees the touch
        // up first.
        super.touchUp(event, x, y, pointer, button);
        if (isTouched) {
            touchUpEffect();
        }
        release(event);
    }

    /**
     * 父方法，设置点击完成后的状态，由子类重写
     */
    protected void touched(InputEvent event) {
        isTouched = true;
    }

    /**
     * 父方法，设置松开或者滑动出点击范围后的状态
     */
    public void release(Event event) {
        if (!isTouched) {
            return;
        }
        isTouched = false;
    }

    /**
     * get方法，返回布尔值isTouched
     */
    public boolean isTouched() {
        return isTouched;
    }

    public void touchDownEffect() {

    }

    public void touchUpEffect() {

    }
}
