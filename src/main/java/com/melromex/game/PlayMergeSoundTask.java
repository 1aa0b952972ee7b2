/*
 * Runnable that plays the merge sound effect through the shared SoundManager instance when run.
 */
package com.melromex.game;

import com.melromex.game.sound.SoundManager;

class PlayMergeSoundTask implements Runnable {
    PlayMergeSoundTask(GameController controller) {
    }

    @Override
    public void run() {
        SoundManager.instance.playSound("sound/merge.ogg");
    }
}
