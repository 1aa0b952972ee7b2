/*
 * Callbacks that report game events to a listener: moves between Data cells, temporary card
 * display, pause, continue with a Logic, restart, revive and vibration.
 */
package com.melromex.game;

import com.melromex.game.data.Data;

public interface GameListener {
	public void addMoveAction(Data from, Data to, int step,
			boolean isDrop, boolean movedUp);

	public void gameInit();

	public void gamePause();

	public void gameContinue(int steps, Logic logic);

	public void gameRestart(int value, int stepIndex);

	public void moveReady(int row, int col);

	public void tempCardShow(int row, int col, int value, float step,
			boolean pop);

	public void updateCard(int number);

	public void gameRevive();

	public void vibrate(long duration, int step);
}
