/*
 * Sets a card actor's size to 117 by 117 with a bottom-left origin, and draws it with one texture
 * region that follows the actor's position, scale, rotation and tint.
 */
package com.melromex.game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class Card extends Actor {

    protected TextureRegion bgImage;


    public Card() {
        setSize(117, 117);
        // Rotation and scale pivot on the bottom-left corner rather than the centre.
        setOrigin(Align.bottomLeft);
    }

    public void setBgImage(TextureRegion bgImage) {
        this.bgImage = bgImage;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn until setBgImage has been called.
        if(bgImage ==null) return;
        Color c = batch.getColor();
        // Alpha is multiplied by parentAlpha so that fading a parent group also fades the card.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(bgImage, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(c);
    }
}
