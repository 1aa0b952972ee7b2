/*
 * Draws a texture region tinted by the actor colour and the parent alpha. It can crop the region
 * horizontally to a fraction of the width last given to setSize.
 */
package com.melromex.game.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureRegionActor extends Actor {
    private TextureRegion region;
    float width;

    public TextureRegionActor(TextureRegion textureRegion) {
        this.region = textureRegion;
    }

    /**
     * A width of 200 and a fraction of 0.5 give a width of 100. U2 is set to the fraction itself,
     * as an absolute texture coordinate.
     */
    public void setFraction(float fraction){
        setWidth(width*fraction);
        region.setU2(fraction);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = batch.getColor();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(c);
    }
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // Kept separately so that repeated setFraction calls scale from the full width, not from
        // the already cropped one.
        this.width=width;
    }
}
