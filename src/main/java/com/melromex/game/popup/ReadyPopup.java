package com.melromex.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.utils.AssetsUtils;

/**
 * Singleton "tap to play" overlay; open and openNow lazily create it, close removes and forgets
 * it.
 */
public class ReadyPopup {
	private static ReadyPopup instance;
	private Group group;
	private Actor tapActor;
	private ReadyPopup() {
		group = AssetsUtils.getInstance().getManagerUIEditor("res/ready_14.json").createGroup();
		tapActor = group.findActor("tap_to_pla");
		// Pulses forever: 1.05 over 0.2s, back to 1 over 0.45s, a 0.65s cycle.
		tapActor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f), Actions.scaleTo(1f, 1f, 0.45f))));
		group.setVisible(false);
		Actor bg = group.findActor("bg");
		bg.setTouchable(Touchable.enabled);	
		bg.addListener(new ReadyTapListener(this));
		group.findActor("bg").setScale(MainGame.getViewport().getModScale());
	}
	
	public static void close() {
		if(instance != null) {
			instance.group.setVisible(false);
			instance.group.remove();
			instance = null;
		}
	}
	
	public static ReadyPopup getInstance() {
		return instance;
	}

	public static boolean isOpen() {
		if(instance == null)
			return false;
		return instance.group.getParent() != null;
	}
	public static void open(Group parent) {
		// A panel already on a parent is left where it is, even if a different parent is passed.
		if(isOpen())
			return;
		if(instance == null) {
			instance = new ReadyPopup();
			parent.addActor(instance.group);
			instance.group.setVisible(true);
		} else
			parent.addActor(instance.group);
	}
	
	/**
	 * TRAP: This method will load UI and assets!
	 */
	public static void openNow(Group parent) {
		if(instance == null)
			instance = new ReadyPopup();
		instance.group.setVisible(true);
		parent.addActor(instance.group);
	}
	
	public static void ready() {
		if(instance == null)
			return;
		
		// clear() drops the pulse action, and disabling the group blocks taps until
		// start runs.
		instance.tapActor.clear();
		instance.group.setTouchable(Touchable.disabled);
		instance.tapActor.setScale(0.1f);
		instance.tapActor.setVisible(false);
	}
	
	public static void start() {
		if(instance == null)
			return;
		
		instance.tapActor.setVisible(true);
		instance.group.setTouchable(Touchable.enabled);
		// One eased pop, then the same 0.65s pulse as the constructor.
		instance.tapActor.addAction(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, 0.45f), Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f), Actions.scaleTo(1f, 1f, 0.45f)))));
	}
	
	public Group getReadyGroup() {
		return group;
	}

	/**
	 * The ReadyPopup argument is ignored; the listener uses ReadyPopup's static state.
	 */
	static class ReadyTapListener extends ClickListener {
		
		ReadyTapListener(ReadyPopup readyPopup) {
		}
		
		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			// Dropping the singleton first means the next open or openNow creates a fresh popup;
			// gameState then starts play.
			ReadyPopup.close();
			MainGame.setGameState(GameState.gameState);
		}
	}
}
