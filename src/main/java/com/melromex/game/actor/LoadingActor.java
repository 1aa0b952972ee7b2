package com.melromex.game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a texture region whose visible width can be cut down to a fraction, as for a progress bar.
 */
public class LoadingActor extends Actor {
    
	private TextureRegion texture;
	
	private float fullWidth;
	
	private float fullU2;
	
	public LoadingActor(TextureRegion t) {
		this.texture = t;
		this.fullU2 = t.getU2();
	}
	
	/**
	 * Full width is recorded only here, so setWidth alone does not change what a fraction of 1
	 * means.
	 */
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		fullWidth = width;
	}

	/**
	 * length is a fraction of the full width. 0.5 halves the width and moves U2 halfway across the
	 * region, so the texture is cropped, not squeezed.
	 */
	public void setTextureRegionLength(float length) {
		setWidth(fullWidth * length);
		texture.setU2(texture.getU() + (fullU2 - texture.getU()) * length);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		final float batchColor = batch.getPackedColor();

		final Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(),getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		// The batch colour is restored so actors drawn later are not tinted.
		batch.setPackedColor(batchColor);
	}
}
