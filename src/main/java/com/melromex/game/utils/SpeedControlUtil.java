/*
 * Tracks a speed level and a sub-step counter in static fields and writes the resulting speed into
 * Config.speedy[0], using the base at index 1. ran advances the state, saveData and readData
 * persist and restore it through PreferencesUtil, and updateLevelShow mirrors the level onto
 * actors named speed1 and up.
 */
package com.melromex.game.utils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.GameState;
import com.melromex.game.res.Config;

public class SpeedControlUtil {
    //speedLevel只作为等级索引
    private static int speedLevel = 1;
    //待抵消的等级提升次数
    private static int pendingLevelDowns;
    //累计到16后重置，并提升速度等级
    private static int speedChangeCount = 1;
    //等待时间
    public static float waitTime;

    public static int getRealSpeed() {
        // The level minus pending downs, never below 1.
        int level = speedLevel - pendingLevelDowns;
        return level <= 0 ? 1 : level;
    }

    public static void init(Group root) {
        speedDataInit();
        updateLevelShow(root);
    }

    public static void speedDataInit() {
        speedChangeCount = 1;
        pendingLevelDowns = 0;
        speedLevel = 1;
        Config.speedy[0] = Config.speedy[1];
    }

    public static int getSpeedLevel() {
        return speedLevel;
    }

    public static int getSpeedChangeCount() {
        return speedChangeCount;
    }

    /**
     * Actor "speed" + i is shown exactly when i is at most the level; each of these actors must
     * exist in root.
     */
    public static void updateLevelShow(Group root) {
        for (int i = 1; i < Config.speedy.length; i++) {
            if (speedLevel >= i) {
                root.findActor("speed" + i).setVisible(true);
            } else root.findActor("speed" + i).setVisible(false);
        }
    }

    public static void saveData() {
        PreferencesUtil.getInstance().saveSpeedData(speedLevel, speedChangeCount);
    }

    public static void readData(Group root) {
        // Restores state only when an in-progress round is saved; otherwise it starts fresh at
        // level 1.
        if (PreferencesUtil.getInstance().getNativeGameState() == GameState.gameState) {
            speedLevel = PreferencesUtil.getInstance().readSpeedData("speedLevel");
            speedChangeCount = PreferencesUtil.getInstance().readSpeedData("speedChangeCount");
            Config.speedy[0] = Config.speedy[speedLevel] + Config.speedy[1] * (speedChangeCount - 1) * 0.067f;
            updateLevelShow(root);
        } else {
            SpeedControlUtil.init(root);
        }
    }

    public static void resumeSlowSpeed(Group root) {
        // Levels above 5 drop to 5 and all others to 1, so 8 becomes 5 and 4 becomes 1.
        if (speedLevel > 5)
            speedLevel = 5;
        else speedLevel = 1;
        speedChangeCount = 1;
        Config.speedy[0] = Config.speedy[speedLevel];
        updateLevelShow(root);
    }

    public static void ran(Group root) {
        // Nothing changes at the last level. Otherwise, once the counter has reached 16, the next
        // call wraps it to 1 and spends a pending down or raises the level.
        if (speedLevel != Config.speedy.length - 1) {

            if (speedChangeCount < 16) {
                speedChangeCount++;
            } else {
                speedChangeCount = 1;
                if (pendingLevelDowns > 0) {
                    pendingLevelDowns--;
                } else {
                    speedLevel++;
                }
            }

            // Each count adds 0.067 of the base, so count 16 adds 15 times 0.067, about 1.005
            // times speedy[1].
            Config.speedy[0] = Config.speedy[getRealSpeed()] + Config.speedy[1] * (speedChangeCount - 1) * 0.067f;
            updateLevelShow(root);
        }
    }
}
