// The start, not game code: starts the game from AndroidLauncher on the device stand-in, plays
// the steps of the system property "steps" and prints after each what the screen shows.
//   mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="wait:3 tap:settingBt back"
// Steps: tap:NAME (an actor by its layout name), tap:X,Y (720x1280 design space, y up), back, wait:SECONDS.
package com.melromex.game.device;

import com.melromex.game.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Device device = new Device(AndroidLauncher.class);
        System.out.println("started\n  " + device.describe());
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) continue;
            String[] s = step.split(":", 2);
            try {
                if (s[0].equals("back")) device.back();
                else if (s[0].equals("wait")) device.waitFor(Float.parseFloat(s[1]));
                else if (s[0].equals("tap") && s[1].matches("[0-9.]+,[0-9.]+"))
                    device.tap(Float.parseFloat(s[1].split(",")[0]), Float.parseFloat(s[1].split(",")[1]));
                else if (s[0].equals("tap")) device.tap(s[1]);
                else throw new IllegalArgumentException("unknown step (tap:NAME, tap:X,Y, back, wait:SECONDS)");
            } catch (IllegalArgumentException e) {
                System.out.println(step + ": " + e.getMessage());
                continue;
            }
            System.out.println(step + "\n  " + device.describe());
        }
    }
}
