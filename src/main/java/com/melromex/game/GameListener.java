package com.melromex.game;

import com.melromex.game.data.Data;

/**
 * Callbacks the game fires for moves, card updates and lifecycle changes such as pause, continue,
 * restart and revive.
 */
public interface GameListener {
	public void addMoveAction(Data moveCard, Data targetCard, int scores,
			boolean withSound, boolean withSur);

	public void gameInit();

	public void gamePause();

	public void gameContinue(int bestLevel, Logic logic);

	public void gameRestart(int bestLevel, int gameType);

	public void moveReady(int bestLevel, int scores);

	public void tempCardShow(int ox, int oy, int number, float delay,
			boolean withSound);

	public void updateCard(int number);

	public void gameRevive();

	public void vibrate(long time, int count);
}
