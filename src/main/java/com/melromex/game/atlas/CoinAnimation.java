/*
 * Group holding one SpineActor built from the given renderer and skeleton data path; playAnimation
 * sets a named animation on a chosen track of that actor's animation state, which is also exposed
 * directly.
 */
package com.melromex.game.atlas;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonRenderer;

public class CoinAnimation extends Group {
    protected SpineActor actor;

    public CoinAnimation(SkeletonRenderer skeletonRenderer, String skeletonDataPath) {
        addActor(actor = new SpineActor(skeletonRenderer, skeletonDataPath));
    }

    public void playAnimation(String animation, boolean isLoop, int trackIndex) {
        actor.animationState.setAnimation(trackIndex, animation, isLoop);
    }

    public AnimationState getAnimationState(){
        return actor.animationState;
    }
}
