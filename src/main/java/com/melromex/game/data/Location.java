package com.melromex.game.board2;

/**
 * Mutable pair of float coordinates.
 */
public class PointF
{
	public float x;
	public float y;
}
