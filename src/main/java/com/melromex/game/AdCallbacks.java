/*
 * Declares an empty interface in the game package with no members.
 */
package com.melromex.game;

public interface AdCallbacks {
}
