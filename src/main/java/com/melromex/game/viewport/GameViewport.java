/*
 * ExtendViewport that, after each update, passes the new world size to the attached stage and
 * recomputes the scale and offsets between the minimum (design) world and the extended world.
 */
package com.melromex.game.viewport;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class GameViewport extends ExtendViewport {

    LoadingViewport stage;
    private float scale, offsetX, offsetY;

    public float getScale() {
        return scale;
    }

    public float getVerticalOffset() {
        return offsetY;
    }

    public GameViewport(float minWidth, float minHeight) {
        super(minWidth, minHeight);
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        super.update(screenWidth, screenHeight, centerCamera);
        if (stage != null) {
            stage.updateRootPosition(getWorldWidth(), getWorldHeight());
        }

        // E.g. min 1280x720 in a 1600x720 world: scale 1.25, offsetX 640 - 800 = -160, offsetY 0.
        scale = Math.max(getWorldWidth() / getMinWorldWidth(), getWorldHeight() / getMinWorldHeight());
        offsetX = getMinWorldWidth() / 2 - getWorldWidth() / 2;
        offsetY = getMinWorldHeight() / 2 - getWorldHeight() / 2;
    }
}
