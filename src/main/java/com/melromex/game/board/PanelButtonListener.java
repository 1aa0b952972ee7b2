/*
 * Opens hammer use from the panel button in mode 1. With no hammers left, a click shows
 * AxeGainDialog under mode 5. Otherwise it pauses the dragger, enters mode 6, slides and fades in
 * the second panel, and starts the cannon and line spines. It also records the selected item's
 * cost and the board's points on the HammerItem, then shows the hint. Presses outside mode 1 are
 * refused in touchDown, and every press clears the board's selection.
 */
package com.melromex.game.board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.dialog.AxeGainDialog;
import com.melromex.game.listener.ScalePressListener;

class PanelButtonListener extends ScalePressListener {
    final HammerItem screen;

    final Board board;
    final Group panel2;

    PanelButtonListener(HammerItem hammerItem, Actor actor, Board board, Group panel) {
        super(actor);
        this.screen = hammerItem;
        this.board = board;
        this.panel2 = panel;
        this.setTargets(null, hammerItem.cannonSpine, null, null);
    }

    @Override
    public void onClick() {
        this.screen.board.clearSelection();
        if (MainGame.getGameMode() == 1) {
            // Counted on every click in mode 1, whether or not hammers remain.
            GameStorage.getInstance().incrementClickHammer();
            if (this.screen.hammerCount <= 0) {
                MainGame.setGameMode((byte)5);
                AxeGainDialog.show(this.board.getParent(), this.screen);
            } else {
                this.board.getDragger().pause();
                MainGame.setGameMode((byte)6);
                this.panel2.setVisible(true);
                Actor panel = this.panel2;
                // The panel keeps its x and slides so that its top lands on panelY. For example,
                // panelY 900 and height 300 give y 600.
                float targetX = panel.getX();
                float targetY = this.screen.panelY - this.panel2.getHeight();
                panel.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, 0.3F, Interpolation.pow2Out)));
                // Alpha is zeroed before the fade's first frame, so the panel fades in from 0 over
                // 0.15 s, half the 0.3 s slide.
                this.panel2.getColor().a = 0.0F;
                this.panel2.addAction(Actions.alpha(1.0F, 0.15F, Interpolation.pow2Out));
                this.screen.cannonSpine.getAnimationState().setAnimation(0, "animation2", false);
                // After one play of animation2, this listener clears itself along with any others
                // and loops animation3.
                this.screen.cannonSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        screen.cannonSpine.getAnimationState().clearListeners();
                        screen.cannonSpine.getAnimationState().setAnimation(0, "animation3", true);
                    }
                });
                this.screen.spent = this.screen.board.getSelectedItem().getCost();
                this.screen.pointsGained = this.screen.board.getPoints();
                this.screen.hammerBg.setVisible(true);
                this.screen.lineSpine.setVisible(true);
                this.screen.lineSpine.playAnimation("animation", false, 0);
                HammerItem.showHint(this.screen, this.board);
            }
        }

    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        this.screen.board.clearSelection();
        return MainGame.getGameMode() != 1 ? false : super.touchDown(event, x, y, pointer, button);
    }
}
