/*
 * Keeps the bubble speed as static state: a level that indexes GameConfig.bubbleSizes and a
 * sub-step counter running from 1 to 16. Every path writes the derived current size into
 * bubbleSizes[0] and shows the actors "speed1" upward to the current level. Level and counter are
 * saved through GameStorage.saveSpeed and restored when a game in state 1 is loaded.
 */
package com.melromex.game.animation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.config.GameConfig;

public class SpeedManager {
    /**
     * Used as an index into GameConfig.bubbleSizes starting at 1; slot 0 holds the derived current
     * value.
     */
    private static int speedLevel = 1;
    private static int speedChangeCount = 1;
    /**
     * Lowers the effective index in advanceSpeed and is paid down by one level each time the
     * counter wraps.
     */
    private static int speedRemaining = 0;
    public static float speedScale = 0.0f;

    public static int getSpeedLevel() {
        return speedLevel;
    }

    public static void advanceSpeed(Group parent) {
        // At the last index, nothing advances.
        if (speedLevel == GameConfig.bubbleSizes.length - 1) {
            return;
        }
        
        // Every 16 changes the level goes up, unless levels are still owed back
        if (speedChangeCount < 16) {
            speedChangeCount++;
        } else {
            speedChangeCount = 1;
            if (speedRemaining > 0) {
                speedRemaining--;
            } else {
                speedLevel++;
            }
        }
        
        int idx = speedLevel - speedRemaining;
        if (idx < 1) {
            idx = 1;
        }
        float gap = GameConfig.bubbleSizes[idx];
        // Adds 6.7% of bubbleSizes[1] for each step past 1; at step 16 the bonus is 15 * 0.067 =
        // 1.005 times bubbleSizes[1].
        GameConfig.bubbleSizes[0] = (GameConfig.bubbleSizes[1] * (speedChangeCount - 1) * 0.067f) + gap;
        updateSpeedVisibility(parent);
    }

    public static void loadSpeed(Group parent) {
        if (GameStorage.getInstance().getGameState() == 1) {
            // Missing keys default to 1. The stored level is used directly as an index into
            // bubbleSizes.
            speedLevel = GameStorage.getInstance().getIntValueOrOne("speedLevel");
            speedChangeCount = GameStorage.getInstance().getIntValueOrOne("speedChangeCount");
            float gap = GameConfig.bubbleSizes[speedLevel];
            GameConfig.bubbleSizes[0] = (GameConfig.bubbleSizes[1] * (speedChangeCount - 1) * 0.067f) + gap;
            updateSpeedVisibility(parent);
        } else {
            resetSpeed();
            updateSpeedVisibility(parent);
        }
    }

    public static void toggleSpeed(Group parent) {
        // A level above 5 drops to 5, any other level goes to 1, and the step bonus is removed.
        if (speedLevel > 5) {
            speedLevel = 5;
        } else {
            speedLevel = 1;
        }
        speedChangeCount = 1;
        GameConfig.bubbleSizes[0] = GameConfig.bubbleSizes[speedLevel];
        updateSpeedVisibility(parent);
    }

    public static void saveSpeedState() {
        GameStorage.getInstance().saveSpeed(speedLevel, speedChangeCount);
    }

    public static void resetSpeed() {
        speedLevel = 1;
        speedChangeCount = 1;
        speedRemaining = 0;
        GameConfig.bubbleSizes[0] = GameConfig.bubbleSizes[1];
    }

    public static void updateSpeedVisibility(Group parent) {
        for (int i = 1; i < GameConfig.bubbleSizes.length; i++) {
            Actor speedWidget = parent.findActor("speed" + i);
            // An actor named "speed" plus i must exist under parent for every index, since the
            // result of findActor is used without a check.
            if (speedLevel >= i) {
                speedWidget.setVisible(true);
            } else {
                speedWidget.setVisible(false);
            }
        }
    }
}
