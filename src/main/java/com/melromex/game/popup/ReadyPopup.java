package com.melromex.game.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melromex.game.MainGame;
import com.melromex.game.animation.ResourceManager;

/**
 * Singleton "tap to play" overlay; attach and show lazily create it, dispose removes and forgets
 * it.
 */
public class ReadyPanel {
	private static ReadyPanel instance;
	private Group group;
	private Actor tapActor;
	private ReadyPanel() {
		group = ResourceManager.getInstance().loadUi("res/ready_14.json").createGroup();
		tapActor = group.findActor("tap_to_pla");
		// Pulses forever: 1.05 over 0.2s, back to 1 over 0.45s, a 0.65s cycle.
		tapActor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f), Actions.scaleTo(1f, 1f, 0.45f))));
		group.setVisible(false);
		Actor ba = group.findActor("bg");
		ba.setTouchable(Touchable.enabled);	
		ba.addListener(new ReadyTapListener(this));
		group.findActor("bg").setScale(MainGame.getPortraitViewport().getScale());
	}
	
	public static void dispose() {
		if(instance != null) {
			instance.group.setVisible(false);
			instance.group.remove();
			instance = null;
		}
	}
	
	public static ReadyPanel getInstance() {
		return instance;
	}

	public static boolean isShowing() {
		if(instance == null)
			return false;
		return instance.group.getParent() != null;
	}
	public static void attach(Group parent) {
		// A panel already on a parent is left where it is, even if a different parent is passed.
		if(isShowing())
			return;
		if(instance == null) {
			instance = new ReadyPanel();
			parent.addActor(instance.group);
			instance.group.setVisible(true);
		} else
			parent.addActor(instance.group);
	}
	
	/**
	 * TRAP: This method will load UI and assets!
	 */
	public static void show(Group parent) {
		if(instance == null)
			instance = new ReadyPanel();
		instance.group.setVisible(true);
		parent.addActor(instance.group);
	}
	
	public static void resetTap() {
		if(instance == null)
			return;
		
		// clear() drops the pulse action, and disabling the group blocks taps until
		// startTapAnimation runs.
		instance.tapActor.clear();
		instance.group.setTouchable(Touchable.disabled);
		instance.tapActor.setScale(0.1f);
		instance.tapActor.setVisible(false);
	}
	
	public static void startTapAnimation() {
		if(instance == null)
			return;
		
		instance.tapActor.setVisible(true);
		instance.group.setTouchable(Touchable.enabled);
		// One eased pop, then the same 0.65s pulse as the constructor.
		instance.tapActor.addAction(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, 0.45f), Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f), Actions.scaleTo(1f, 1f, 0.45f)))));
	}
	
	public Group getGroup() {
		return group;
	}
}
