/*
 * Starts the game from its launcher activity through the Device helper and follows it from the
 * loading screen to the menu, recording each loading percentage shown on the way. It then checks
 * the menu state, the opening coin and best-score texts and that its four buttons exist.
 */
package com.melromex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melromex.game.device.Device;
import com.melromex.game.screen.LoadingScreen;
import com.melromex.game.screen.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The start shows the loading screen, whose percentage follows the loading, then the menu. */
    @Test
    public void startsThroughLoadingToMenu() {
        Device device = new Device(AndroidLauncher.class);
        assertTrue(MainGame.getGame().getScreen() instanceof LoadingScreen);
        Set<String> percentages = new LinkedHashSet<>();
        // Up to 100 steps of 0.1 s; the LinkedHashSet keeps each distinct "numP" text once in the
        // order seen, so more than two values shows the bar moved in steps rather than jumping
        // straight to 100%.
        for (int i = 0; i < 100 && MainGame.getGame().getScreen() instanceof LoadingScreen; i++) {
            percentages.add(device.text("numP"));
            device.waitFor(0.1f);
        }
        assertTrue(MainGame.getGame().getScreen() instanceof MenuScreen);
        assertEquals(GameState.menuState, MainGame.getGameState());
        assertTrue("the bar follows the loading: " + percentages, percentages.size() > 2 && percentages.contains("100%"));
        assertEquals("1,000", device.text("coinNum"));
        assertEquals("0", device.text("maxScore"));
        for (String button : new String[] {"playBt", "coinBg", "dataBt", "settingBt"}) assertNotNull(button, device.actor(button));
    }
}
