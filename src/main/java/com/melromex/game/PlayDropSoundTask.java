/*
 * Runnable that plays the drop sound effect through the shared SoundManager instance when run.
 */
package com.melromex.game;

import com.melromex.game.sound.SoundManager;

class PlayDropSoundTask implements Runnable {
    PlayDropSoundTask(GameController controller) {
    }

    @Override
    public void run() {
        SoundManager.instance.playSound("sound/drop.ogg");
    }
}
