/*
 * Draws and animates a drop-and-merge card grid of 6 rows by 5 columns and turns touches into card
 * drops. DataModel holds the cell values; the cards array shows them at the fixed positions in
 * locations, and short-lived pooled cards and particle actors animate moves over the grid. A touch
 * layer slides the top card between columns and drops it into the lowest free cell of its column.
 * The GameListener callbacks turn their step or index arguments into delays of 0.23 s per step, so
 * moves, refreshes, vibration and the next top card play in order. Combo and new-high-score spine
 * animations decide when moveState goes back to gameState.
 */
package com.melromex.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.FlushablePool;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameListener;
import com.melromex.game.GameState;
import com.melromex.game.Logic;
import com.melromex.game.MainGame;
import com.melromex.game.data.Data;
import com.melromex.game.data.DataModel;
import com.melromex.game.data.Location;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.popup.PausePopup;
import com.melromex.game.popup.ReadyPopup;
import com.melromex.game.popup.RewardBigNumPopup;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PreferencesUtil;
import com.melromex.game.utils.SpeedControlUtil;

import java.util.HashMap;

/**
 * Besides drawing the grid, the group owns the falling top card, the merge effects and an
 * invisible touch layer, and it answers GameListener callbacks.
 */
public class GameGroup extends Group implements GameListener {
	/**
	 * Grid views indexed [row][col]; row 0 sits at y = verticalMargin, at the bottom, and row 5 is
	 * the highest, nearest the top card at y 731.
	 */
	Card[][] cards;
	/**
	 * Bottom-left position of every cell, computed once in the constructor and used as the target
	 * of every move and drop.
	 */
	Location[][] locations;
	/**
	 * Gray copy of the grid, created on the first showGrayCard call and only added to the group
	 * while it is shown.
	 */
	private Card[][] grayCards;
	DataModel dataModel;
	/**
	 * Temporary overlay cards that slide or blink over the grid; each user returns its card here
	 * once the animation ends.
	 */
	FlushablePool<Card> cardPool = new FlushablePool<Card>() {
		@Override
		protected com.melromex.game.actor.Card newObject() {
			return new Card();
		}
	};
	TopCard topCard;
	private Image twinkleBg;
	/**
	 * Grid size in cells, used as loop bounds; the arrays themselves are sized 6 by 5.
	 */
	private final float baseWidth = 5.0f;
	private final float baseHeight = 6.0f;
	/**
	 * Effect actors for merges that reach 1024 or more; all of them copy the boom1024 effect, and
	 * the pool starts with capacity 2.
	 */
	FlushablePool<MyParticleActor> particlePool = new FlushablePool<MyParticleActor>(2) {
		@Override
		protected MyParticleActor newObject() {
			ParticleEffect pe = new ParticleEffect(AssetsUtils.getManager().get("particle/merge/boom1024", ParticleEffect.class));
			return new MyParticleActor(pe);
		}
	};
	/**
	 * comboCount counts distinct move steps since the last reset; maxMoveIndex is the highest step
	 * counted so far, and -1 means none.
	 */
	int comboCount = 0;
	int maxMoveIndex = -1;
	private float horizontalMargin = 3;
	private float verticalMargin = 3;
	/**
	 * Invisible 604 by 850 actor that receives every grid touch; it is kept in front of the cards
	 * so it is hit first.
	 */
	Actor listenerActor;
	/**
	 * One effect actor for each merge value from 2 to 512, reused for every merge of that value.
	 */
	HashMap<Integer, MyParticleActor> particleEffects;
	/**
	 * True once a drop has started; touches are ignored while it is set.
	 */
	public boolean isDrop;
	/**
	 * New-high-score animation; it is set to null after it has played, and gameInit creates it
	 * again.
	 */
	MySpineActor tanziSpine;

	MySpineActor amazingSpine;

