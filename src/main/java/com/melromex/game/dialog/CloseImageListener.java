package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.listener.ScalePressListener;

class CloseImageListener extends ScalePressListener {
	final RecordDialog owner;
	CloseImageListener (RecordDialog owner, Actor target) {
		super(target);
		this.owner = owner;
		// The press effect targets the owner's "closeIma" actor, so the owner's record2Panel must
		// already contain it.
		setTargets(null, owner.record2Panel.findActor("closeIma"), null, null);
	}

	@Override
	public void onClick () {
		// Closing goes through the static release() rather than through the owner field.
		RecordDialog.release();
	}
}
