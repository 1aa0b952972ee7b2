/*
 * Stage that puts every added actor into one group sized to the viewport's minimum (design) world,
 * so content laid out at design size sits centred in the larger extended world. The scale and
 * offsets are computed once in the constructor. update recentres the group for a new world size,
 * and getRoot exposes the group instead of the stage's own root.
 */
package com.melromex.game.stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;

public class ShipeiStage extends Stage {
    private final Group rootGroup = new Group();
    ShipeiExtendViewport viewport;

    private float scale, offsetX, offsetY;

    public float getModScale() {
        return scale;
    }

    public ShipeiStage(ShipeiExtendViewport viewport, Batch batch) {
        super(viewport, batch);
        this.viewport = viewport;
        float worldWidth = this.viewport.getWorldWidth();
        float worldHeight = this.viewport.getWorldHeight();
        float designWidth = this.viewport.getMinWorldWidth();
        float designHeight = this.viewport.getMinWorldHeight();

        // E.g. design 1280x720 in a 1280x960 world gives scale max(1, 1.33) = 1.33, offsetX 0 and
        // offsetY 360 - 480 = -120.
        scale = Math.max(worldWidth / designWidth, worldHeight / designHeight);
        offsetX = designWidth / 2 - worldWidth / 2;
        offsetY = designHeight / 2 - worldHeight / 2;

        // The group has no size yet, so its lower-left lands at (-offsetX, -offsetY), which is (0,
        // 120) in the example, leaving 120 above and below once it is sized.
        rootGroup.setPosition(-offsetX, -offsetY, Align.center);
        this.viewport.setStage(this);
        rootGroup.setSize(viewport.getMinWorldWidth(), viewport.getMinWorldHeight());
        super.addActor(rootGroup);
    }

    @Override
    public void addActor(Actor actor) {
        if (actor == rootGroup) {
            super.addActor(rootGroup);
        } else {
            rootGroup.addActor(actor);
        }
    }

    public float getModX() {
        return offsetX;
    }

    public float getModY() {
        return offsetY;
    }

    /**
     * ShipeiExtendViewport passes world width and height, which centres the group in the world.
     */
    public void update(float screenWidth, float screenHeight) {
        rootGroup.setPosition(screenWidth / 2, screenHeight / 2, Align.center);
    }

    @Override
    public Group getRoot() {
        return rootGroup;
    }

    public boolean touchDown(int x, int y, int pointer, int button) {
        if (pointer != 0)
            return false; // return true is supposed to mean "We handled it"
        return super.touchDown(x, y, pointer, button);
    }
}
