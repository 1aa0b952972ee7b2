/*
 * Represents the falling card at the top of the board. It stays in place while fallSpeed is zero,
 * which is what isPause tests, and start sets a speed from Config.speedy. Each act call moves it
 * down by that speed times the frame's graphics delta time.
 */
package com.melromex.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.melromex.game.res.Config;
import com.melromex.game.utils.AssetsUtils;

public class TopCard extends Card {

	private int cardValue;
	private float fallSpeed = 0f;

	public TopCard() {
		setOrigin(Align.center);
	}

	public void setLocation(float x) {
		setPosition(x, this.getY());
	}

	public boolean isPause() {
		return (fallSpeed == 0f);
	}

	public void pause() {
		fallSpeed = 0f;
	}

	public void start() {
		if(!this.isVisible()) {
			//如果不显示就显示
			this.setVisible(true);
		}
		// Always uses the first speed in Config.speedy.
		fallSpeed = Config.speedy[0];
	}

	/**
	 * The new face fades in from alpha 0.2 to fully opaque over 0.2 seconds.
	 */
	public void setToAnotherCard(int cardValue) {
		this.cardValue = cardValue;
		setBgImage(AssetsUtils.getInstance().getCardsTexture(cardValue));
		getColor().a = 0.2f;
		addAction(Actions.alpha(1, 0.2f));
	}

	public int getValue() {
		return this.cardValue;
	}

	public void act(float delta) {
		super.act(delta);
		// Uses Gdx.graphics delta rather than the act delta, so the fall ignores any delta scaling
		// by the stage or parent.
		setY(getY() - fallSpeed * Gdx.graphics.getDeltaTime());
	}
}
