package com.melromex.game.config;

public interface GameConfig {

	/**
	 * Eleven bubble sizes; the first two entries are equal, so index 0 and index 1 give the same
	 * size.
	 */
	float[] bubbleSizes = { 12, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120 };

	/**
	 * Kept in ascending order.
	 */
	int[] scoreThresholds = { 200, 400, 1000, 2000 };
}
