/*
 * Adds press feedback to PressClickListener. While a touch is held, it shows an overlay actor,
 * shrinks a label's font to 95% and shrinks up to three other actors to 95% of their scale; it
 * restores all of them when the press ends. press records each target's scale before shrinking it,
 * and cancel writes those recorded values back, with the pressed flag pairing the two calls.
 * Targets are set with setTargets after construction, and null targets are skipped.
 */
package com.melromex.game.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ScalePressListener extends PressClickListener{
    private Label label;
    private Actor button;
    private Actor panel;
    private Actor extra;
    private Actor overlay;
    /**
     * These hold the scales recorded at press time, which cancel restores.
     */
    float buttonScaleX;
    float panelScaleX;
    float extraScaleX;
    float labelScaleX;
    float buttonScaleY;
    float panelScaleY;
    float extraScaleY;
    float labelScaleY;
    public ScalePressListener(Actor overlay) {
        this.overlay = overlay;
    }
    @Override
    public void cancel (Event event) {
        // cancel is skipped when nothing is pressed, so a drag-out followed by touchUp restores
        // scales only once. A button at 1.0 shrinks to 0.95 on press and gets exactly 1.0 back
        // here.
        if (!pressed) return;
        if (overlay != null) {
            overlay.setVisible(false);
        }
        if (button != null) {
            button.setScale(buttonScaleX, buttonScaleY);
        }
        if (panel != null) {
            panel.setScale(panelScaleX, panelScaleY);
        }
        if (label != null) {
            label.setFontScale(labelScaleX, labelScaleY);
        }
        if (extra != null) {
            extra.setScale(extraScaleX, extraScaleY);
        }
        pressed = false;
    }

    @Override
    protected void press (InputEvent event) {
        pressed = true;
        if (overlay != null) {
            overlay.setVisible(true);
        }
        if (button != null) {
            buttonScaleX = button.getScaleX();
            buttonScaleY = button.getScaleY();
            button.setScale(buttonScaleX * 0.95f, buttonScaleY * 0.95f);
        }
        if (panel != null) {
            panelScaleX = panel.getScaleX();
            panelScaleY = panel.getScaleY();
            panel.setScale(panelScaleX * 0.95f, panelScaleY * 0.95f);
        }
        // The label shrinks by font scale rather than by actor scale.
        if (label != null) {
            labelScaleX = label.getFontScaleX();
            labelScaleY = label.getFontScaleY();
            label.setFontScale(labelScaleX * 0.95f, labelScaleY * 0.95f);
        }
        if (extra != null) {
            extraScaleX = extra.getScaleX();
            extraScaleY = extra.getScaleY();
            extra.setScale(extraScaleX * 0.95f, extraScaleY * 0.95f);
        }
    }
    public void setTargets(Label nameLabel, Actor button, Actor panel, Actor extra) {
        this.label = nameLabel;
        this.button = button;
        this.panel = panel;
        this.extra = null;
    }

}
