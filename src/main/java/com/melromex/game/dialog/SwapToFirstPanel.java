package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.listener.SelfScalePressListener;

/**
 * Switches the record dialog to its first page by swapping which page group is attached.
 */
class SwapToFirstPanel extends SelfScalePressListener {
	final RecordDialog switcher;
	final Actor target;
	
	SwapToFirstPanel(RecordDialog panel, Actor actor) {
		switcher = panel;
		target = actor;
		setTargets(null, target, null, null);
	}
	
	@Override
	public void onClick() {
		switcher.record1Panel.setVisible(true);
		switcher.record2Panel.setVisible(false);
		// The parent is read before remove(), since remove() detaches the page and its parent is
		// then lost.
		Group root = switcher.record2Panel.getParent();
		switcher.record2Panel.remove();
		root.addActor(switcher.record1Panel);

	}
}
