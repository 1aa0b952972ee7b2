/*
 * Gives press feedback by shrinking the actor the listener is attached to, rather than a preset
 * button, to 95% while a touch is held. It also shrinks any panel, extra, label or button target
 * that is set. press records the listener actor's scale, taken from the event, and each target's
 * scale, and cancel writes them back. This relies on both events naming the same listener actor,
 * which holds when the listener is attached to one actor. No overlay is shown.
 */
package com.melromex.game.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class SelfScalePressListener extends PressClickListener{
    private Label label;
    private Actor button;
    private Actor panel;
    private Actor extra;
    /**
     * These hold the scales saved by press, each of which cancel reads back.
     */
    float selfScaleX;
    float panelScaleX;
    float extraScaleX;
    float buttonScaleX;
    float labelScaleX;
    float selfScaleY;
    float panelScaleY;
    float extraScaleY;
    float buttonScaleY;
    float labelScaleY;
    @Override
    public void cancel (Event event) {
        if (!pressed) return;
        // The listener's own actor is restored first from its saved scale: an actor at 0.8 goes to
        // 0.76 while pressed and back to 0.8 here.
        event.getListenerActor().setScale(selfScaleX, selfScaleY);
        if (panel != null) {
            panel.setScale(panelScaleX, panelScaleY);
        }
        if (extra != null) {
            extra.setScale(extraScaleX, extraScaleY);
        }
        if (label != null) {
            label.setFontScale(labelScaleX, labelScaleY);
        }
        if (button != null) {
            button.setScale(buttonScaleX, buttonScaleY);
        }
        pressed = false;
    }

    @Override
    protected void press (InputEvent event) {
        pressed = true;
        selfScaleX = event.getListenerActor().getScaleX();
        selfScaleY = event.getListenerActor().getScaleY();
        event.getListenerActor().setScale(selfScaleX * 0.95f, selfScaleY * 0.95f);
        if (panel != null) {
            panelScaleX = panel.getScaleX();
            panelScaleY = panel.getScaleY();
            panel.setScale(panelScaleX * 0.95f, panelScaleY * 0.95f);
        }
        if (extra != null) {
            extraScaleX = extra.getScaleX();
            extraScaleY = extra.getScaleY();
            extra.setScale(extraScaleX * 0.95f, extraScaleY * 0.95f);
        }
        if (label != null) {
            labelScaleX = label.getFontScaleX();
            labelScaleY = label.getFontScaleY();
            label.setFontScale(labelScaleX * 0.95f, labelScaleY * 0.95f);
        }
        if (button != null) {
            buttonScaleX = button.getScaleX();
            buttonScaleY = button.getScaleY();
            button.setScale(buttonScaleX * 0.95f, buttonScaleY * 0.95f);
        }
    }

    public void setTargets(Label nameLabel, Actor panel, Actor extra, Actor button) {
        this.label = null;
        this.panel = panel;
        this.extra = null;
        this.button = null;
    }
}
