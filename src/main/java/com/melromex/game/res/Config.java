package com.melromex.game.res;

public interface Config {

	/**
	 * Eleven speeds; the first two entries are equal, so index 0 and index 1 give the same
	 * speed.
	 */
	float[] speedy = { 12, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120 };

	/**
	 * Kept in ascending order.
	 */
	int[] resumeCoinBase = { 200, 400, 1000, 2000 };
}
