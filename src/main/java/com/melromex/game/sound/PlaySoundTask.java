/*
 * Plays a loaded sound at a fixed volume as a background task: call looks the sound up by path in
 * the shared asset manager, plays it and returns null.
 */
package com.melromex.game.sound;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.melromex.game.animation.ResourceManager;

class PlaySoundTask implements AsyncTask {
    final String soundPath;
    final float volume;

    PlaySoundTask(SoundManager sm, String soundPath, float volume) {
        this.soundPath = soundPath;
        this.volume = volume;
    }

    @Override
    public Object call() {
        ((Sound) ResourceManager.getAssetManager().get(soundPath)).play(volume);
        return null;
    }
}
