/*
 * Runs a scripted tutorial level on top of the live game board. It seeds the board with fixed
 * values, hides the normal HUD, and leads the player through a fixed chain of taps: drop a card,
 * pick the hammer, smash a cell, close the hammer tip, drop a second card, and move a third card
 * one column by dragging. A congratulations panel follows. One shared instance, returned by
 * getInstance, owns every actor involved. Its constructor looks those actors up by name and
 * detaches them until startTeach re-adds them. Each step's listener is built in startTeach and is
 * attached only when the previous step finishes, so the steps can run only in order. The go button
 * on the final panel restores the HUD, resets stored scores and resumes play according to the game
 * state saved when the tutorial began.
 */
package com.melromex.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Card;
import com.melromex.game.actor.GameGroup;
import com.melromex.game.actor.MyParticleActor;
import com.melromex.game.actor.TopCard;
import com.melromex.game.data.DataModel;
import com.melromex.game.data.Location;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.popup.ReadyPopup;
import com.melromex.game.res.Config;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.spine.MySpineGroup;
import com.melromex.game.stage.ShipeiStage;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PreferencesUtil;
import com.melromex.game.utils.SpeedControlUtil;

/**
 * 教学关的控制都由这个类来完成
 */
public class TeachScreenUtil {
	/**
	 * rootGroup holds the HUD actors looked up by name (arrows, hammer button, tip texts);
	 * gameGroup holds the board, its cards and the step images. getInstance compares both by
	 * reference to decide whether to rebuild.
	 */
	final Group rootGroup;
	final GameGroup gameGroup;
	private final DataModel dataModel;
	private final Actor touchActor;

	/**
	 * -1 means no tutorial is running. startTeach stores MainGame's game state here only while it
	 * is -1. The go button reads it to choose how to resume and then sets it back to -1.
	 */
	byte savedState;//保存的状态

	final TopCard topCard;

	/**
	 * All three images are detached in the constructor and re-added under gameGroup by startTeach.
	 * Each one is made visible only during its own step.
	 */
	final Actor firstBg;//第一个步骤的模糊图
	final Actor secondBg;
	final Actor thirdBg;
	final Actor firstArrow;//第一个步骤的箭头
	final Actor secondArrow;
	final Actor thirdArrow;

	final Actor  hammerButton;//第二个步骤的锤子按钮
	final MySpineGroup hammerSpine;//锤子按钮的动画
	final Group hammerTip;//锤子的使用提示
	/**
	 * hammerTip's Y, captured once in the constructor. The hammer step slides the tip down by its
	 * own height from here, and the tip step slides it back to exactly this value.
	 */
	final float tipBaseY;
	/**
	 * It draws nothing and only catches touches. Its listeners are swapped in step order:
	 * step1Listener, then step4Listener, then step5Listener, the last with horizontal scale 2.
	 */
	final Actor overlay;//点击区域，先在firstBg上，之后移到secondBg上
	/**
	 * The congratulations panel is built once in the constructor and added to rootGroup only when
	 * the last step has finished.
	 */
	final Group endGroup;

	/**
	 * finger is created at the end of startTeach, so every listener that touches it assumes
	 * startTeach has already run.
	 */
	MySpineActor finger;
	Actor dragArea;//移动那张牌的区域
	/**
	 * startTime is set in startTeach and endTime when go is pressed. Their difference divided by
	 * 1000 is sent to tutorialEnd as whole seconds; for example, 95,400 ms becomes 95.
	 */
	long startTime;
	long endTime;

	/**
	 * These fields are assigned one after another inside startTeach. The anonymous listeners read
	 * them only later, after user input, so a listener built earlier can still attach one built
	 * later, as step1Listener does with hammerListener.
	 */
	private ClickListener step1Listener;
	ClickListener hammerListener;
	ClickListener tipListener;
	ClickListener step4Listener;
	ClickListener step5Listener;
	
	private static TeachScreenUtil instance;

	//获得工具类，防止同一个GameGroup有多个
	public static TeachScreenUtil getInstance(Group rootGroup, GameGroup gameGroup) {
		// A new instance is built when none exists or when either group differs by reference, for
		// example after a new GameScreen creates a new gameGroup. The same pair of groups gets
		// back the existing object, including its savedState.
		if(instance == null || instance.gameGroup != gameGroup || instance.rootGroup != rootGroup) {
			instance = new TeachScreenUtil(rootGroup, gameGroup);
		}
		
		return instance;
	}
	
	/**
	 * Does not create anything; it returns null until the two-argument form has been called.
	 */
	public static  TeachScreenUtil getInstance() {
		return instance;
	}

