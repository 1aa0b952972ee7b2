/*
 * Extends ExtendViewport to record, after each resize, how much the world has grown beyond its
 * minimum size, and passes the new world size to an optional ShipeiStage. All derived values are
 * recomputed in update, so they are zero until the first resize.
 */
package com.melromex.game.stage;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class ShipeiExtendViewport extends ExtendViewport {
	// 放大的倍数
	private float modScale;
	// X轴放大的单位
	private float modX;
	// Y轴放大的单位
	private float modY;
	
	private float xmore;
	private float ymore;
	
	/**
	 * Stays null until setStage is called; update then skips the stage notification.
	 */
	private ShipeiStage stage;

	public ShipeiExtendViewport(float minWorldWidth, float minWorldHeight) {
		super(minWorldWidth, minWorldHeight);
	}

	@Override
	public void update(int screenWidth, int screenHeight, boolean centerCamera) {
		// The stage and the fields below read getWorldWidth/Height, which hold the new values only
		// after super.update has run.
		super.update(screenWidth, screenHeight, centerCamera);
		// 告诉ShipeiStage当前适配的宽高
		if(this.stage != null) {
			this.stage.update(getWorldWidth(), getWorldHeight());
		}
		// 适配后，在长宽不变的情况下，根据当前的GameWorld的尺寸，与初始尺寸的比例计算出放大的倍数
		this.modScale = Math.max(getWorldWidth() / getMinWorldWidth(), getWorldHeight() / getMinWorldHeight());
		//计算X轴，Y轴的放大的水平
		this.modX = getMinWorldWidth() / 2 - getWorldWidth() / 2;
		this.modY = getMinWorldHeight() / 2 - getWorldHeight() / 2;
		this.xmore=-modX;
		this.ymore=-modY;
	}

	public void setStage(ShipeiStage stage) {
		this.stage = stage;
	}
	// 获取放大的倍数
	public float getModScale() {
		return modScale;
	}
	// 获取放大的X轴水平的单位
	public float getModX() {
		return modX;
	}
	// 获取放大的Y轴水平的单位
	public float getModY() {
		return modY;
	}

	public float getXmore() {
		return xmore;
	}

	public float getYmore() {
		return ymore;
	}
}
