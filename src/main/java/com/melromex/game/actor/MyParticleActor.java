/*
 * Wraps a libGDX ParticleEffect as a scene2d actor, loaded either from an effect file with an
 * atlas or from an existing effect. Each frame while visible, act moves the effect to the actor's
 * centre and advances it, and draw renders it into the stage batch. Size comes from an emitter's
 * scale ranges only in the emitter-name constructor.
 */
package com.melromex.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MyParticleActor extends Actor {

	public ParticleEffect particleEffect;

	public MyParticleActor(ParticleEffect particleEffect) {
		this.particleEffect = particleEffect;
	}

	public MyParticleActor(String particlePath, TextureAtlas atlas,
			String atlasKey) {
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal(particlePath), atlas, atlasKey);
	}

	public MyParticleActor(ParticleEffect particleEffect, String emitterName) {
		this.particleEffect = particleEffect;
		ParticleEmitter emitter = particleEffect
				.findEmitter(emitterName);
		
		// Width and height each take the larger of an emitter scale's high min and high max. An
		// effect with no Y scale uses the width for both, for example an X range of 40 to 60 with
		// Y at 0 gives a 60 by 60 actor.
		float width = emitter.getXScale().getHighMax();
		float width2 = emitter.getXScale().getHighMin();
		if (width > width2) {
			width2 = width;
		}
		
		float height = emitter.getYScale().getHighMax();
		float height2 = emitter.getYScale().getHighMin();
		if (height > height2) {
			height2 = height;
		}
		if(height2 == 0) {
			height2 = width2;
		}

			setSize(width2, height2);

	}

	public void setParticleEffect(ParticleEffect particleEffect) {
		this.particleEffect = particleEffect;
	}

	public ParticleEffect getParticleEffect() {
		return particleEffect;
	}

	/**
	 * Only start restarts the effect, and it also shows the actor, since act advances the effect
	 * only while visible.
	 */
	public void start() {
		setVisible(true);
		if (particleEffect != null) {
			particleEffect.start();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (this.isVisible()) {
			particleEffect.setPosition(this.getX() + this.getWidth() / 2,
					this.getY() + this.getHeight() / 2);
			particleEffect.update(delta);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The effect's draw can change the batch blend function for additive emitters, so the
		// previous one is restored for the actors drawn after it.
		int src = batch.getBlendSrcFunc();
		int dst = batch.getBlendDstFunc();

		particleEffect.draw(batch);
		batch.setBlendFunction(src, dst);
	}
}