	private TeachScreenUtil(Group rootGroup, GameGroup gameGroup) {
		this.rootGroup = rootGroup;
		this.gameGroup = gameGroup;
		this.dataModel = gameGroup.getDataModel();
		touchActor = gameGroup.getListenerActor();

		this.topCard = gameGroup.getTopCard();//顶层卡片图片
		savedState = -1;

		// Each of these names must exist in the loaded layouts. findActor returns null otherwise,
		// and the setPosition and remove calls below would throw NullPointerException.
		firstBg = gameGroup.findActor("bg1");
		secondBg = gameGroup.findActor("bg2");
		thirdBg = gameGroup.findActor("bg3");
		firstArrow = rootGroup.findActor("arrow1");
		secondArrow = rootGroup.findActor("arrow2");
		thirdArrow = rootGroup.findActor("arrow3");
		hammerButton = rootGroup.findActor("hammerBt");
		hammerSpine = (MySpineGroup) rootGroup.findActor("hammerIma");
		hammerTip = (Group) rootGroup.findActor("hammerTip");
		tipBaseY = hammerTip.getY();
		
		//位置对准格子，左下对齐
		firstBg.setPosition(gameGroup.getLocation()[0][1].x - (3), gameGroup.getLocation()[0][1].y - 2, Align.bottomLeft);//3为一个格子之间的间隔
		secondBg.setPosition(gameGroup.getLocation()[0][2].x - (3), gameGroup.getLocation()[0][2].y - 2, Align.bottomLeft);//3:间隔也要对准
		// thirdBg takes its x from location[0][2] but its y from location[0][3].
		thirdBg.setPosition(gameGroup.getLocation()[0][2].x - (3), gameGroup.getLocation()[0][3].y - 2, Align.bottomLeft);

		// Detaching the images and arrows keeps them off screen until startTeach adds them back in
		// the order it needs.
		firstBg.remove();
		secondBg.remove();
		thirdBg.remove();
		firstArrow.remove();
		secondArrow.remove();
		thirdArrow.remove();

		overlay = new Actor();
		// The tap target is given one step image's size, so it matches the highlighted area. The
		// drag step later doubles its horizontal scale.
		overlay.setSize(firstBg.getWidth(), firstBg.getHeight());
		
		//结束的UI
		endGroup = AssetsUtils.getInstance().getManagerUIEditor("res/teachEnd_13.json").createGroup();
		Actor bigNum = endGroup.findActor("bigNum");
		Card card = new Card();
		card.setBgImage(AssetsUtils.getInstance().getCardsTexture(128));
		card.setPosition(bigNum.getX(), bigNum.getY());
		Actor light = endGroup.findActor("light");
		MySpineGroup lightSpine = new MySpineGroup(MainGame.getSmr(), "spine/light/light2.json");
		// The spine's origin is set to the card's centre, using the card's position copied from
		// the placeholder.
		lightSpine.setPosition(card.getX() + card.getWidth() / 2, card.getY() + card.getHeight() / 2);
		lightSpine.getAnimationState().setAnimation(0, "1024", true);
		lightSpine.setScale(0.4f);
		// It loops "1024" while growing from scale 0.4 to 0.8 over one second.
		lightSpine.addAction(Actions.scaleTo(0.8f, 0.8f, 1));
		endGroup.addActorBefore(light, lightSpine);
		light.remove();
		endGroup.removeActor(bigNum);
		endGroup.addActor(card);
		card.setName("bigNum");
		
		// lightSpine has no name, so adjustForViewport's loop skips it; it gets the same Y
		// correction separately just below.
		adjustForViewport();
		// Same threshold as in adjustForViewport: vertical offsets under 1 unit in magnitude leave
		// positions unchanged.
		if(Math.abs(MainGame.getViewport().getModY()) < 1)return;
		// The 1280 factors cancel, so the new Y is modScale·y + changeModY + (changeModY −
		// viewportModY). For example, modScale 0.9, y 1000, changeModY 50 and viewportModY 30 give
		// 900 + 50 + 20 = 970.
		lightSpine.setY(MainGame.getChangeViewport().getModScale() * 1280 * (lightSpine.getY() / 1280) 
				+ MainGame.getChangeViewport().getModY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
	}
	
	/**
	 * Fits endGroup to the current stage. On a GameScreen or MenuScreen it scales "bg" by that
	 * stage's modScale; on other screens bg is left as loaded. When there is a vertical viewport
	 * offset, it then moves the Y of each named child.
	 */
	private void adjustForViewport() {
		Screen screen = MainGame.getGame().getScreen();
		if(screen instanceof GameScreen) {
			ShipeiStage stage = (ShipeiStage) ((GameScreen) screen).getStage();
			endGroup.findActor("bg").setScale(stage.getModScale());
		}else if(screen instanceof MenuScreen) {
			ShipeiStage stage = (ShipeiStage) ((MenuScreen) screen).getStage();
			endGroup.findActor("bg").setScale(stage.getModScale());
		}
		if(Math.abs(MainGame.getViewport().getModY()) < 1)return;
		float modScale = MainGame.getChangeViewport().getModScale();
		for(Actor actor : endGroup.getChildren().toArray()) {
			// Unnamed children, "bg" (already scaled above) and names starting with "coin" keep
			// their layout Y.
			if(actor == null || actor.getName() == null || actor.getName().equals("bg") || actor.getName().startsWith("coin"))continue;
			actor.setY(modScale * 1280 * (actor.getY() / 1280) 
					+ MainGame.getChangeViewport().getModY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
		}
		// When the offset is larger than 20 units in magnitude, the go_ text is lowered a further
		// 4 units after the general shift.
		if(Math.abs(MainGame.getViewport().getModY()) > 20) {
			Actor go = endGroup.findActor("go_");
			if(go != null)go.setY(go.getY() - 4);
		}
	}
	
	//开始教学，设置状态信息
	public void startTeach() {
		// Calling startTeach again while a tutorial is running keeps the originally saved state
		// instead of overwriting it with teachState.
		if(savedState == -1) {
			savedState = (byte) MainGame.getGameState();
			MainGame.setGameState(GameState.teachState);//界面的状态设置成教学关
		}

		new Label.LabelStyle();
		// The tips group holds texts named "1" to "6", one per step. Each step fades out its own
		// text and fades in the next.
		final Group group = (Group) rootGroup.findActor("teachTips");//显示提示字样的group
		
		group.findActor("1").setVisible(true);//第一个步骤的提示字样可见

		// Step 1: a tap on overlay, placed over firstBg, drops the first card automatically.
		step1Listener = new ClickListener(){//覆盖在上面的监听，提供监听的对象
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				super.touchUp(event, x, y, pointer, button);
				// Clearing overlay leaves it free to take step4Listener later without this
				// listener firing again.
				overlay.clear();//把监听去掉

				firstBg.setVisible(false);
				firstArrow.setVisible(false);

				finger.setVisible(false);
				group.findActor("1").addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
					@Override
					public void run() {
						group.findActor("1").setVisible(false);
					}
				})));//提示语句消失

