/*
 * Holds asset path constants for the main-screen music and two sound effects.
 */
package com.melromex.game.music;

/**
 * 音乐、音效文件路径常量
 */

public class SoundData {
	//主界面背景音乐
	public static final String mainSceenMusic = "sound/Music.ogg";
	
	public static final String ui_button1 = "sound/ui_button1.ogg";
	
	public static final String get_coin = "sound/get_coin.ogg";
	
}
