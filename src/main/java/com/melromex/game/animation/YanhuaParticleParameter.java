/*
 * Particle loader parameter that makes an effect read its image files from the internal
 * particle/yanhua folder.
 */
package com.melromex.game.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;

class YanhuaParticleParameter extends ParticleEffectLoader.ParticleEffectParameter {
    YanhuaParticleParameter(ResourceManager rm) {
        this.imagesDir = Gdx.files.internal("particle/yanhua");
    }
}
