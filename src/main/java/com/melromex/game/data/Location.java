/*
 * Holds a mutable pair of float x and y coordinates.
 */
package com.melromex.game.data;

public class Location
{
	public float x;
	public float y;
}
