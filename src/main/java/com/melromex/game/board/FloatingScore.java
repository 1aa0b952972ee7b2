/*
 * A card sprite that slides down the screen while it has speed. setValue swaps in the texture for
 * that card value and fades it in from 20% alpha over 0.2 seconds, start shows it and takes its
 * speed from the first bubble size, and pause sets the speed to zero so isStopped reports true.
 */
package com.melromex.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.config.GameConfig;

public class FloatingScore extends TextureActor {

    private float speed = 0;
    private int value;

    public FloatingScore() {
        setOrigin(Align.center);

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The speed is per second and is scaled by the global frame time, not by the delta given
        // to act.
        setY(getY() - Gdx.graphics.getDeltaTime() * speed);
    }



    public boolean isStopped(){
        return speed == 0;
    }


    public void setValue(int value) {
        this.value = value;
        texture = ResourceManager.getInstance().getCardRegion(value);
        getColor().a = 0.2f;
        addAction(Actions.alpha(1, 0.2f));
    }

    public void start() {
        if (!isVisible()) {
            setVisible(true);
        }
        speed = GameConfig.bubbleSizes[0];
    }

    public int getValue() {
        return value;
    }

    public void pause() {
        speed = 0;
    }




}
