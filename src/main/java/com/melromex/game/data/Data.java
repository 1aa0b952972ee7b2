package com.melromex.game.board2;

public class TileMove {
	/**
	 * Value is 1 for a tile that was absorbed, 0 for a tile that fell, or a tile value for a merge
	 * target.
	 */
	public int row, col, value;
	
	public TileMove(int row, int col, int value) {
		this.row = row;
		this.col = col;
		this.value = value;
	}
}
