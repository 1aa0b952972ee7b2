package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.listener.SelfScalePressListener;

/**
 * Switches the record dialog to its second page; the parent of the first page must be read before
 * it is removed.
 */
class SwapToSecondPanel extends SelfScalePressListener {
	final RecordDialog switcher;
	final Actor target;
	
	SwapToSecondPanel(RecordDialog panel, Actor actor) {
		switcher = panel;
		target = actor;
		setTargets(null, target, null, null);
	}
	
	@Override
	public void onClick() {
		switcher.record2Panel.setVisible(true);
		switcher.record1Panel.setVisible(false);
		Group root = switcher.record1Panel.getParent();
		switcher.record1Panel.remove();
		root.addActor(switcher.record2Panel);
	}
}
