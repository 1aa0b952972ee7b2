/*
 * Declares an empty interface with no members that PlatformBridge implements.
 */
package com.melromex.game;

public interface GameBridge {
}
