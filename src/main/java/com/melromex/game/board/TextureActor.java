/*
 * Draws one texture region as a 117 by 117 actor, using its position, origin, scale, rotation and
 * tint.
 */
package com.melromex.game.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureActor extends Actor {

    /**
     * Protected, and written directly by same-package code such as CannonFireListener.
     */
    protected TextureRegion texture;

    public TextureActor() {
        setSize(117, 117);
        setOrigin(12);
    }

    public void setTexture(TextureRegion textureRegion) {
        this.texture = textureRegion;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // With no texture the actor draws nothing but keeps its size.
        if (texture == null) return;

        Color originalColor = batch.getColor();
        Color tint = getColor();
        // The actor's alpha is multiplied by the parent alpha, so fades on ancestors apply. For
        // example, 0.5 times 0.5 draws at 0.25.
        batch.setColor(tint.r, tint.g, tint.b, tint.a * alpha);

        batch.draw(texture,
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation());

        batch.setColor(originalColor);
    }
}
