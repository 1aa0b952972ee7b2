/*
 * Plays the hammer sound, which CannonClickListener schedules 0.2 s into the cannon animation.
 */
package com.melromex.game.board;

import com.melromex.game.sound.SoundManager;

class HammerSoundTask implements Runnable {
    HammerSoundTask(CannonClickListener listener) {
    }

    public void run() {
        SoundManager.instance.playSound("sound/hammer.ogg");
    }
}