	public GameGroup(Group uiroot) {
		dataModel = new DataModel();
		twinkleBg = (Image)uiroot.findActor("twinkleBg");
		twinkleBg.remove();
		addActor(twinkleBg);

		// The backgrounds are moved into this group before the cards are added, so the cards draw
		// over them.
		Actor bg1 = uiroot.findActor("bg1");
		Actor bg2 = uiroot.findActor("bg2");
		Actor bg3 = uiroot.findActor("bg3");
		bg1.remove();
		bg2.remove();
		bg3.remove();
		addActor(bg1);
		addActor(bg2);
		addActor(bg3);

		cards = new Card[6][5];
		locations = new Location[6][5];
		for (int i = 0; i < baseHeight; i++) {
			for (int j = 0; j < baseWidth; j++) {
				locations[i][j] = new Location();
				cards[i][j] = new Card();
				cards[i][j].setOrigin(1);
				// Each column is one pitch of margin plus card width further right. With card
				// width w, column 2 sits at 3 + 2 * (3 + w). Rows are laid out the same way using
				// the card height.
				locations[i][j].x = horizontalMargin + (horizontalMargin + cards[i][j].getWidth())
						* j;
				locations[i][j].y = verticalMargin + (verticalMargin + cards[i][j].getHeight()) * i;
				cards[i][j].setPosition(locations[i][j].x, locations[i][j].y);
				cards[i][j].setScale(1, 1);
				addActor(cards[i][j]);
			}
		}

		topCard = new TopCard();
		// The top card waits above the grid at y 731, lined up with column 0.
		topCard.setPosition(locations[0][0].x, 731);
		topCard.setScale(1, 1);
		topCard.setToAnotherCard(0);
		addActor(topCard);

		listenerActor = new Actor();
		listenerActor.setSize(604, 850);
		addActor(listenerActor);

		// readData sets the top card's x and value, so it has to run after topCard exists. The
		// updateCard(0) call below redraws the grid from the model after 0.23 s.
		readData();
		SpeedControlUtil.readData(uiroot);
		updateCard(0);
		// The tanzi spine is loaded unless a saved game is being resumed whose moreHighScore flag
		// is set, or whose current score equals a nonzero max score.
		if ((PreferencesUtil.getInstance().getNativeGameState() != GameState.gameState 
        		|| (!PreferencesUtil.getInstance().moreHighScore 
        				&& (PreferencesUtil.getInstance().getCurrentScore() != PreferencesUtil.getInstance().getMaxScore() 
        				|| PreferencesUtil.getInstance().getMaxScore() == 0)))
        		&& tanziSpine == null) {
			tanziSpine = new MySpineActor(MainGame.getSmr(), "spine/medal/tanzi.json");
        }
		
		amazingSpine = new MySpineActor(MainGame.getSmr(), "spine/guli/guli.json");
        amazingSpine.setVisible(false);
        amazingSpine.setPosition(301, 446);
        // Placed just below the touch layer, so the touch layer stays above it.
        addActorBefore(listenerActor, amazingSpine);
        
		particleEffects = new HashMap<Integer, MyParticleActor>();
		// Loads the effects for values 2, 4, 8 and so on up to 512; 1024 and above come from
		// particlePool.
		int value = 2;
		while (value < 1024) {
			MyParticleActor pa = new MyParticleActor(AssetsUtils.getManager().get(
					"particle/merge/boom" + value, ParticleEffect.class));
			particleEffects.put(value, pa);
			value = (value << 1);
		}
		
		// Brought to the front last, after the spine and all cards have been added.
		listenerActor.toFront();
		
		listenerActor.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning false here means this listener gets no drag or up events for that
				// touch.
				if(topCard.isPause() || isDrop || MainGame.getGameState() == GameState.firstUnlockState){
					return false;
				}
				snapToColumn(x);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				snapToColumn(x);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (topCard.isPause() || isDrop) {
					return;
				}
				if (snapToColumn(x)) {
					// This is the highest filled row in the top card's column. The card lands one
					// row above it, and a result of 5 means the column is full.
					final int row = getNonZeroRow();
					if (row + 1 >= 6) {
						return;
					}
					isDrop = true;
					topCard.pause();
					// The state from before the drop is kept so it can be restored once every
					// action on the top card has finished.
					final byte prevState = (byte) MainGame.getGameState();
					MainGame.setGameState(GameState.moveState);
					int col = getCol(topCard.getX());
					twinkleStart(col, topCard.getValue());
					// The fall time is the distance divided by 3666 units per second. For an empty
					// column the target is row 0 at y 3, so t = (731 - 3) / 3666, about 0.2 s.
					float t = (topCard.getY() - locations[row + 1][col].y) / (3666f);
					// The drop sound plays after t seconds, when the card reaches its lowest
					// point.
					topCard.addAction(Actions.delay(t, Actions.run(new Runnable() {
						
						@Override
						public void run() {
							SoundPlayer.instance.playsound("sound/drop.ogg");
						}
					})));
					// The card falls 5.85 units past its cell with accelerating easing, then
					// settles back up in 0.07 s.
					topCard.addAction(Actions
							.sequence(
									Actions.moveTo(locations[row + 1][col].x, locations[row + 1][col].y
											- 5.85f, t, Interpolation.pow2In),
									Actions.moveTo(locations[row + 1][col].x, locations[row + 1][col].y, 0.06999999f)));
					// Actions.after waits for every action already on the top card, so the state
					// is restored only after the card has settled.
					topCard.addAction(Actions.after(Actions.run(new Runnable() {
						@Override
						public void run() {
							MainGame.setGameState(prevState);
						}
					})));
				}

			}
			
