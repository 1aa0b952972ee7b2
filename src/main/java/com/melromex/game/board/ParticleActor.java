/*
 * Wraps a ParticleEffect as a scene2d actor, keeps the effect centred on the actor's bounds, and
 * advances it only while the actor is visible.
 */
package com.melromex.game.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
    public ParticleEffect effect;

    public ParticleActor(ParticleEffect effect) {
        this.effect = effect;
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        if(!isVisible())return;
            effect.setPosition(getX()+getWidth()/2, getY()+getHeight()/2);
            effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int blendDst=batch.getBlendDstFunc();
        int blendSrc=batch.getBlendSrcFunc();
        effect.draw(batch);
        // The effect can change the batch blend function while it draws, so the saved source and
        // destination factors are put back for the actors drawn after it.
        batch.setBlendFunction(blendSrc,blendDst);

    }
}
