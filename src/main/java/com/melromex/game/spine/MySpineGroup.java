/*
 * Wraps one MySpineActor in a scene2d Group so a Spine skeleton can be placed, sized and
 * transformed as a group. Every constructor creates the actor and adds it as the group's child,
 * and the other methods forward to that actor. Renderer, skeleton, animation state, playback and
 * clipping all live on the actor, so changes made through the group or the actor affect the same
 * state.
 */
package com.melromex.game.spine;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class MySpineGroup extends Group{
	/**
	 * Every constructor sets this before anything else, so the forwarding methods never see it
	 * unset; it is protected so subclasses can use it directly.
	 */
	protected MySpineActor actor;
	/**
	 * 缺省情况下，组的大小可以任由其子元素的大小来决定
	 */
	public MySpineGroup(SkeletonRenderer renderer, Skeleton skeleton, AnimationState state){
		actor = new MySpineActor(renderer,skeleton,state);
		addActor(actor);
	}
	public MySpineGroup(SkeletonRenderer renderer,SkeletonData skeletonData){
		actor = new MySpineActor(renderer,skeletonData);
		addActor(actor);
	}
	public MySpineGroup(SkeletonRenderer renderer,String  skeletonDataKey){
		actor = new MySpineActor(renderer,skeletonDataKey);
		addActor(actor);
	}
	public MySpineGroup(SkeletonRenderer renderer,String  skeletonDataKey,float width,float height){
		this(renderer,skeletonDataKey);
    	// Gives the actor and the group the same size, each with a centred origin, so scaling or
    	// rotating either one pivots around the middle of the skeleton's box.
    	actor.setSize(width, height);
    	actor.setOrigin(Align.center);
    	this.setSize(width,height);
    	this.setOrigin(Align.center);
	}
	/**
	 * Sets the same size as the width/height constructor, then centres the group on (x, y); e.g.
	 * x=100, y=50, width=40, height=20 puts the group's lower-left corner at (80, 40).
	 */
	public MySpineGroup(SkeletonRenderer renderer,String  skeletonDataKey,float x,float y,float width,float height){
		actor = new MySpineActor(renderer, skeletonDataKey);
		addActor(actor);
		//先设定大小
    	actor.setSize(width, height);
    	actor.setOrigin(Align.center);
    	this.setSize(width, height);
    	this.setOrigin(Align.center);
    	// Must follow setSize, because Align.center positioning uses the current width and height;
    	// at zero size the lower-left corner would land on (x, y).
    	this.setPosition(x, y,Align.center);
	}
	public MySpineGroup(SkeletonRenderer renderer,MySpineStatus status){
		actor = new MySpineActor(renderer,status);
		addActor(actor);
	}
	
	/**
	 * 返回渲染器
	 */
	public SkeletonRenderer getRenderer(){
		return actor.getRenderer();
	}
	/**
	 * 设定渲染器
	 */
	public void setRenderer(SkeletonRenderer renderer){
		actor.setRenderer(renderer);
	}
	/**
	 * 获取骨架
	 */
	public Skeleton getSkeleton(){
		return actor.getSkeleton();
	}
	/**
	 * 设定骨架
	 */
	public void setSkeleton(Skeleton skeleton){
		actor.setSkeleton(skeleton);
	}
	/**
	 * 获取动画状态器
	 */
	public AnimationState getAnimationState(){
		return actor.getAnimationState();
	}
	/**
	 * 播放骨骼动画，默认播放器0，默认循环
	 * @param name
	 */
	public void setAnimation(String name){
		actor.setAnimation(name,true, 0);
	}
	/**
	 * 播放骨骼动画,默认播放器0
	 * @param name
	 */
	public void setAnimation(String name,boolean loop){
		actor.setAnimation(name,loop, 0);
	}
	/**
	 * 设定播放动画
	 * @param name
	 */
	public void setAnimation(String name, boolean loop, int trackIndex){
		actor.setAnimation(name,loop, trackIndex);
	}
	/**
	 * 设定骨架状态数据,动画状态机
	 * @param animationState
	 */
	public void setAnimationState(AnimationState animationState){
		actor.setAnimationState(animationState);
	}
	/**
	 * 是否裁剪
	 */
	public void setClip(boolean clip){
		actor.setClip(clip);
	}
	
	/**
	 * Exposes the inner actor for operations the group does not forward.
	 */
	public MySpineActor getActor(){
		return actor;
	}
	
}