			// Moves the top card to the column under x unless a filled card blocks the way; returns whether it moved
			private boolean snapToColumn(float x){
				int col = getCol(x);
				int lastCol = getCol(topCard.getX());
				if(lastCol == col){
					return true;
				}else if(lastCol < col){
					// Checks every column from the current one to the target, both ends included.
					// A filled cell whose top is above the top card's bottom blocks the move, so
					// the card cannot pass through a higher stack.
					for(int i = lastCol; i <= col;i++){
						for(int row = 5; row >= 0; row--){
							if(dataModel.getData()[row][i] != 0 && cards[row][i].getTop() > topCard.getY()){
								return false;
							}
						}
					}
				}else{
					for(int i = lastCol; i >= col;i--){
						for(int row = 5; row >= 0; row--){
							if(dataModel.getData()[row][i] != 0 && cards[row][i].getTop() > topCard.getY()){
								return false;
							}
						}
					}
				}
				// All rows of a column share an x, so row 0's cell gives the column position.
				topCard.setLocation(cards[0][col].getX());
				return true;
			}
		});
	}

	/**
	 * A saved grid, score, top-card x and top-card value are restored only when the saved state is
	 * gameState.
	 */
	public void readData() {
		if (PreferencesUtil.getInstance().getNativeGameState() == GameState.gameState) {
			dataModel.setData(PreferencesUtil.getInstance().getData());
			dataModel.setCurrentScore(PreferencesUtil.getInstance().getCurrentScore());
			topCard.setX(PreferencesUtil.getInstance().getTopCardX());
			topCard.setToAnotherCard(PreferencesUtil.getInstance().getTopCardValue());
		}
	}

	public void twinkleStart(int col, int value) {
		// The highlight goes on the column's bottom cell, raised 3 units, and is tinted with the
		// dropped value's color. Actions.alpha with no duration makes it fully opaque on the next
		// act.
		twinkleBg.setPosition(locations[0][col].x, locations[0][col].y + 3);
		twinkleBg.setColor(AssetsUtils.getInstance().getColor(value));
		twinkleBg.getColor().a = 0;
		twinkleBg.setVisible(true);
		twinkleBg.addAction(Actions.alpha(1));
	}

	@Override
	public void gameInit() {
		dataModel.dataInit();
		for (int i = 0; i < baseHeight; i++) {
			for (int j = 0; j < baseWidth; j++) {
				cards[i][j].setBgImage(AssetsUtils.getInstance().getCardsTexture(0));
				cards[i][j].setPosition(locations[i][j].x, locations[i][j].y);
			}
		}
		// The high-score animation is set to null after it plays, so it is created again for the
		// new game.
		if(tanziSpine == null){
			tanziSpine = new MySpineActor(MainGame.getSmr(), "spine/medal/tanzi.json");
		}
		
		amazingSpine.setVisible(false);
		comboCount = 0;
		maxMoveIndex = -1;
		listenerActor.toFront();
		topCard.setVisible(true);
	}

	@Override
	public void gameRestart(final int value, int index) {
		// The new top card starts 1.5 steps after the step given by index; for index 0 that is
		// 0.345 s.
		addAction(Actions.delay(0.23f * (index + 1.5f), Actions.run(new Runnable() {

			@Override
			public void run() {
				topCard.setY(731);
				topCard.setToAnotherCard(value);
				topCard.start();
			}
		})));
	}

	@Override
	public void vibrate(final long duration, int index) {
		// Fires 0.06 s before the updateCard refresh for the same index. For index 0 that is 0.17
		// s, against 0.23 s for the refresh.
		addAction(Actions.delay(0.23f * (index + 1) - 0.06f, Actions.run(new Runnable() {
			@Override
			public void run() {
				MainGame.vibrate(duration);
			}
		})));
	}

	@Override
	public void gameRevive() {
		int[][] data = dataModel.getData();
		for (int i = 5; i >= 3; i--) {
			for (int j = 0; j < baseWidth; j++) {
				if (data[i][j] != 0) {
					final Card card = cardPool.obtain();
					card.setPosition(locations[i][j].x, locations[i][j].y);
					card.setBgImage(AssetsUtils.getInstance().getCardsTexture(data[i][j]));
					card.clearActions();
					addActor(card);
					// The blink lasts 0.2 + 0.35 + 0.28 + 0.35 = 1.18 s, and then the overlay is
					// returned to the pool.
					card.addAction(Actions.sequence(Actions.delay(0.2f),
							Actions.fadeOut(0.35f), Actions.fadeIn(0.28f),
							Actions.fadeOut(0.35f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									card.remove();
									// Full alpha is restored before the card goes back to the
									// pool, because addMoveAction reuses pooled cards without
									// resetting their alpha.
									card.getColor().a = 1;
									cardPool.free(card);
								}
							})));

				}
			}
		}

		// After 1.3 s, when the blink is over, the top card grows from scale 0 to 1 in 0.1 s.
		topCard.addAction(Actions.sequence(Actions.delay(1.3f), Actions.run(new Runnable() {
			@Override
			public void run() {
				topCard.setScale(0);
				topCard.setVisible(true);
			}
		}), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
			@Override
			public void run() {
				// Play resumes only when neither the pause popup nor the ready popup is open.
				if (!PausePopup.isOpen() && !ReadyPopup.isOpen()) {
					MainGame.setGameState(GameState.gameState);
				}
			}
		})));

	}

	@Override
	public void addMoveAction(final Data from, final Data to, int step, final boolean isDrop,
			final boolean movedUp) {
		// Each step index is counted once as a combo, even when several moves share that step.
		// Moves with isDrop are never counted.
		if (!isDrop && step > maxMoveIndex) {
			maxMoveIndex = step;
			comboCount++;
		}
		// The move is scheduled on the source cell after 0.23 s per step, so step 2 starts at 0.46
		// s. An updateCard refresh that clears that cell's actions first cancels the move.
		cards[from.x][from.y].addAction(Actions.delay(0.23f * step, Actions.run(new Runnable() {
			@Override
			public void run() {
				final Card card = cardPool.obtain();
				card.setPosition(locations[from.x][from.y].x, locations[from.x][from.y].y);
				card.setBgImage(AssetsUtils.getInstance().getCardsTexture(to.z));
				card.clearActions();
				addActorAfter(listenerActor, card);
				// The source cell is blanked at once, and the overlay carries the new value to.z
				// to the destination in 0.11 s.
				cards[from.x][from.y].setBgImage(AssetsUtils.getInstance().getCardsTexture(0));
				float tox = locations[to.x][to.y].x;
				float toy = locations[to.x][to.y].y;
				if (isDrop) {
					// With isDrop the overlay stays on top and remains at its target for 0.12 s
					// before it is removed. In the other modes it goes behind the grid and is
					// removed as soon as it arrives.
					card.addAction(Actions.sequence(Actions.moveTo(tox, toy, 0.11000001f),
							Actions.delay(0.12f), Actions.run(new Runnable() {
								@Override
								public void run() {
									card.remove();
									cardPool.free(card);
								}
							})));
				} else if (movedUp) {
					card.toBack();
					card.addAction(Actions.sequence(Actions.moveTo(tox, toy, 0.11000001f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									card.remove();
									cardPool.free(card);
								}
							}), Actions.delay(0.12f)));
				} else {
					card.toBack();
					card.addAction(Actions.sequence(Actions.moveTo(tox, toy, 0.11000001f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									card.remove();
									cardPool.free(card);
								}
							}), Actions.delay(0.12f)));
				}

				if (!isDrop) {
					// Values below 1024 use their shared per-value actor; larger values take an
					// actor from the pool.
					if (to.z < 1024) {
						final MyParticleActor particleActor = particleEffects.get(to.z);
						// reset, allowCompletion and start restart the effect from its beginning
						// even if it was still playing.
						particleActor.getParticleEffect().reset();
						particleActor.getParticleEffect().allowCompletion();
						particleActor.setPosition(locations[to.x][to.y].x + 58.5f,
								locations[to.x][to.y].y + 58.5f);
						particleActor.setVisible(true);
						addActor(particleActor);
						particleActor.getParticleEffect().start();
						// After 1 s the shared actor is detached and hidden but kept in the map
						// for reuse.
						particleActor.addAction(Actions.delay(1, Actions.run(new Runnable() {
							@Override
							public void run() {
								particleActor.remove();
								particleActor.setVisible(false);
								particleActor.clear();
							}
						})));
					} else {
						final MyParticleActor particleActor = particlePool.obtain();
						particleActor.getParticleEffect().reset();
						particleActor.getParticleEffect().allowCompletion();
						particleActor.setPosition(locations[to.x][to.y].x + 58.5f,
								locations[to.x][to.y].y + 58.5f);
						particleActor.setVisible(true);
						addActor(particleActor);
						particleActor.getParticleEffect().start();
						particleActor.addAction(Actions.delay(1, Actions.run(new Runnable() {
							@Override
							public void run() {
								particleActor.remove();
								particleActor.setVisible(false);
								particleActor.clear();
								// Pooled effect actors are also returned to particlePool.
								particlePool.free(particleActor);
							}
						})));
					}
				}
			}
		})));
	}

	@Override
	public void tempCardShow(final int x, final int y, final int value, float step,
			final boolean pop) {
		// At 0.23 s per step, the cell shows value. With pop, the cell grows to 1.1 and shrinks
		// back over 0.3 s around its centre, because the cards were given origin alignment 1 in
		// the constructor.
		cards[x][y].addAction(Actions.delay(0.23f * step, Actions.run(new Runnable() {
			@Override
			public void run() {
					cards[x][y].setBgImage(AssetsUtils.getInstance().getCardsTexture(value));
				if (pop) {
					cards[x][y].addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f,
							Interpolation.pow2Out), Actions.scaleTo(1, 1, 0.2f, Interpolation.pow2In)));
				}
			}
		})));
	}

	@Override
	public void updateCard(int i) {
		// With -1 the whole grid is redrawn from the model at once. Any other i waits 0.23 * (i +
		// 1) s. Both paths clear every cell's actions, which cancels pending moves and pops.
		if (i == -1) {
			for (int x = 0; x < baseHeight; x++) {
				for (int y = 0; y < baseWidth; y++) {
					cards[x][y].clearActions();
					cards[x][y].setBgImage(AssetsUtils.getInstance().getCardsTexture(
							dataModel.getData()[x][y]));
				}
			}
			return;
		}
		addAction(Actions.delay(0.23f * (i + 1), Actions.run(new Runnable() {
			@Override
			public void run() {
				for (int x = 0; x < baseHeight; x++) {
					for (int y = 0; y < baseWidth; y++) {
						cards[x][y].clearActions();
						cards[x][y].setBgImage(AssetsUtils.getInstance().getCardsTexture(
								dataModel.getData()[x][y]));
					}
				}
			}
		})));

	}
	
	@Override
	public void moveReady(int row,int col) {
		topCard.pause();
		topCard.setY(731);
		if(MainGame.getGameState() != GameState.teachState){
			MainGame.setGameState(GameState.moveState);
		}
		// The falling card's value is written into the model at [row][col].
		dataModel.getData()[row][col] = topCard.getValue();
		cards[row][col].setBgImage(AssetsUtils.getInstance().getCardsTexture(dataModel.getData()[row][col]));
		topCard.setVisible(false);
		PreferencesUtil.getInstance().addBlockDropCount();
	}

	@Override
	public void gamePause() {
		topCard.pause();

	}
	
	/**
	 * Uses the same test that decides whether gameContinue or showMaxScoreTanZiSpine plays the
	 * high-score animation, without checking whether it is already on stage.
	 */
	public boolean willShowTanziSpine(){
		return PreferencesUtil.getInstance().getPlayTimes() > 1 && PreferencesUtil.getInstance().moreHighScore && tanziSpine != null;
	}
	
	public boolean willShowAmazingSpine(){
		return amazingSpine.isVisible();
	}
	
	@Override
	public void gameContinue(final int steps, final Logic logic) {
		// The top card starts at scale 0 and grows to full size once the delay below ends.
		topCard.setScale(0);
		// The next card appears 0.1 s before the step at index steps.
		topCard.addAction(Actions.sequence(Actions.delay(0.23f * steps - 0.1f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						topCard.setVisible(true);
						if (MainGame.getGameState() != GameState.teachState) {
							// Gdx.app.postRunnable runs this at the start of the next frame, so
							// the new value and the save happen after this action step.
							Gdx.app.postRunnable(new Runnable() {
								
								@Override
								public void run() {
									topCard.setToAnotherCard(logic.generateNum());
									// Saved once the new card is drawn, so a restored game gets the
									// falling card and the next number the player saw.
									logic.saveGameData();
								}
							});
							logic.warn();
							// The high-score animation plays once, only when it has not been
							// attached yet. Its completion returns moveState to gameState and
							// drops the spine.
							if(PreferencesUtil.getInstance().getPlayTimes() > 1 && PreferencesUtil.getInstance().moreHighScore && tanziSpine != null && tanziSpine.getParent() == null){
								tanziSpine.setPosition(301, 386);
								tanziSpine.getAnimationState().setAnimation(0, "new high score", false);
								addActorAfter(listenerActor, tanziSpine);
								tanziSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
									@Override
									public void complete(AnimationState.TrackEntry entry) {
										super.complete(entry);
										if (MainGame.getGameState() == GameState.moveState) {
											MainGame.setGameState(GameState.gameState);
										}
										if (tanziSpine!=null) {
											tanziSpine.remove();
											tanziSpine = null;
										}
									}
								});
							}
							
							// Both tanzi branches drop the combo, so the combo animation never
							// plays in the same pass as the high-score animation.
							if(PreferencesUtil.getInstance().getPlayTimes() > 1 && PreferencesUtil.getInstance().moreHighScore && tanziSpine != null && tanziSpine.getParent() == null){
								comboCount = 0;
								maxMoveIndex = -1;
							}else if (tanziSpine != null && tanziSpine.getParent() != null) {
								comboCount = 0;
								maxMoveIndex = -1;
							} else {
								// Fewer than 3 combo steps show nothing. Counts above 7 are
								// capped, so the animation name runs from "3" to "7". For example,
								// moves at steps 0, 1, 1 and 2 count 3 and play "3".
								if (comboCount < 3) {
									comboCount = 0;
									maxMoveIndex = -1;
								} else {
									if (comboCount > 7) {
										comboCount = 7;
									}
									amazingSpine.setVisible(true);
									amazingSpine.getAnimationState().setAnimation(0, comboCount + "", false);
									amazingSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
										@Override
										public void complete(AnimationState.TrackEntry entry) {
											super.complete(entry);
											if (MainGame.getGameState() == GameState.moveState) {
												MainGame.setGameState(GameState.gameState);
											}
											amazingSpine.setVisible(false);
											// Listeners are removed once the animation completes,
											// so they do not pile up on later plays.
											amazingSpine.getAnimationState().clearListeners();
										}
									});
									comboCount = 0;
									maxMoveIndex = -1;
								}
							}
						}
						// A filled cell in row 5, the top row, leaves no room to drop, so the top
						// card stays hidden.
						int[][] data = dataModel.getData();
						for (int j = 0; j < 5; j++) {
							if (data[5][j] != 0) {
								topCard.setVisible(false);
								break;
							}
						}
					}
				}), Actions.scaleTo(1, 1, 0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				// gameState is restored here only when neither spine is playing; otherwise that
				// spine's completion listener restores it.
				if(tanziSpine == null || tanziSpine.getParent() == null){
					if (!amazingSpine.isVisible()) {
						if (MainGame.getGameState() == GameState.moveState) {
							MainGame.setGameState(GameState.gameState);
						}
					}
				}
				SpeedControlUtil.waitTime = 0;
			}
		})));
	}
	
	/**
	 * Returns true only when the combo animation is scheduled, 0.23 * index - 0.1 s from now. The
	 * combo count is kept until that delayed run, which reads it and then resets it.
	 */
	public boolean showAmazingSpine(final int hammerCount, final HammerInit hammerClick, int index){
		
		if(PreferencesUtil.getInstance().getPlayTimes() > 1 && PreferencesUtil.getInstance().moreHighScore && tanziSpine != null && tanziSpine.getParent() == null){
			//打断神操作状态
			comboCount = 0;
			maxMoveIndex = -1;
			return false;
		}else if (tanziSpine != null && tanziSpine.getParent() != null) {
			//打断神操作状态
			comboCount = 0;
			maxMoveIndex = -1;
			return false;
		} else {
			if (comboCount < 3) {
				//打断神操作状态
				comboCount = 0;
				maxMoveIndex = -1;
				return false;
			} else {
				if (comboCount > 7) {
					comboCount = 7;
				}
				amazingSpine.addAction(Actions.delay(0.23f * index - 0.1f, Actions.run(new Runnable() {
					@Override
					public void run() {
						amazingSpine.setVisible(true);
						amazingSpine.getAnimationState().setAnimation(0, comboCount + "", false);
						amazingSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
							@Override
							public void complete(AnimationState.TrackEntry entry) {
								super.complete(entry);
								// Once the animation ends in moveState with no reward popup open,
								// the game shows a tip if hammers remain. Otherwise it leaves the
								// hammer state, pauses, and opens the ready popup.
								if (MainGame.getGameState() == GameState.moveState && !RewardBigNumPopup.isOpen()) {
									if (hammerCount > 0) {
										//showtip
										MainGame.setGameState(GameState.showTipState);
									}else{
										hammerClick.exitUseHammerState();
										MainGame.setGameState(GameState.pauseState);
										if (getParent()!=null) {
											ReadyPopup.open(getParent());
											ReadyPopup.ready();
											ReadyPopup.start();
										}
									}
								}
								amazingSpine.setVisible(false);
								amazingSpine.getAnimationState().clearListeners();
							}
						});
						comboCount = 0;
						maxMoveIndex = -1;
					}
				})));
				return true;
			}
		}
	}

	/**
	 * Plays the high-score animation at once and returns true, or returns false when the same test
	 * as willShowTanziSpine fails or the spine is already attached. Its completion follows the
	 * same route as showAmazingSpine.
	 */
	public boolean showMaxScoreTanZiSpine(final int hammerCount, final HammerInit hammerClick) {
		if (PreferencesUtil.getInstance().getPlayTimes() > 1 && PreferencesUtil.getInstance().moreHighScore && tanziSpine != null && tanziSpine.getParent() == null) {
			tanziSpine.setPosition(301, 386);
			tanziSpine.getAnimationState().setAnimation(0, "new high score", false);
			addActorAfter(listenerActor, tanziSpine);
			tanziSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					super.complete(entry);
					if (MainGame.getGameState() == GameState.moveState && !RewardBigNumPopup.isOpen()) {
						if (hammerCount > 0) {
							// showtip
							MainGame.setGameState(GameState.showTipState);
						} else {
							hammerClick.exitUseHammerState();
							MainGame.setGameState(GameState.pauseState);
							if (getParent() != null) {
								ReadyPopup.open(getParent());
								ReadyPopup.ready();
								ReadyPopup.start();
							}
						}
					}
					if (tanziSpine != null) {
						tanziSpine.remove();
						tanziSpine = null;
					}
				}
			});
			return true;
		}
		return false;
	}
	
	
	public void showGrayCard(){
		// The gray grid is built on the first call. Later calls add it again, which puts it on top
		// of the group's other children.
		if(grayCards == null){
			grayCards = new Card[6][5];
			for (int i = 0; i < baseHeight; i++) {
				for (int j = 0; j < baseWidth; j++) {
					grayCards[i][j] = new Card();
					grayCards[i][j].setOrigin(1);
					grayCards[i][j].setPosition(locations[i][j].x, locations[i][j].y);
					grayCards[i][j].setScale(1, 1);
					addActor(grayCards[i][j]);
				}
			}
		}else{
			for (int i = 0; i < baseHeight; i++) {
				for (int j = 0; j < baseWidth; j++) {
					addActor(grayCards[i][j]);
				}
			}
		}
		// After a 0.1 s lead-in, one row fades in every 0.1 s from row 5 down to row 0. Row 5
		// starts at 0.2 s and row 0 at 0.7 s, and each row takes 0.3 s to fade in.
		addAction(Actions.sequence(
				Actions.delay(0.1f),
				Actions.delay(0.1f, Actions.run(new Runnable() {
					
					@Override
					public void run() {
						for(int j=0;j<5;j++){
							grayCards[5][j].setBgImage(AssetsUtils.getInstance().getCardsGrayTexture(dataModel.getData()[5][j]));
							grayCards[5][j].getColor().a = 0;
							grayCards[5][j].addAction(Actions.alpha(1,0.3f));
						}
					}
				})),
				Actions.delay(0.1f, Actions.run(new Runnable() {
					@Override
					public void run() {
						for(int j=0;j<5;j++){
							grayCards[4][j].setBgImage(AssetsUtils.getInstance().getCardsGrayTexture(dataModel.getData()[4][j]));
							grayCards[4][j].getColor().a = 0;
							grayCards[4][j].addAction(Actions.alpha(1,0.3f));
						}
					}
				})),
				Actions.delay(0.1f, Actions.run(new Runnable() {
					
					@Override
					public void run() {
						for(int j=0;j<5;j++){
							grayCards[3][j].setBgImage(AssetsUtils.getInstance().getCardsGrayTexture(dataModel.getData()[3][j]));
							grayCards[3][j].getColor().a = 0;
							grayCards[3][j].addAction(Actions.alpha(1,0.3f));
						}
					}
				})),
				Actions.delay(0.1f, Actions.run(new Runnable() {
					
					@Override
					public void run() {
						for(int j=0;j<5;j++){
							grayCards[2][j].setBgImage(AssetsUtils.getInstance().getCardsGrayTexture(dataModel.getData()[2][j]));
							grayCards[2][j].getColor().a = 0;
							grayCards[2][j].addAction(Actions.alpha(1,0.3f));
						}
					}
				})),
				Actions.delay(0.1f, Actions.run(new Runnable() {
					
					@Override
					public void run() {
						for(int j=0;j<5;j++){
							grayCards[1][j].setBgImage(AssetsUtils.getInstance().getCardsGrayTexture(dataModel.getData()[1][j]));
							grayCards[1][j].getColor().a = 0;
							grayCards[1][j].addAction(Actions.alpha(1,0.3f));
						}
					}
				})),
				Actions.delay(0.1f, Actions.run(new Runnable() {
					
					@Override
					public void run() {
						for(int j=0;j<5;j++){
							grayCards[0][j].setBgImage(AssetsUtils.getInstance().getCardsGrayTexture(dataModel.getData()[0][j]));
							grayCards[0][j].getColor().a = 0;
							grayCards[0][j].addAction(Actions.alpha(1,0.3f));
						}
					}
				}))
				)
				);
	}
	
	public void stopGrayCardShow(){
		// Each gray cell goes back to the value-0 gray texture before it is detached, ready for
		// the next showGrayCard call.
		if(grayCards != null){
			for (int i = 0; i < baseHeight; i++) {
				for (int j = 0; j < baseWidth; j++) {
					if(grayCards[i][j] != null){
						grayCards[i][j].setBgImage(AssetsUtils.getInstance().getCardsGrayTexture(0));
						grayCards[i][j].remove();
					}
				}
			}
		}
	}

	public Actor getListenerActor() {
		return listenerActor;
	}

	public Image getTwinkleBg() {
		return twinkleBg;
	}

	public Location[][] getLocation() {
		return locations;
	}

	public Card[][] getCards() {
		return cards;
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	public TopCard getTopCard() {
		return topCard;
	}

	public int getCol(float x) {
		// Divides by the scaled column pitch and clamps the result to 0..4. Adding 1 keeps a
		// cell's own x from rounding down into the previous column: at scale 1, locations[0][j].x
		// gives j + 1 / (3 + width), which truncates to j.
		int col = (int) ((x + 1 - horizontalMargin) / (horizontalMargin + cards[0][0].getWidth() * cards[0][0].getScaleX()));
		if (col > 4) {
			col = 4;
		}
		if (col < 0) {
			col = 0;
		}
		return col;
	}
	
	public int getRow(float y) {
		// Works the same way as getCol, using card height and verticalMargin, and clamps to 0..5.
		int row =  (int) ((y + 1 - verticalMargin) / (verticalMargin + cards[0][0].getHeight() * cards[0][0].getScaleY()));
		if (row > 5) {
			row = 5;
		}
		if (row < 0) {
			row = 0;
		}
		return row;
	}
	
	/**
	 * Scans the top card's column from row 5 down. It returns the highest filled row, or -1 when
	 * the column is empty, which makes a drop land in row 0.
	 */
	public int getNonZeroRow() {
		int col = getCol(topCard.getX());
		for (int i = 5; i >= 0; i--) {
			if (dataModel.getData()[i][col] != 0) {
				return i;
			}
		}
		return -1;
	}

}
