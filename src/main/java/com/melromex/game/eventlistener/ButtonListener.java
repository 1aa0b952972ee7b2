/*
 * Applies the same 95% press shrink as Button1Listener, but there is always a target. The target
 * is the actor given to the constructor or, when none was given, the actor this listener is
 * attached to. touched saves each present part's scale before shrinking it, and release, driven by
 * LClickListener on touch up or drag-off, restores the saved values and clears isTouched.
 * setMessageActor takes the optional label, frame, shadow and icon in that order, which differs
 * from Button1Listener's label, icon, frame, shadow order. No actor is shown or hidden.
 */
package com.melromex.game.eventlistener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ButtonListener extends LClickListener {

    private Actor iconActor;  //图标按钮
    private Actor frameActor;  //框按钮
    private Actor shadowActor;  //阴影按钮
    private Label messageLabel; //标签按钮
    private Actor targetActor;  //目标按钮

    private float targetOriginalScaleX;  //记录targetActor的原始x缩放
    private float frameOriginalScaleX;  //记录frameActor的原始x缩放
    private float shadowOriginalScaleX;  //记录shadowActor的原始x缩放
    private float iconOriginalScaleX;  //记录iconActor的原始x缩放
    private float messageLabelOriginalScaleX;  //记录messageLabel的原始x缩放
    private float targetOriginalScaleY;  //记录targetActor的原始y缩放
    private float frameOriginalScaleY;  //记录frameActor的原始y缩放
    private float shadowOriginalScaleY;  //记录shadowActor的原始y缩放
    private float iconOriginalScaleY;  //记录iconActor的原始y缩放
    private float messageLabelOriginalScaleY;  //记录messageLabel的原始y缩放

    /**
     * 无参构造
     */
    public ButtonListener() {
        // With no target, touched and release fall back to event.getListenerActor(), so the
        // listener must sit on the actor that should shrink.
        targetActor = null;
    }

    /**
     * 有参构造
     */
    public ButtonListener(Actor targetActor) {
        this.targetActor = targetActor;
    }

    /**
     * 重写点击监听，按钮缩小到0.95倍
     */
    @Override
    protected void touched(InputEvent event) {
        isTouched = true;  //进入状态
        if (targetActor != null) {
            targetOriginalScaleX = targetActor.getScaleX();
            targetOriginalScaleY = targetActor.getScaleY();
            targetActor.setScale(targetOriginalScaleX * 0.95f, targetOriginalScaleY * 0.95f);
        } else {
            // The fallback actor's scales go into the target fields, so release finds them in the
            // same place as for an explicit target.
            targetOriginalScaleX = event.getListenerActor().getScaleX();
            targetOriginalScaleY = event.getListenerActor().getScaleY();
            event.getListenerActor().setScale(targetOriginalScaleX * 0.95f, targetOriginalScaleY * 0.95f);
        }
        if (frameActor != null) {
            frameOriginalScaleX = frameActor.getScaleX();
            frameOriginalScaleY = frameActor.getScaleY();
            frameActor.setScale(frameOriginalScaleX * 0.95f, frameOriginalScaleY * 0.95f);
        }
        if (shadowActor != null) {
            shadowOriginalScaleX = shadowActor.getScaleX();
            shadowOriginalScaleY = shadowActor.getScaleY();
            shadowActor.setScale(shadowOriginalScaleX * 0.95f, shadowOriginalScaleY * 0.95f);
        }
        if (messageLabel != null) {
            messageLabelOriginalScaleX = messageLabel.getFontScaleX();
            messageLabelOriginalScaleY = messageLabel.getFontScaleY();
            // For example, a font scale of 1.0 becomes 0.95 here, and release writes 1.0 back.
            messageLabel.setFontScale(messageLabelOriginalScaleX * 0.95f, messageLabelOriginalScaleY * 0.95f);
        }
        if (iconActor != null) {
            iconOriginalScaleX = iconActor.getScaleX();
            iconOriginalScaleY = iconActor.getScaleY();
            iconActor.setScale(iconOriginalScaleX * 0.95f, iconOriginalScaleY * 0.95f);
        }
    }

    /**
     * 设置需要变化的演员
     */
    public void setMessageActor(Label messageActor, Actor frameActor, Actor shadowActor, Actor iconActor) {
        this.messageLabel = messageActor;
        this.frameActor = frameActor;
        this.shadowActor = shadowActor;
        this.iconActor = iconActor;
    }

    /**
     * 重写点击松开监听
     */
    @Override
    public void release(Event event) {
        if (!isTouched) {
            //不被触发的情况是没点击，已经复位了，是一个过期信号
            return;
        }  //释放
        // targetActor is set only in the constructors, so this takes the same branch that touched
        // took and restores the same actor.
        if (targetActor != null) {
            targetActor.setScale(targetOriginalScaleX, targetOriginalScaleY);
        } else {
            event.getListenerActor().setScale(targetOriginalScaleX, targetOriginalScaleY);
        }
        if (frameActor != null) {
            frameActor.setScale(frameOriginalScaleX, frameOriginalScaleY);
        }
        if (shadowActor != null) {
            shadowActor.setScale(shadowOriginalScaleX, shadowOriginalScaleY);
        }
        if (messageLabel != null) {
            messageLabel.setFontScale(messageLabelOriginalScaleX, messageLabelOriginalScaleY);
        }
        if (iconActor != null) {
            iconActor.setScale(iconOriginalScaleX, iconOriginalScaleY);
        }

        // Cleared last so a new touchDown can pass the isTouched guard in LClickListener.
        isTouched = false;
    }

}
