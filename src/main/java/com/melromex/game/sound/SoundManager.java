/*
 * Holds the on/off switch for sound effects and plays them on a thread pool of up to 20 workers;
 * setEnabled also saves the choice in GameStorage.
 */
package com.melromex.game.sound;

import com.badlogic.gdx.utils.LongArray;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.ResourceManager;

public class SoundManager {
    public static SoundManager instance;
    private final AsyncExecutor executor;
    private boolean enabled;


    public SoundManager(boolean musicEnabled, boolean soundEnabled) {
        new LongArray(3);
        new LongArray(3);
        this.enabled = soundEnabled;
        this.executor = new AsyncExecutor(20);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        GameStorage.getInstance().setAllowSound(enabled);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void playSound(String name) {
        // When sound is off, or the path is not loaded in the asset manager, nothing plays and no
        // error is raised.
        if (!enabled) return;
        if (ResourceManager.getAssetManager().isLoaded(name)) {
            executor.submit(new PlaySoundTask(this, name, 1f));
        }
    }

}
