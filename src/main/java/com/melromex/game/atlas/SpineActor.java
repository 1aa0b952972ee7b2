/*
 * Renders a Spine skeleton from the ResourceManager's asset manager as a scene2d actor and routes
 * touches to per-bone click listeners. act advances and applies the animation state. draw places
 * the skeleton at the actor's centre and computes its world transform. hit then tests touches
 * against bone attachments using that transform and stores the matching bone's index in hitIndex
 * for clickListener to read. Index i in boneNames selects listeners.get(i), while scales is keyed
 * by bone name.
 */
package com.melromex.game.atlas;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.melromex.game.animation.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SpineActor extends Actor {
    private ArrayList<ClickListener> listeners = new ArrayList();
    private ArrayList<String> boneNames = new ArrayList();
    private HashMap<String, Vector2> scales = new HashMap();
    /**
     * Scratch buffer for a region attachment's four corners as x,y pairs, reused by every hit
     * test.
     */
    private float[] worldVertices;
    private Rectangle bounds;
    /**
     * -1 means the last hit test matched no bone; otherwise it is an index into boneNames and
     * listeners.
     */
    private int hitIndex;

    protected SkeletonRenderer renderer;
    protected Skeleton skeleton;
    protected AnimationState animationState;

    // Forwards input to the listener belonging to the bone found by the last hit test.
    private ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (hitIndex >= 0 && hitIndex < listeners.size()) {
                ClickListener listener = listeners.get(hitIndex);
                if (listener != null) {
                    listener.clicked(event, x, y);
                }
            }
        }

        // Returning true only when a bone was hit claims the touch for this actor; otherwise the
        // event passes on to other listeners.
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (hitIndex >= 0 && hitIndex < listeners.size()) {
                ClickListener listener = listeners.get(hitIndex);
                if (listener != null) {
                    listener.touchDown(event, x, y, pointer, button);
                }
                return true;
            }
            return false;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (hitIndex >= 0 && hitIndex < listeners.size()) {
                ClickListener listener = listeners.get(hitIndex);
                if (listener != null) {
                    listener.touchUp(event, x, y, pointer, button);
                }
            }
        }
    };

    /**
     * Reused by hit to hold the point being tested.
     */
    public Vector2 touchPoint = new Vector2();

    public SpineActor(SkeletonRenderer skeletonRenderer, String skeletonDataPath) {
        worldVertices = new float[8];
        bounds = new Rectangle();
        hitIndex = -1;
        // The skeleton data must already be loaded in the asset manager under this path, because
        // get does not load it.
        SkeletonData skeletonData = (SkeletonData) ResourceManager.getAssetManager().get(skeletonDataPath);
        Skeleton skeleton = new Skeleton(skeletonData);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        AnimationState animationState = new AnimationState(stateData);
        this.renderer = skeletonRenderer;
        this.skeleton = skeleton;
        this.animationState = animationState;
        this.addListener(clickListener);
    }

    public void act(float delta) {
        super.act(delta);
        // Skipping the update while hidden pauses the animation, which resumes from the same point
        // when shown again.
        if (!this.isVisible()) {
            return;
        }
        this.animationState.update(delta);
        this.animationState.apply(this.skeleton);
    }

    public void playAnimation(String animationName) {
        this.animationState.setAnimation(0, animationName, true);
    }

    public void playAnimationOnTrack(String animationName, boolean loop, int track) {
        this.animationState.setAnimation(track, animationName, loop);
    }

    public void draw(Batch batch, float parentAlpha) {
        Color color = this.skeleton.getColor();
        // The skeleton's alpha is multiplied by the parent and actor alpha only for this draw and
        // restored at the end, so it does not compound frame after frame; e.g. 0.5 × 0.8 × 1 draws
        // at 0.4.
        float oldAlpha = color.a;
        this.skeleton.getColor().a = parentAlpha * this.getColor().a * this.skeleton.getColor().a;
        // Blend functions are saved because the renderer can switch them for slots with other
        // blend modes; restoring them keeps later batch draws unaffected.
        int dstFunc = batch.getBlendDstFunc();
        int srcFunc = batch.getBlendSrcFunc();
        // Puts the skeleton's origin at the actor's centre; hit reads the world transform computed
        // here, so hit tests use the pose from the last draw.
        skeleton.setPosition(this.getX() + getWidth() / 2, this.getY() + getHeight() / 2);
        skeleton.updateWorldTransform();
        // Uses the renderer's PolygonSpriteBatch overload when the batch supports it.
        if (batch instanceof PolygonSpriteBatch) {
            this.renderer.draw((PolygonSpriteBatch) batch, this.skeleton);
        } else {
            this.renderer.draw(batch, this.skeleton);
        }

        batch.setBlendFunction(srcFunc, dstFunc);
        color.a = oldAlpha;
    }

    public AnimationState getAnimationState() {
        return animationState;
    }

    // Tests the point against the (optionally scaled) bounds of each registered bone's region attachment.
    public Actor hit(float x, float y, boolean touchable) {
        Array<Slot> slots = skeleton.getSlots();
        // Cleared first so a miss leaves no stale bone index for clickListener.
        hitIndex = -1;
        for (int i = 0; i < boneNames.size(); i++) {
            String boneName = boneNames.get(i);
            Bone bone = skeleton.findBone(boneName);
            RegionAttachment regionAttachment = null;
            // Takes the first slot on this bone that has an attachment; if that attachment is not
            // a region, the bone is skipped even if a later slot holds one.
            for (int j = 0; j < slots.size; j++) {
                Slot slot = slots.get(j);
                if (slot.getBone() == bone && slot.getAttachment() != null) {
                    if (slot.getAttachment() instanceof RegionAttachment) {
                        regionAttachment = (RegionAttachment) slot.getAttachment();
                    }
                    break;
                }
            }
            if (regionAttachment != null) {
                // Fills worldVertices with four corner points as x,y pairs, starting at offset 0
                // with stride 2.
                regionAttachment.computeWorldVertices(bone, worldVertices, 0, 2);
                float[] vertices = worldVertices;
                Rectangle rectangle = bounds;
                // Builds the axis-aligned box around the four corners, so rotated attachments are
                // covered too.
                float x1 = worldVertices[0], y1 = worldVertices[1];
                float x2 = worldVertices[0], y2 = worldVertices[1];
                for (int idx = 2, len = vertices.length; idx < len; idx += 2) {
                    if (x1 > vertices[idx])
                        x1 = vertices[idx];
                    if (y1 > vertices[idx + 1])
                        y1 = vertices[idx + 1];
                    if (x2 < vertices[idx])
                        x2 = vertices[idx];
                    if (y2 < vertices[idx + 1])
                        y2 = vertices[idx + 1];
                }
                rectangle.x = x1;
                rectangle.y = y1;
                rectangle.width = x2 - x1;
                rectangle.height = y2 - y1;
                // Shifts the box into actor-local coordinates, the space hit receives x and y in.
                bounds.x -= getX();
                bounds.y -= getY();

                // Grows the box about its centre; e.g. width 40 with scale.x 1.5 becomes 60, and x
                // moves left by (60 - 40) / 2 = 10.
                if (scales.containsKey(boneName)) {
                    Vector2 scale = scales.get(boneName);
                    float width = bounds.getWidth() * scale.x;
                    float height = bounds.getHeight() * scale.y;
                    bounds.set(bounds.x - (width - bounds.getWidth()) / 2, bounds.y - (height - bounds.getHeight()) / 2,
                            width, height);
                }
                // The first matching bone in boneNames order wins.
                if (bounds.contains(touchPoint.set(x, y))) {
                    hitIndex = i;
                    return this;
                }
            }
        }
        // No bone matched, so normal actor bounds testing applies and hitIndex stays -1.
        return super.hit(x, y, touchable);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }
}
