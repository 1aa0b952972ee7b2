/*
 * Draws a Spine skeleton as a scene2d actor and lets separate click listeners be attached to
 * individual bones. act advances the AnimationState and applies it to the skeleton while the actor
 * is visible. draw places the skeleton on the actor, updates its world transform and renders it.
 * hit tests each registered bone's region bounding box under those transforms and records which
 * bone was hit. clickDispatcher then forwards touch events to the listener stored at that index.
 */
package com.melromex.game.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.melromex.game.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MySpineActor extends Actor {
    /**
     * Parallel to boneNames: the listener at index i belongs to the bone named at index i.
     */
    private ArrayList<ClickListener> clickListeners = new ArrayList<ClickListener>();
    private ArrayList<String> boneNames = new ArrayList<String>();
    private HashMap<String, Vector2> boneOffsets = new HashMap<String, Vector2>();
    protected SkeletonRenderer renderer;
    protected Skeleton skeleton;
    protected boolean clip;
    protected AnimationState state;

    private float[] worldVertices = new float[8];
    private Rectangle boundingRect = new Rectangle();
    /**
     * Index into boneNames and clickListeners of the bone found by the last hit call, or -1 when
     * none was found.
     */
    private int selectedIndex = -1;
    private ClickListener clickDispatcher = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning false when no bone was hit declines the touch, so the dispatcher gets no
            // touchUp for it.
            if (selectedIndex < 0 || selectedIndex >= clickListeners.size())
                return false;
            // Forwarding touchDown and touchUp lets the bone's ClickListener run its own press
            // tracking.
            ClickListener listener = clickListeners.get(selectedIndex);
            if(listener != null)
                listener.touchDown(event, x, y, pointer, button);
            return true;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (selectedIndex < 0 || selectedIndex >= clickListeners.size())
                return;
            ClickListener listener = clickListeners.get(selectedIndex);
            if(listener != null)
                listener.clicked(event, x, y);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (selectedIndex < 0 || selectedIndex >= clickListeners.size())
                return;
            ClickListener listener = clickListeners.get(selectedIndex);
            if(listener != null)
                listener.touchUp(event, x, y, pointer, button);
        }
    };

    public MySpineActor(SkeletonRenderer renderer, SkeletonData data) {
        this.renderer = renderer;
        skeleton = new Skeleton(data);
        state = new AnimationState(new AnimationStateData(data));
        addListener(clickDispatcher);
    }

    public MySpineActor(SkeletonRenderer renderer, String name) {
        // Takes the skeleton and animation state from a MySpineStatus built around SkeletonData
        // that must already be loaded in the shared asset manager under name.
        MySpineStatus status = new MySpineStatus((SkeletonData) AssetsUtils.getManager().get(name));
        this.renderer = renderer;
        skeleton = status.skeleton;
        state = status.animationState;
        addListener(clickDispatcher);
    }

    public MySpineActor(SkeletonRenderer renderer, String fileName, float x, float y, float w, float h) {
        this(renderer, fileName);
        setSize(w, h);
        setPosition(x, y, Align.center);
    }

    public MySpineActor(SkeletonRenderer renderer, String fileName, String skinName) {
        this(renderer, fileName);
        MySpineActor.this.getSkeleton().setSkin(skinName);
    }

    public MySpineActor(SkeletonRenderer renderer, String fileName, String skinName, float x, float y, float w, float h) {
        this(renderer, fileName, x, y, w, h);
        if (skinName != null) {
            skeleton.setSkin(skinName);
        }
    }

    public MySpineActor(SkeletonRenderer renderer, MySpineStatus status) {
        this.renderer = renderer;
        skeleton = status.skeleton;
        state = status.animationState;
        addListener(clickDispatcher);
    }

    public MySpineActor(SkeletonRenderer renderer, Skeleton skeleton, AnimationState state) {
        this.renderer = renderer;
        this.skeleton = skeleton;
        this.state = state;
        addListener(clickDispatcher);
    }

    /**
     * Leaves renderer, skeleton and state null and adds no click dispatcher; MySpineActorPool
     * fills these in through the setters.
     */
    public MySpineActor() {

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Hidden actors keep their animation paused where it was.
        if (!isVisible()) return;
        state.update(delta);
        state.apply(skeleton);
    }

    /**
     * A name that is already registered is ignored, so the first listener and offset for that bone
     * stay. offset.x and offset.y scale the hit box's width and height about its center.
     */
    public void addBoneClickListener(String name, Vector2 offset, ClickListener listener) {
        for(int i=0; i<boneNames.size();i++){
            if(boneNames.get(i).equals(name)){
                return;
            }
        }
        boneOffsets.put(name, offset);
        boneNames.add(name);
        clickListeners.add(listener);
    }

    /**
     * Same as the offset version, but stores no offset; a duplicate name is ignored.
     */
    public void addBoneClickListener(String name, ClickListener listener) {
        for(int i=0; i<boneNames.size();i++){
            if(boneNames.get(i).equals(name)){
                return;
            }
        }
        boneNames.add(name);
        clickListeners.add(listener);
    }

    public void clearBoneClickListeners() {
        boneNames.clear();
        clickListeners.clear();
    }

    public Vector2 touchTemp = new Vector2();

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Array<Slot> slots = skeleton.getSlots();
        selectedIndex = -1;
        // selectedIndex is reset before this early return, so a bone from an earlier hit is not
        // dispatched to.
        if ((touchable && getTouchable() != Touchable.enabled) || !isVisible()) return null;
        for (int i = 0; i < boneNames.size(); i++) {
            String name = boneNames.get(i);
            Bone bone = skeleton.findBone(name);
            RegionAttachment region = null;
            // Only the first slot on the bone that has an attachment counts; if that attachment is
            // not a RegionAttachment, the bone gets no hit box.
            for (int j = 0; j < slots.size; j++) {
                Slot slot = slots.get(j);
                if (slot.getBone() == bone && slot.getAttachment() != null) {
                    if (slot.getAttachment() instanceof RegionAttachment) {
                        region = (RegionAttachment) slot.getAttachment();
                    }
                    break;
                }
            }
            if (region != null) {
                // Writes the four corners as eight floats, using the bone world transform from the
                // last updateWorldTransform, which draw performs.
                region.computeWorldVertices(bone, worldVertices, 0, 2);
                getBoundingRectangle(worldVertices, boundingRect);
                // The skeleton is positioned in the parent's coordinates, so subtracting the
                // actor's position puts the box in the local coordinates that hit receives.
                boundingRect.x -= getX();
                boundingRect.y -= getY();
                if (boneOffsets.containsKey(name)) {
                    Vector2 temp = boneOffsets.get(name);
                    float w = boundingRect.getWidth() * temp.x;
                    float h = boundingRect.getHeight() * temp.y;
                    // Resizes the box about its center: a 40 by 20 box with offset (1.5, 2)
                    // becomes 60 by 40 and moves 10 left and 10 down.
                    boundingRect.set(boundingRect.x - (w - boundingRect.getWidth()) / 2, boundingRect.y - (h - boundingRect.getHeight()) / 2, w, h);
                }
                if (boundingRect.contains(touchTemp.set(x, y))) {
                    selectedIndex = i;
                    return this;
                }
            }
        }
        // No bone matched, so selectedIndex stays -1 and the plain actor-bounds test decides; a
        // touch accepted this way reaches the dispatcher but is not forwarded.
        return super.hit(x, y, touchable);
    }

    /**
     * Fills boundingRectangle with the axis-aligned box around the x,y pairs in vertices; the
     * array needs at least one pair.
     */
    public static void getBoundingRectangle(float[] vertices, Rectangle boundingRectangle) {
        float minX = vertices[0];
        float minY = vertices[1];
        float maxX = vertices[0];
        float maxY = vertices[1];
        for (int i = 2, n = vertices.length; i < n; i += 2) {
            if (minX > vertices[i]) minX = vertices[i];
            if (minY > vertices[i + 1]) minY = vertices[i + 1];
            if (maxX < vertices[i]) maxX = vertices[i];
            if (maxY < vertices[i + 1]) maxY = vertices[i + 1];
        }

        boundingRectangle.x = minX;
        boundingRectangle.y = minY;
        boundingRectangle.width = maxX - minX;
        boundingRectangle.height = maxY - minY;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = skeleton.getColor();
        float oldAlpha = color.a;
        // Multiplies in the parent and actor alpha for this draw only; the old alpha is put back
        // at the end, so repeated frames do not compound it.
        skeleton.getColor().a *= parentAlpha * getColor().a;
        int oldBlendDst = batch.getBlendDstFunc();
        int oldBlendSrc = batch.getBlendSrcFunc();

        skeleton.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
        skeleton.updateWorldTransform();
        if (clip) {
            // Flushing before clipBegin keeps sprites already batched outside the clip. Flushing
            // again before clipEnd renders the skeleton's vertices while the clip is still active.
            batch.flush();
            clipBegin();
            if (batch instanceof PolygonSpriteBatch)
                renderer.draw((PolygonSpriteBatch) batch, skeleton);
            else
                renderer.draw(batch, skeleton);
            batch.flush();
            clipEnd();
        } else {
            if (batch instanceof PolygonSpriteBatch)
                renderer.draw((PolygonSpriteBatch) batch, skeleton);
            else
                renderer.draw(batch, skeleton);
        }

        // The renderer can change the batch blend function per slot, so the caller's blend
        // function is restored.
        batch.setBlendFunction(oldBlendSrc, oldBlendDst);
        color.a = oldAlpha;
    }

    /**
     * Same as draw, except the skeleton origin sits at the actor's bottom center and the actor's
     * own alpha is not applied.
     */
    public void drawSpecial(Batch batch, float parentAlpha) {
        Color color = skeleton.getColor();
        float oldAlpha = color.a;
        skeleton.getColor().a *= parentAlpha;
        int oldBlendDst = batch.getBlendDstFunc();
        int oldBlendSrc = batch.getBlendSrcFunc();

        skeleton.setPosition(getX() + getWidth() / 2, getY());
        skeleton.updateWorldTransform();
        if (clip) {
            batch.flush();
            clipBegin();
            if (batch instanceof PolygonSpriteBatch)
                renderer.draw((PolygonSpriteBatch) batch, skeleton);
            else
                renderer.draw(batch, skeleton);
            batch.flush();
            clipEnd();
        } else {
            if (batch instanceof PolygonSpriteBatch)
                renderer.draw((PolygonSpriteBatch) batch, skeleton);
            else
                renderer.draw(batch, skeleton);
        }

        batch.setBlendFunction(oldBlendSrc, oldBlendDst);
        color.a = oldAlpha;
    }


    public SkeletonRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(SkeletonRenderer renderer) {
        this.renderer = renderer;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    public AnimationState getAnimationState() {
        return state;
    }

    public void setAnimationState(AnimationState state) {
        this.state = state;
    }

    public void setAnimation(String name) {
        setAnimation(name, true, 0);
    }

    public void setAnimation(String name, boolean loop) {
        setAnimation(name, loop, 0);
    }

    /**
     * Replaces whatever is playing on trackIndex; the shorter overloads use track 0, and the
     * one-argument form loops.
     */
    public void setAnimation(String name, boolean loop, int trackIndex) {
        state.setAnimation(trackIndex, name, loop);
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }
}
