/*
 * Plays background music and sound effects through one static instance created by init, with
 * separate switches for music and sound. loopMuisc replaces the looping track, taking it from the
 * given AssetManager at 0.2 volume. playsound and stopSound use Sound assets that are already
 * loaded in AssetsUtils' manager, and playback is submitted to a 20-thread AsyncExecutor.
 * changemusic resumes or stops the current track, and changesound also stores its setting in
 * preferences.
 */
package com.melromex.game.music;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.LongArray;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PreferencesUtil;

/**
 * 音效播放器
 */
public class SoundPlayer {
	// 当前的背景音
	private Music music;
	private String currentMusicPath; //当前播放的背景音路径
	private float musicVolume = 0;
	private long lastSoundTime = 0;
	private boolean musicEnabled; // 是否开启背景音乐
	private boolean soundEnabled; // 是否开启音效
	private final AsyncExecutor asyncExecutor;
	public static SoundPlayer instance;

	private LongArray soundIds = new LongArray(3);
	private LongArray soundTimes = new LongArray(3);

	public SoundPlayer(boolean musicEnabled, boolean soundEnabled) {
		this.musicEnabled = musicEnabled;
		this.soundEnabled = soundEnabled;
		asyncExecutor = new AsyncExecutor(20);
	}

	// 播放新音乐
	public void loopMuisc(String path, AssetManager assets) {
		// 音乐名称相同 不替换
		if (path != null && path.equals(currentMusicPath))
			return;
		if (music != null)//背景音不为空的时候
			music.stop();//停止播放音乐
		// The path and track are recorded even while music is off, so changemusic can start them
		// later and a repeat call with the same path returns early.
		currentMusicPath = path;
		if (path != null && !path.equals("")) {
			music = (Music) assets.get(path);//根据路径获取背景音
			if (!musicEnabled)//音乐关闭时不播放
				return;
			musicVolume = 0.2f;
			music.setVolume(musicVolume);//设置音量
			music.setLooping(true);//设置循环播放
			music.play();//播放音乐
		} else {
			music = null;
		}
	}

	// 播放音效
	public void playsound(final String path) {
		if (!soundEnabled) {
			return;
		}

		// Paths that are not loaded are skipped, so get is only asked for loaded assets.
		if (AssetsUtils.getManager().isLoaded(path)) {//判断该音效存在
			asyncExecutor.submit(new AsyncTask() {
				@Override
				public Object call() throws Exception {
					Sound sound = (Sound) AssetsUtils.getManager().get(path);//根据路径返回音效
					sound.play(1.0f);//以全音量播放
					return null;
				}
			});
		}

	}


	// 关闭音效
	public void stopSound(String path) {
		if (!soundEnabled) {//不播放音效
			return;
		}
		if (AssetsUtils.getManager().isLoaded(path)) {//判断音效存在
			Sound sound = (Sound) AssetsUtils.getManager().get(path);//根据路径返回音效
			sound.stop();//停止播放音效
		}
	}

	// 切换背景音乐开关
	public void changemusic(boolean isMusic) {
		musicEnabled = isMusic;//设置音乐开关
		if (musicEnabled) {//背景音乐播放
			if (music != null) {
				// A track fetched while music was off never had looping set in loopMuisc, so it is
				// set here before playing.
				if(!music.isLooping()){
					music.setLooping(true);
				}
				if(!music.isPlaying()){//音乐不在播放
					music.play();//播放
				}
			}
		} else {
			if (music != null)
				music.stop();//停止播放音乐
		}
	}

	public void changesound(boolean isSound) {
		soundEnabled = isSound;
		PreferencesUtil.getInstance().setSoundState(soundEnabled);
	}
	
	

	public static void init(boolean musicOn, boolean soundOn) {
		instance = new SoundPlayer(musicOn, soundOn);

	}


	public boolean isSound() {
		return soundEnabled;
	}
	public boolean isMusic(){
		return musicEnabled;
	}

}
