package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.listener.ScalePressListener;

class CloseIconButton extends ScalePressListener {
	final RecordDialog switcher;
	
	CloseIconButton(RecordDialog panel, Actor closePredict) {
		super(closePredict);
		switcher = panel;
		// Press scaling targets "closeIma" inside the first record page, not the actor passed in.
		setTargets(null, switcher.record1Panel.findActor("closeIma"), null, null);
	}
	
	@Override
	public void onClick() {
		RecordDialog.release();
	}
}
