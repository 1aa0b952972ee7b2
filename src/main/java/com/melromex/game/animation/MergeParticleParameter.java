/*
 * Particle loader parameter that makes an effect read its image files from the internal
 * particle/merge folder.
 */
package com.melromex.game.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;

class MergeParticleParameter extends ParticleEffectLoader.ParticleEffectParameter {
    MergeParticleParameter(ResourceManager rm) {
        this.imagesDir = Gdx.files.internal("particle/merge");
    }
}
