/*
 * Builds and plays the tutorial end screen, run by the action chain in TeachController.advance.
 * The work is deferred to the next frame, where it adds a particle effect, pops in the big number,
 * slides in the go button and a congratulation animation, and fades in the text. It then adds the
 * controller's end group to its root. Clicking the go button reports the tutorial duration,
 * removes the group and calls TeachController.finish.
 */
package com.melromex.game.gameplay;

import app.util.Helpers;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.atlas.CoinAnimation;
import com.melromex.game.board.ParticleActor;
import com.melromex.game.listener.ScalePressListener;
import com.melromex.game.sound.SoundManager;

class TeachEndTask implements Runnable {
    /**
     * Shared controller; the task reads and writes its package-private fields directly.
     */
    final TeachController teach;

    TeachEndTask(TeachController teach) {
        this.teach = teach;
    }

    @Override
    public void run() {
        // postRunnable defers the body to the next frame on the render thread, outside the action
        // update that invoked this task.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // AssetManager.get throws if this effect has not been loaded beforehand.
                ParticleEffect particleEffect = ResourceManager.getAssetManager().get("particle/caidai/cddl", ParticleEffect.class);
                ParticleActor goldActor = new ParticleActor(particleEffect);
                goldActor.setPosition(360f, 1270f);
                teach.teachGroup.addActor(goldActor);
                // Same remap as in the controller, y' = scale·y + 2·offsetX − portraitOffsetX, but
                // applied even on 9:16 screens; with scale 1 and both offsets 0, the y of 1270
                // stays 1270.
                float totalHeight = MainGame.getViewport().getScale() * 1280;
                float heightRate = goldActor.getY() / 1280f;
                float forceTop = totalHeight * heightRate;
                float forceBottom = MainGame.getViewport().getOffsetX() + forceTop;
                goldActor.setY(MainGame.getViewport().getOffsetX() - MainGame.getPortraitViewport().getOffsetX() + forceBottom);
                goldActor.effect.start();

                final Actor bigNum = teach.teachGroup.findActor("bigNum");
                // Pops from 0.3 to 1.1 in 0.25 s, then settles to 1.0 in 0.12 s, scaling about its
                // centre.
                bigNum.setScale(0.3f);
                bigNum.setOrigin(Align.center);
                bigNum.addAction(Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.25f, Interpolation.pow2Out),
                        Actions.scaleTo(1.0f, 1.0f, 0.12f, Interpolation.pow2Out)));
                SoundManager.instance.playSound("sound/bigNum.ogg");


                // While hidden, the number's alpha is reset to 1 and its value set to 32.
                teach.progress.setVisible(false);
                teach.progress.getColor().a = 1f;
                teach.progress.setValue(32);
                final Actor bt = teach.teachGroup.findActor("goBt");
                final Actor go = teach.teachGroup.findActor("go_");
                bt.setTouchable(Touchable.enabled);
                // Both are dropped 400 below their layout y; the sequence's arguments carry a 425
                // rise and a 25 fall, a net 400.
                bt.setY(bt.getY() - 400);
                go.setY(go.getY() - 400);
                go.addAction(Actions.sequence(
                        Helpers.bounceSequence(0f, -25f, 0.1f, Interpolation.pow2Out,
                                Actions.moveBy(0, 425f, 0.22f, Interpolation.pow2Out), bt, 0, 425f, 0.22f, Interpolation.pow2Out)
                        ,Actions.moveBy(0, -25f, 0.1f, Interpolation.pow2Out)));

                Actor congrats = teach.teachGroup.findActor("congratula");
                final CoinAnimation coin = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/dice/ci.json");
                float dy = congrats.getY();
                // The spine replaces the "congratula" placeholder at its vertical middle; it
                // starts 350 higher, falls 375 and rises 25, ending on that middle.
                coin.setPosition(360f, dy + congrats.getHeight() / 2);
                congrats.remove();

                teach.teachGroup.addActor(coin);
                coin.getAnimationState().setAnimation(0, "congratulations", false);
                coin.setY(coin.getY() + 350);
                coin.addAction(Actions.sequence(Actions.moveBy(0, -375f, 0.22f, Interpolation.pow2Out),
                        Actions.moveBy(0, 25f, 0.1f, Interpolation.pow2Out)));
                // A looping track fires complete on every loop, so the listener removes itself
                // before switching to the looping "congratulations2"; otherwise each loop would
                // restart that animation.
                coin.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry trackEntry) {
                        coin.getAnimationState().clearListeners();
                        coin.getAnimationState().setAnimation(0, "congratulations2", true);
                    }
                });
                // Names that are not found are skipped; found actors start transparent and fade in
                // over 0.5 s.
                String[] pendingFade = new String[]{"you_just_g", "BitmapFontLabel_7", "BitmapFontLabel_7_0", "BitmapFontLabel_7_0_0"};
                for (String s : pendingFade) {
                    Actor a = teach.teachGroup.findActor(s);
                    if (a != null) {
                        a.getColor().a = 0f;
                        a.addAction(Actions.alpha(1f, 0.5f, Interpolation.pow2In));
                    }
                }
                teach.group.addActor(teach.teachGroup);
                bt.addListener(new ScalePressListener(teach.teachGroup.findActor("goTopBg")) {
                    {
                        setTargets(null, teach.teachGroup.findActor("go_"), null, null);
                    }
                    @Override
                    public void onClick() {
                        // Only a player state of 0 logs the finish event and sets the state to 5.
                        int playerStep = GameStorage.getInstance().getPTS();
                        if (playerStep == 0) {
                            ((PlatformBridge) MainGame.getPlatform()).logEvent("EnterGame", "Player", "Tutorial_Finish");
                            GameStorage.getInstance().setPlayerState(5);
                        }
                        teach.endTime = System.currentTimeMillis();
                        ((PlatformBridge) MainGame.getPlatform()).reportVolume((int) ((teach.endTime - teach.startTime) / 1000L));
                        // The group is removed before finish, which casts the screen and restores
                        // the HUD.
                        teach.teachGroup.remove();
                        TeachController.finish(teach);
                    }
                });

                // Both scores are zeroed again in finish after the click.
                GameStorage.getInstance().putValue("maxScore", 0);
                GameStorage.getInstance().putValue("currentScore", 0);
            }
        });
    }
}