				// The card slides to location[1][1] in 0.23 s while twinkleStart marks the target
				// for the card's value.
				topCard.addAction(Actions.moveTo(gameGroup.getLocation()[1][1].x, gameGroup.getLocation()[1][1].y, 0.23f));//卡片自动移动
				gameGroup.twinkleStart(1, topCard.getValue());
				//增加action，卡片的值添加到格子上
				secondArrow.addAction(Actions.sequence(Actions.delay(0.23f, Actions.run(new Runnable() {
					@Override
					public void run() {
						topCard.setVisible(false);//卡片消失
					}
				})), Actions.delay(0.23f + 0.20f, Actions.run(new Runnable() {
					@Override
					public void run() {
						// The card goes back to the same drop height used for the first card and
						// becomes the 4 card.
						topCard.setY(731);
						topCard.setToAnotherCard(4);
						topCard.setVisible(true);
						Actor text = group.findActor("2");
						text.getColor().a = 0;
						text.setVisible(true);//可见的
						text.addAction(Actions.alpha(1, 0.25f, Interpolation.pow2In));//出现

						hammerButton.setVisible(true);
						// hammerListener is read here at run time, after startTeach has assigned
						// it; this arms step 2.
						hammerButton.addListener(hammerListener);
						hammerSpine.setVisible(true);
						finger.setVisible(true);
						finger.setPosition(hammerButton.getX() + 70, hammerButton.getY() + 30);
						finger.getAnimationState().setAnimation(0, "animation2", true);
						// The saved max and current score are reset to 0 after each scripted move;
						// the same two calls follow each later step.
						PreferencesUtil.getInstance().pubProperties("maxScore", 0);
						PreferencesUtil.getInstance().pubProperties("currentScore", 0);
					}
				}))));
			}

		};
		overlay.addListener(step1Listener);
		gameGroup.addActor(overlay);
		overlay.setPosition(firstBg.getX(), firstBg.getY());

		 /*
		  * 锤子按键的监听，点击后显示锤子的使用提示，
		  * 手指指向需要砸的那张牌，只能砸第一行第三列的牌
		  * */
		hammerListener = new Button1Listener(rootGroup.findActor("hammerTopBg")) {
			{
				setMessageActor(null, hammerSpine, null, null);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning false from touchDown makes scene2d skip this listener's touchUp, so
				// the button does nothing once the game state is no longer teachState.
				if(MainGame.getGameState() != GameState.teachState)return false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUpEffect() {
				if(MainGame.getGameState() != GameState.teachState)return;
				// The listener is removed first so that a second tap cannot replay this step.
				hammerButton.removeListener(hammerListener);
				group.findActor("2").addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
					@Override
					public void run() {
						group.findActor("2").setVisible(false);
					}
				})));

				hammerTip.setVisible(true);
				// The tip slides down by its own height below tipBaseY over 0.3 s, then fades in
				// text "3". The alpha fade two lines below runs at the same time as the slide.
				hammerTip.addAction(Actions.sequence(Actions.moveTo(hammerTip.getX(), tipBaseY - hammerTip.getHeight(), 0.3f, Interpolation.pow2Out), Actions.run(new Runnable() {
					@Override
					public void run() {
						Actor thirdText = group.findActor("3");
						thirdText.getColor().a = 0;
						thirdText.setVisible(true);
						thirdText.addAction(Actions.alpha(1, 0.25f, Interpolation.pow2In));
					}
				})));
				hammerTip.getColor().a = 0;
				hammerTip.addAction(Actions.alpha(1, 0.15f, Interpolation.pow2Out));
				hammerSpine.getAnimationState().setAnimation(0, "animation2", false);
				// When animation2 ends, the handler removes itself and then loops animation3.
				// Clearing first stops each loop's completion from calling it again.
				hammerSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
					@Override
					public void complete(AnimationState.TrackEntry entry) {
						super.complete(entry);
						hammerSpine.getAnimationState().clearListeners();
						hammerSpine.getAnimationState().setAnimation(0, "animation3", true);
					}
				});
				finger.getColor().a = 0;
				// Stage coordinates of cell [1][3]: gameGroup's own offset plus that cell's
				// location, plus 60 on each axis.
				finger.setPosition(gameGroup.getX()+gameGroup.getLocation()[1][3].x+60, gameGroup.getY()+gameGroup.getLocation()[1][3].y+60);
				finger.addAction(Actions.delay(0.2f, Actions.alpha(1,0.5f, Interpolation.pow2In)));
				finger.getAnimationState().setAnimation(0, "animation2", true);
				rootGroup.findActor("hammerBg").setVisible(true);
				MySpineActor aimLineSpine = (MySpineActor) rootGroup.findActor("hammerUseSpine");
				aimLineSpine.setVisible(true);
				aimLineSpine.setAnimation("animation", false);
				// Step 3: tapping cards[1][3] smashes it. The clearListeners call at the end of
				// touchUp makes this fire only once.
				gameGroup.getCards()[1][3].addListener(new ClickListener(){
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						super.touchUp(event, x, y, pointer, button);
						finger.getColor().a = 0;
						group.findActor("3").addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
							@Override
							public void run() {
								group.findActor("3").setVisible(false);
							}
						})));//步骤二的提示消失
						DataModel dataModel = gameGroup.getDataModel();
						Location[][] locations = gameGroup.getLocation();
						final Card[][] cards = gameGroup.getCards();
						// The model is updated right away. The card image changes to texture 0
						// only when the cannon's animation4 completes.
						dataModel.bombOne(1, 3);
						final MySpineActor cannon = new MySpineActor(MainGame.getSmr(), "spine/hammer/cannon.json");
						gameGroup.addActor(cannon);
						cannon.setPosition(locations[1][3].x+4+58, locations[1][3].y + 2 +58);
						cannon.getAnimationState().setAnimation(0, "animation4", false);
						// The hammer sound is played 0.2 s into the cannon animation.
						cannon.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
							@Override
							public void run() {
								SoundPlayer.instance.playsound("sound/hammer.ogg");
							}
						})));
						// Chains two one-shot animations. When animation4 completes, the card
						// image is swapped and cardMove runs on the current screen's logic, so
						// that screen must be a GameScreen; animation5 then plays, and its
						// completion removes the cannon.
						cannon.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
							@Override
							public void complete(AnimationState.TrackEntry entry) {
								super.complete(entry);
								cards[1][3].setBgImage(AssetsUtils.getInstance().getCardsTexture(0));
								((GameScreen)(MainGame.getGame().getScreen())).getLogic().cardMove();
								cannon.getAnimationState().clearListeners();
								cannon.getAnimationState().setAnimation(0, "animation5", false);
								cannon.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
									@Override
									public void complete(AnimationState.TrackEntry entry) {
										super.complete(entry);
										cannon.remove();
										PreferencesUtil.getInstance().pubProperties("maxScore", 0);
										PreferencesUtil.getInstance().pubProperties("currentScore", 0);
									}
								});
								// 0.5 s after animation4 completes, text "4" fades in and the
								// tip's "bt" receives tipListener, which arms step 4.
								secondArrow.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
									@Override
									public void run() {
										Actor fourText = group.findActor("4");
										fourText.getColor().a = 0;
										fourText.setVisible(true);
										fourText.addAction(Actions.alpha(1, 0.25f, Interpolation.pow2In));
										hammerTip.findActor("bt").addListener(tipListener);
										finger.setVisible(true);
										finger.setPosition(hammerTip.getX()+70, hammerTip.getY()+70);
										finger.getAnimationState().setAnimation(0, "animation2", true);
										finger.addAction(Actions.alpha(1,0.25f, Interpolation.pow2Out));
									}
								})));
							}
						});
						gameGroup.getCards()[1][3].clearListeners();
					}
				});
			}
		};


		// Step 4: tapping the tip's "bt" closes the hammer tip and arms overlay over secondBg for
		// the second drop.
		tipListener = new Button1Listener(hammerTip.findActor("topBg")) {
			{
				setMessageActor(null, hammerTip.findActor("icon"), null, null);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(MainGame.getGameState() != GameState.teachState)return false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUpEffect() {
				if(MainGame.getGameState() != GameState.teachState)return;
				hammerTip.findActor("bt").removeListener(tipListener);
				// Clearing listeners stops any pending animation2 → animation3 handler from
				// replacing the animation reset on the next line.
				hammerSpine.getAnimationState().clearListeners();
				hammerSpine.getAnimationState().setAnimation(0, "animation", false);
				group.findActor("4").addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
					@Override
					public void run() {
						group.findActor("4").setVisible(false);
					}
				})));
				if(hammerTip.isVisible()) {
					hammerTip.addAction(Actions.moveTo(hammerTip.getX(), tipBaseY, 0.25f, Interpolation.pow2In));//飞回原来位置
				}
				rootGroup.findActor("hammerBg").setVisible(false);
				rootGroup.findActor("hammerUseSpine").setVisible(false);
				// Actions.after waits until the actions already on hammerTip, such as the slide
				// back, have finished. Only then is step4Listener attached, so the next step
				// cannot begin while the tip is still moving.
				hammerTip.addAction(Actions.after(Actions.run(new Runnable() {
					@Override
					public void run() {
						hammerTip.setVisible(false);
						overlay.setPosition(secondBg.getX(), secondBg.getY());
						overlay.addListener(step4Listener);
						secondBg.setVisible(true);
						secondArrow.setVisible(true);
						finger.setVisible(true);
						finger.setPosition(secondArrow.getX()+60, secondArrow.getY());
						finger.addAction(Actions.alpha(1,0.5f, Interpolation.pow2In));
						PreferencesUtil.getInstance().pubProperties("maxScore", 0);
						PreferencesUtil.getInstance().pubProperties("currentScore", 0);
						Actor text = group.findActor("5");
						text.getColor().a = 0;
						text.setVisible(true);
						text.addAction(Actions.alpha(1, 0.25f, Interpolation.pow2In));
					}
				})));
			}
		};

		// Step 5: a tap on overlay, now over secondBg, drops the 4 card to location[0][2].
		step4Listener = new ClickListener(){//覆盖在上面的监听，提供监听的对象
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				super.touchUp(event, x, y, pointer, button);
				overlay.clear();//把监听去掉
				group.findActor("5").addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
					@Override
					public void run() {
						group.findActor("5").setVisible(false);
					}
				})));//提示消失

				// The card first jumps to location[5][2], then moves to [0][2] in 0.23 s.
				topCard.setPosition(gameGroup.getLocation()[5][2].x, gameGroup.getLocation()[5][2].y);
				secondBg.setVisible(false);
				secondArrow.setVisible(false);
				finger.setVisible(false);
				topCard.addAction(Actions.moveTo(gameGroup.getLocation()[0][2].x, gameGroup.getLocation()[0][2].y, 0.23f));
				gameGroup.twinkleStart(2, topCard.getValue());
				// In this sequence the card hides at 0.81 s and the 32 card appears at 0.81 + 0.23
				// = 1.04 s.
				secondArrow.addAction(Actions.sequence(Actions.delay(0.23f + 0.58f, Actions.run(new Runnable() {
					@Override
					public void run() {
						topCard.setVisible(false);
					}
				})), Actions.delay(0.23f, Actions.run(new Runnable() {
					@Override
					public void run() {
						topCard.setY(731);
						topCard.setToAnotherCard(32);
						topCard.setVisible(true);
						// step5Listener goes onto the same overlay whose listeners were cleared
						// when this step began.
						overlay.addListener(step5Listener);
						overlay.setScaleX(2);//覆盖两个格子
						overlay.setPosition(secondBg.getX(), secondBg.getY());
						thirdBg.setVisible(true);
						thirdArrow.setVisible(true);
						/*
						 * 这里因为要实现拖动的效果，所以在监听上新弄了一个监听，
						 * 同时为了更好的显示新建了一个actor，显示的位置为两个格子，
						 * dragArea是为了实现拖动效果新建的actor，一但正确拖动了松手，
						 * dragArea actor 需要清除事件，并从父亲中移除，
						 * topCard也需要移动到正确的位置
						 * */
						dragArea = new Actor();
						// dragArea has overlay's unscaled size and is placed 117 + 3 = 120 units
						// to its right, the same distance the card and thirdBg move. It is added
						// after overlay under the same parent, so scene2d hit-tests it first where
						// the two overlap.
						dragArea.setBounds(overlay.getX() + 117 + 3, overlay.getY(), overlay.getWidth(), overlay.getHeight());
						Group parent = overlay.getParent();
						if(parent != null)parent.addActor(dragArea);//和overlay加到同一个父节点
						dragArea.addListener(new ClickListener() {
							@Override
							public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
								// A press on dragArea moves the card and thirdBg one column right
								// at once, and removes the finger along with its repeating hint.
								topCard.setX(topCard.getX() + 117 + 3);
								thirdBg.setX(thirdBg.getX() + 117 + 3);
								finger.remove();
								finger.clear();
								finger.getAnimationState().clearListeners();
								return super.touchDown(event, x, y, pointer, button);
							}

							@Override
							public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
								super.touchUp(event, x, y, pointer, button);

								thirdArrow.setVisible(false);
								thirdBg.setVisible(false);
								finger.setVisible(false);
								finger.clear();
								// Whichever path completes first, this one or step5Listener's
								// drag, removes both overlay and dragArea, so the other path has
								// nothing left to receive input.
								overlay.clear();//大框的监听清除
								overlay.remove();//大框移除
								if(dragArea != null) {
									dragArea.clear();//拖动区域清除
									dragArea.remove();
								}

								group.findActor("6").addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
									@Override
									public void run() {
										group.findActor("6").setVisible(false);
									}
								})));//提示消失

								gameGroup.twinkleStart(3, topCard.getValue());
								topCard.addAction(Actions.moveTo(gameGroup.getLocation()[0][3].x, gameGroup.getLocation()[0][3].y, 0.23f));
								// The card becomes transparent at 0.23 s, and the final panel is
								// built at 0.23 + 0.23 = 0.46 s.
								secondArrow.addAction(Actions.sequence(Actions.delay(0.23f, Actions.run(new Runnable() {
									@Override
									public void run() {
										topCard.getColor().a = 0;
									}
								})), Actions.delay(0.23f, Actions.run(new Runnable() {
									@Override
									public void run() {
										// postRunnable defers the panel setup to the start of the
										// next frame on the rendering thread.
										Gdx.app.postRunnable(new Runnable() {
											@Override
											public void run() {
												ParticleEffect confettiEffect = AssetsUtils.getManager().get("particle/caidai/cddl", ParticleEffect.class);
												MyParticleActor actor = new MyParticleActor(confettiEffect);
												// The confetti starts at (360, 1270) and gets the
												// same Y formula as adjustForViewport, here with no
												// early return. With modScale 1 and zero offsets, Y
												// stays 1270.
												actor.setPosition(360, 1270);
												endGroup.addActor(actor);
												actor.setY(MainGame.getChangeViewport().getModScale() * 1280 * (actor.getY() / 1280) 
														+ MainGame.getChangeViewport().getModY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
												actor.getParticleEffect().start();
												Actor bigNum = endGroup.findActor("bigNum");
												// bigNum pops from scale 0.3 to 1.1 in 0.25 s, then
												// settles to 1 in 0.12 s around its centre.
												bigNum.setScale(0.3f);
												bigNum.setOrigin(Align.center);
												bigNum.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.25f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, 0.12f, Interpolation.pow2Out)));
												SoundPlayer.instance.playsound("sound/bigNum.ogg");
												topCard.setVisible(false);
												topCard.getColor().a = 1;
												topCard.setToAnotherCard(32);
												final Actor goBt = endGroup.findActor("goBt");
												final Actor goText = endGroup.findActor("go_");
												goBt.setTouchable(Touchable.enabled);
												// The go button and its text start 400 lower, rise
												// 425 and then drop 25. The net move is 0, so they
												// end at their layout Y after a 25-unit overshoot.
												goBt.setY(goBt.getY() - 400);
												goText.setY(goText.getY() - 400);
												goBt.addAction(Actions.sequence(Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out), Actions.moveBy(0, -25, 0.1f,Interpolation.pow2Out)));
												goText.addAction(Actions.sequence(Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out), Actions.moveBy(0, -25, 0.1f,Interpolation.pow2Out)));
												Actor congratula = endGroup.findActor("congratula");
												final MySpineGroup congratulationsSpine = new MySpineGroup(MainGame.getSmr(), "spine/dice/ci.json");
												congratulationsSpine.setPosition(360, congratula.getY()+congratula.getHeight()/2);
												congratula.setVisible(false);
												endGroup.addActor(congratulationsSpine);
												congratulationsSpine.getAnimationState().setAnimation(0, "congratulations", false);
												// The spine starts 350 above, drops 375 and rises
												// 25. The net move is 0, with a 25-unit dip below
												// its start.
												congratulationsSpine.setY(congratulationsSpine.getY()+350);
												congratulationsSpine.addAction(Actions.sequence(Actions.moveBy(0, -375, 0.22f, Interpolation.pow2Out), Actions.moveBy(0, 25, 0.1f, Interpolation.pow2Out)));
												congratulationsSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
													@Override
													public void complete(AnimationState.TrackEntry entry) {
														congratulationsSpine.getAnimationState().clearListeners();
														congratulationsSpine.getAnimationState().setAnimation(0, "congratulations2", true);
													}
												});
												// Only the names present in endGroup are faded in; a
												// missing name is skipped.
												String[] name = new String[]{"you_just_g", "BitmapFontLabel_7", "BitmapFontLabel_7_0", "BitmapFontLabel_7_0_0"};
												for(int i=0;i<name.length;i++) {
													 Actor temp = endGroup.findActor(name[i]);
													if(temp != null) {
														temp.getColor().a = 0;
														temp.addAction(Actions.alpha(1, 0.5f, Interpolation.pow2In));
													}
												}
												// endGroup is attached last, after its children are
												// prepared, so it draws above rootGroup's other
												// children.
												rootGroup.addActor(endGroup);
												goBt.addListener(new Button1Listener(endGroup.findActor("goTopBg")) {
													{
														setMessageActor(null, endGroup.findActor("go_"), null, null);
													}

													@Override
													public void touchUpEffect() {
														// The listener removes itself so repeated taps
														// cannot run the exit twice.
														goBt.removeListener(this);
														congratulationsSpine.remove();
														// Only on the very first play (getPlayTimes() == 0)
														// is the finish event logged and player state 5
														// stored.
														if(PreferencesUtil.getInstance().getPlayTimes() == 0){
															MainGame.getDoodleHelper().flurry("EnterGame", "Player", "Tutorial_Finish" );
															PreferencesUtil.getInstance().putPlayerState(5);
														}
														endTime = System.currentTimeMillis();
												  		MainGame.getDoodleHelper().tutorialEnd((int) ((endTime - startTime) / 1000L));
														endGroup.remove();

														// Restores the HUD and re-enables board input before
														// the board is reinitialised.
														setTutorialMode(rootGroup, false);
														firstBg.remove();
														secondBg.remove();
														thirdBg.remove();
														firstArrow.remove();
														secondArrow.remove();
														thirdArrow.remove();
														PreferencesUtil.getInstance().pubProperties("maxScore", 0);
														PreferencesUtil.getInstance().pubProperties("currentScore", 0);
														PreferencesUtil.getInstance().pubProperties("endTeach", 9);
														// The cast requires the current screen to be a
														// GameScreen. gameInit replaces the tutorial's
														// seeded board.
														GameScreen gameScreen = (GameScreen) MainGame.getGame().getScreen();
														gameScreen.getLogic().gameInit();
														// firstUnlockState hides topCard with scale 0,
														// reinitialises and restores the saved state.
														// pauseState reloads saved data into the logic and
														// gameGroup, warns when dataMoreHalf is true and
														// opens ReadyPopup. Any other saved state receives
														// only the common steps.
														if (savedState == GameState.firstUnlockState) {
															topCard.setScale(0);
															gameScreen.getLogic().gameInit();
															gameGroup.updateCard(-1);
															MainGame.setGameState(savedState);
														} else if (savedState == GameState.pauseState) {
															gameScreen.getLogic().readData();
															gameScreen.getGameGroup().readData();
															gameGroup.updateCard(-1);
                                                            if(gameGroup.getDataModel().dataMoreHalf()){
                                                                gameScreen.warn(true);
                                                            }
															ReadyPopup.open(gameScreen.getStage().getRoot());
														}
														topCard.setVisible(true);
														gameScreen.getCurrentScore().setText("0");
														PreferencesUtil.getInstance().moreHighScore = false;
														
														PreferencesUtil.getInstance().flushGameData();
														
														// Resetting the sentinel lets a later startTeach
														// save the game state afresh.
														savedState = -1;
														
														finger.remove();
													}
												});
												PreferencesUtil.getInstance().pubProperties("maxScore", 0);
												PreferencesUtil.getInstance().pubProperties("currentScore", 0);
											}
										});
									}
								}))));
							}
						});
						finger.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
							@Override
							public void run() {
								finger.getAnimationState().setAnimation(0, "animation3", false);
								finger.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
									@Override
									public void complete(AnimationState.TrackEntry entry) {
										super.complete(entry);
										finger.getAnimationState().clearListeners();
										finger.setVisible(false);
									}
								});
							}
						}), Actions.delay(6, Actions.run(new Runnable() {
							@Override
							public void run() {
								finger.setVisible(true);
							}
						})))));
						finger.setPosition(thirdArrow.getX()-60, thirdArrow.getY()-20);
						finger.setVisible(true);
						hammerSpine.setVisible(false);
						hammerButton.setVisible(false);
						Actor text = group.findActor("6");
						text.getColor().a = 0;
						text.setVisible(true);
						text.addAction(Actions.alpha(1, 0.25f, Interpolation.pow2In));
					}
				}))));
			}
		};

		step5Listener = new ClickListener() {
			// Drag on the click area. A rightward drag of more than 40 units from the press point
			// shifts the card one cell. The moved flag keeps it to a single shift.
			private float pressX;
			private boolean moved = false;
			// These capture the enclosing instance and the tips group for use in the handlers
			// below.
			private TeachScreenUtil myUtil = TeachScreenUtil.this;
			private Group group1 = group;



			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The press point is in the listener's local coordinates; the drag test measures
				// from it.
				pressX = x;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// Example: a press at x 10 and a drag to x 55 gives 45 > 40, so the card moves.
				// moved stays true, so further drags in this listener move nothing.
				if(x - pressX > 40 && !moved){

					moved = true;
					myUtil.topCard.setX(myUtil.topCard.getX() + 117 + 3);
					myUtil.thirdBg.setX(myUtil.thirdBg.getX() + 117 + 3);
					myUtil.finger.remove();
					myUtil.finger.clear();
					myUtil.finger.getAnimationState().clearListeners();

				}
				super.touchDragged(event, x, y, pointer);
			}



			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// A release without a qualifying drag does nothing, and overlay stays armed for
				// another try.
				if(!moved){return;}
				myUtil.thirdArrow.setVisible(false);
				myUtil.thirdBg.setVisible(false);
				myUtil.finger.setVisible(false);
				myUtil.finger.clear();
				myUtil.overlay.clear();
				myUtil.overlay.remove();
				if(dragArea != null) {
					dragArea.clear();//拖动区域清除
					dragArea.remove();
				}

				group1.findActor("6").addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
					@Override
					public void run() {
						group1.findActor("6").setVisible(false);
					}
				})));//提示消失

				// From here on, the finish matches the dragArea path: the card moves to
				// location[0][3], then the panel appears 0.46 s later.
				myUtil.gameGroup.twinkleStart(3, topCard.getValue());
				topCard.addAction(Actions.moveTo(myUtil.gameGroup.getLocation()[0][3].x, myUtil.gameGroup.getLocation()[0][3].y, 0.23f));
				secondArrow.addAction(Actions.sequence(Actions.delay(0.23f, Actions.run(new Runnable() {
					@Override
					public void run() {
						topCard.getColor().a = 0;
					}
				})), Actions.delay(0.23f, Actions.run(new Runnable() {
					@Override
					public void run() {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								ParticleEffect confettiEffect = AssetsUtils.getManager().get("particle/caidai/cddl", ParticleEffect.class);
								MyParticleActor actor = new MyParticleActor(confettiEffect);
								actor.setPosition(360, 1270);
								endGroup.addActor(actor);
								actor.setY(MainGame.getChangeViewport().getModScale() * 1280 * (actor.getY() / 1280) 
										+ MainGame.getChangeViewport().getModY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
								actor.getParticleEffect().start();
								Actor bigNum = endGroup.findActor("bigNum");
								bigNum.setScale(0.3f);
								bigNum.setOrigin(Align.center);
								bigNum.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.25f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, 0.12f, Interpolation.pow2Out)));
								SoundPlayer.instance.playsound("sound/bigNum.ogg");
								topCard.setVisible(false);
								topCard.getColor().a = 1;
								topCard.setToAnotherCard(32);
								final Actor goBt = endGroup.findActor("goBt");
								final Actor goText = endGroup.findActor("go_");
								goBt.setTouchable(Touchable.enabled);
								goBt.setY(goBt.getY() - 400);
								goText.setY(goText.getY() - 400);
								goBt.addAction(Actions.sequence(Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out), Actions.moveBy(0, -25, 0.1f,Interpolation.pow2Out)));
								goText.addAction(Actions.sequence(Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out), Actions.moveBy(0, -25, 0.1f,Interpolation.pow2Out)));
								Actor congratula = endGroup.findActor("congratula");
								final MySpineGroup congratulationsSpine = new MySpineGroup(MainGame.getSmr(), "spine/dice/ci.json");
								congratulationsSpine.setPosition(360, congratula.getY()+congratula.getHeight()/2);
								congratula.setVisible(false);
								endGroup.addActor(congratulationsSpine);
								congratulationsSpine.getAnimationState().setAnimation(0, "congratulations", false);
								congratulationsSpine.setY(congratulationsSpine.getY()+350);
								congratulationsSpine.addAction(Actions.sequence(Actions.moveBy(0, -375, 0.22f, Interpolation.pow2Out), Actions.moveBy(0, 25, 0.1f, Interpolation.pow2Out)));
								congratulationsSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
									@Override
									public void complete(AnimationState.TrackEntry entry) {
										congratulationsSpine.getAnimationState().clearListeners();
										congratulationsSpine.getAnimationState().setAnimation(0, "congratulations2", true);
									}
								});
								String[] name = new String[]{"you_just_g", "BitmapFontLabel_7", "BitmapFontLabel_7_0", "BitmapFontLabel_7_0_0"};
								for(int i=0;i<name.length;i++) {
									Actor temp = endGroup.findActor(name[i]);
									if(temp != null) {
										temp.getColor().a = 0;
										temp.addAction(Actions.alpha(1, 0.5f, Interpolation.pow2In));
									}
								}
								rootGroup.addActor(endGroup);
								goBt.addListener(new Button1Listener(endGroup.findActor("goTopBg")) {
									{
										setMessageActor(null, endGroup.findActor("go_"), null, null);
									}

									@Override
									public void touchUpEffect() {
										goBt.removeListener(this);
										congratulationsSpine.remove();
										if(PreferencesUtil.getInstance().getPlayTimes() == 0){
											MainGame.getDoodleHelper().flurry("EnterGame", "Player", "Tutorial_Finish" );
											PreferencesUtil.getInstance().putPlayerState(5);
										}
										endTime = System.currentTimeMillis();
										MainGame.getDoodleHelper().tutorialEnd((int) ((endTime - startTime) / 1000L));
										endGroup.remove();

										setTutorialMode(rootGroup, false);
										firstBg.remove();
										secondBg.remove();
										thirdBg.remove();
										firstArrow.remove();
										secondArrow.remove();
										thirdArrow.remove();
										PreferencesUtil.getInstance().pubProperties("maxScore", 0);
										PreferencesUtil.getInstance().pubProperties("currentScore", 0);
										PreferencesUtil.getInstance().pubProperties("endTeach", 9);
										GameScreen gameScreen = (GameScreen) MainGame.getGame().getScreen();
										gameScreen.getLogic().gameInit();
										// Resume rules as on the dragArea path: firstUnlockState
										// restores the state, and pauseState reloads data and
										// opens ReadyPopup.
										if (savedState == GameState.firstUnlockState) {
											topCard.setScale(0);
											gameScreen.getLogic().gameInit();
											gameGroup.updateCard(-1);
											MainGame.setGameState(savedState);
										} else if (savedState == GameState.pauseState) {
											gameScreen.getLogic().readData();
											gameScreen.getGameGroup().readData();
											gameGroup.updateCard(-1);
                                            if(gameGroup.getDataModel().dataMoreHalf()){
                                                gameScreen.warn(true);
                                            }
											ReadyPopup.open(gameScreen.getStage().getRoot());
										}
										topCard.setVisible(true);
										gameScreen.getCurrentScore().setText("0");
										PreferencesUtil.getInstance().moreHighScore = false;
										
										PreferencesUtil.getInstance().flushGameData();

										// Cleared here as well, so either path allows a later
										// startTeach.
										savedState = -1;
										
										finger.remove();
									}
								});
								PreferencesUtil.getInstance().pubProperties("maxScore", 0);
								PreferencesUtil.getInstance().pubProperties("currentScore", 0);
							}
						});
					}
				}))));
			}
		};

		// Timing starts once all listeners are built, just before the board is set up.
		startTime = System.currentTimeMillis();

		
		rootGroup.addActor(firstArrow);
		rootGroup.addActor(secondArrow);
		rootGroup.addActor(thirdArrow);
		
		// Each call inserts its image directly after cards[0][0], so the final draw order is that
		// card, thirdBg, secondBg, firstBg.
		gameGroup.addActorAfter(gameGroup.getCards()[0][0], firstBg);
		gameGroup.addActorAfter(gameGroup.getCards()[0][0], secondBg);
		gameGroup.addActorAfter(gameGroup.getCards()[0][0], thirdBg);
		firstBg.setVisible(true);
		firstArrow.setVisible(true);
		
		topCard.pause();//停住在第五列，不会落下
		setTutorialMode(rootGroup, true);

		// Turns the warning off only when the current screen is a GameScreen.
		if(MainGame.getGame().getScreen() instanceof GameScreen) {
            ((GameScreen) MainGame.getGame().getScreen()).warn(false);
        }
		topCard.setVisible(true);

		// dataInit resets the board, then fixed values are written so each scripted step meets
		// known cells, including the 2 at [1][3] that the hammer step smashes. updateCard(-1)
		// redraws the cards from this data.
		dataModel.dataInit();
		int[][] data = dataModel.getData();
		data[0][1] = 2;
		data[0][3] = 8;
		data[0][4] = 32;
		data[1][3] = 2;
		data[2][3] = 16;
		topCard.setToAnotherCard(2);
		// The first card is the 2, placed at column location[5][1]'s x at drop height 731.
		topCard.setPosition(gameGroup.getLocation()[5][1].x, 731);//在第五列掉落
		gameGroup.updateCard(-1);
		// The finger is created last. Every listener that moves it fires only after user input, by
		// which time this assignment has happened.
		finger = new MySpineActor(MainGame.getSmr(), "spine/finger/skeleton.json");
		rootGroup.addActor(finger);
		finger.setPosition(firstArrow.getX()+60, firstArrow.getY());
		finger.getAnimationState().setAnimation(0, "animation2", true);
		
	}
	
	/**
	 * With show true, teachTitle is shown, the listed game HUD and speed markers are hidden, and
	 * touchActor stops taking touches, so normal board input is blocked. With show false,
	 * everything is reversed and the markers follow the current speed level.
	 */
	final void setTutorialMode(Group group, boolean show) {
		group.findActor("teachTitle").setVisible(show);
		group.findActor("nextNum").setVisible(!show);
		group.findActor("suo").setVisible(!show);
		group.findActor("nextFnt").setVisible(!show);
		group.findActor("currentScore").setVisible(!show);
		group.findActor("cup").setVisible(!show);
		group.findActor("maxScore").setVisible(!show);
		group.findActor("zu_32").setVisible(!show);
		group.findActor("zu_600").setVisible(!show);
		group.findActor("coinBg").setVisible(!show);
		group.findActor("coinAdd").setVisible(!show);
		group.findActor("coinNum").setVisible(!show);
		group.findActor("pauseBt").setVisible(!show);
		group.findActor("hammerBt").setVisible(!show);
		group.findActor("pauseIma").setVisible(!show);
		group.findActor("hammerIma").setVisible(!show);
		group.findActor("hammerNum").setVisible(!show);
		group.findActor("x").setVisible(!show);
		group.findActor("speedBg").setVisible(!show);
		
		if(show) {
			for(int i = 1; i < Config.speedy.length; i++) {
				group.findActor("speed" + i).setVisible(false);
			}
			
			// Disabling touchActor leaves overlay, dragArea and the named buttons as the only
			// inputs during the tutorial.
			touchActor.setTouchable(Touchable.disabled);
		}
		else {
			touchActor.setTouchable(Touchable.enabled);
			// These three overrides replace the !show values set above: in normal play suo and
			// nextFnt stay visible and nextNum stays hidden.
			group.findActor("suo").setVisible(true);
			group.findActor("nextFnt").setVisible(true);
			group.findActor("nextNum").setVisible(false);
			
			int speed = SpeedControlUtil.getSpeedLevel();

			// Markers 1 through speed are shown. For example, with Config.speedy of length 4 and
			// level 2, speed1 and speed2 are visible and speed3 is hidden.
			for(int i = 1; i < Config.speedy.length; i++) {
				group.findActor("speed" + i).setVisible(speed >= i);
			}
		}
	}
}
