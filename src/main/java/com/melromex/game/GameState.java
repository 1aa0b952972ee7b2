package com.melromex.game;

/**
 * Screen states as byte codes 0 to 16, each distinct. The fields are not final, so any assignment
 * to one changes every comparison against it.
 */
public class GameState {
	public static byte loadingState = 0;   //游戏loading时间
	public static byte gameState = 1;      //游戏中状态
	public static byte moveState = 2;      //移动状态
	public static byte gameFail = 3;       //游戏失败状态
	public static byte gameWin = 4;        //游戏胜利状态
	public static byte pauseState = 5;     //游戏暂停状态
	public static byte showTipState = 6;   //显示提示状态
	public static byte menuState = 7;      //主菜单状态
	public static byte teachState = 8;     //教学状态 
	public static byte showDataState = 9;  //显示数据状态
	public static byte gainCoinState = 10; //获得金币状态
	public static byte exitQueryState = 11; //退出询问状态
	public static byte firstUnlockState = 12;//第一次解锁状态
	public static byte rateState = 13;     //评分状态
	public static byte ADState = 14;       //广告状态

	public static byte bigNumState = 15;   //大数字状态
	public static byte retryState = 16; //重试弹窗
}
