/*
 * Pools MySpineActor objects together with separate pools of Skeleton and AnimationState, all
 * built from one SkeletonData and AnimationStateData. obtain pairs a pooled actor with a pooled
 * skeleton and state, then records it in obtainedActors. Freeing runs reset, which detaches the
 * actor and returns its skeleton and state to their own pools.
 */
package com.melromex.game.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

public class MySpineActorPool extends Pool<MySpineActor> {
    private SkeletonRenderer renderer;
    SkeletonData skeletonData;
    AnimationStateData animationStateData;
    private final Pool<Skeleton> skeletonPool;
    private final Pool<AnimationState> statePool;
    /**
     * Actors handed out by obtain and not yet freed; the array is unordered, so a removal moves
     * the last element into the gap.
     */
    private final Array<MySpineActor> obtainedActors;

    public MySpineActorPool(SkeletonRenderer renderer, SkeletonData skeletonData, AnimationStateData animationStateData) {
        // 16 starting slots and no practical upper limit, for all three pools.
        this(renderer, skeletonData, animationStateData, 16, Integer.MAX_VALUE);
    }

    public MySpineActorPool(SkeletonRenderer renderer, SkeletonData skeletonData, AnimationStateData animationStateData, int initialCapacity, int max) {
        super(initialCapacity, max);
        this.renderer = renderer;
        this.skeletonData = skeletonData;
        this.animationStateData = animationStateData;
        obtainedActors = new Array<MySpineActor>(false, initialCapacity);
        skeletonPool = new Pool<Skeleton>(initialCapacity, max) {
            @Override
            protected Skeleton newObject() {
                return new Skeleton(MySpineActorPool.this.skeletonData);
            }

            @Override
            protected void reset(Skeleton skeleton) {
                // Returns the skeleton to white, unit scale, the default skin and the setup pose,
                // so the next user does not inherit the previous user's changes.
                skeleton.setColor(Color.WHITE);
                skeleton.setScale(1f, 1f);
                skeleton.setSkin((Skin) null);
                skeleton.setSkin(MySpineActorPool.this.skeletonData.getDefaultSkin());
                skeleton.setToSetupPose();
            }
        };
        statePool = new Pool<AnimationState>(initialCapacity, max) {
            @Override
            protected AnimationState newObject() {
                return new AnimationState(MySpineActorPool.this.animationStateData);
            }

            @Override
            protected void reset(AnimationState state) {
                // Drops all tracks and listeners, so nothing from the previous user keeps playing
                // or firing.
                state.clearTracks();
                state.clearListeners();
            }
        };
    }

    /**
     * Frees every obtained actor whose AnimationState has no track entry left; an empty track list
     * counts as complete. The loop runs backwards because free ends in reset, which removes the
     * actor and moves the last element into slot i, a slot already checked.
     */
    public void freeComplete() {
        for(int i=obtainedActors.size - 1;i>=0;i--){
            MySpineActor actor = obtainedActors.get(i);
            Array<TrackEntry> tracks = actor.getAnimationState().getTracks();
            boolean complete = true;
            for(int j=0, size=tracks.size; j<size; j++){
                TrackEntry entry = tracks.get(j);
                if(entry == null)
                    continue;
                complete = false;
                break;
            }
            if(complete)
                free(actor);
        }
    }

    @Override
    protected MySpineActor newObject() {
        // Actors start with only the renderer; obtain supplies the skeleton and state.
        MySpineActor actor = new MySpineActor();
        actor.setRenderer(renderer);
        return actor;
    }

    @Override
    public MySpineActor obtain() {
        MySpineActor actor = super.obtain();
        actor.setSkeleton(skeletonPool.obtain());
        actor.setAnimationState(statePool.obtain());
        obtainedActors.add(actor);
        return actor;
    }

    @Override
    public void free(MySpineActor actor) {
        // Actors that are not currently obtained are ignored, so freeing one twice does not put it
        // in the pool twice.
        if (obtainedActors.indexOf(actor, false) == -1) return;
        super.free(actor);
    }

    @Override
    protected void reset(MySpineActor actor) {
        // remove detaches the actor from its parent before it can be handed out again.
        actor.remove();
        obtainedActors.removeValue(actor, true);
        skeletonPool.free(actor.getSkeleton());
        statePool.free(actor.getAnimationState());
    }

    public Array<MySpineActor> getObtained() {
        return obtainedActors;
    }
}
