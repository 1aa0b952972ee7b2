/*
 * Builds, from one SkeletonData, the linked objects a Spine animation needs: a Skeleton instance,
 * an AnimationStateData and an AnimationState driven by it. The fields are public and filled once
 * in the constructor, in this order, because the AnimationState is built from the
 * AnimationStateData created just before it.
 */
package com.melromex.game.spine;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class MySpineStatus {
    public SkeletonData skeletondata;
    public Skeleton skeleton;
    public AnimationStateData animationStateData;
    public AnimationState animationState;
    public MySpineStatus(SkeletonData skeletonData) {
        this.skeletondata = skeletonData;
        this.skeleton = new Skeleton(this.skeletondata);
        this.animationStateData = new AnimationStateData(skeletonData);
        this.animationState = new AnimationState(animationStateData);
    }
}
