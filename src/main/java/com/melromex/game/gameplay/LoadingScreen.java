/*
 * First screen: it shows a loading UI with a Spine logo, a progress bar and a tip while the
 * AssetManager loads the game assets queued in show(). Each render draws the bar and percent from
 * the lower of real and time-based progress, and polls the AssetManager. Once loading is done and
 * more than duration seconds have passed, the UI fades, the logo plays its last animation, and on
 * a later frame a HomeScreen is built and set as the screen before the loading assets are
 * unloaded.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.board.TextureRegionActor;
import com.melromex.game.gameplay.screen.ScreenBase;
import com.melromex.game.spine.SpineActor;
import com.melromex.game.viewport.LoadingViewport;

import java.util.Random;

public class LoadingScreen
  extends ScreenBase
{
  /**
   * Set when the exit sequence starts, so it is scheduled once and update() stops being polled.
   */
  private boolean loaded;
  private float elapsed;
  /**
   * Minimum seconds the screen stays up; the shown progress can never pass elapsed / duration.
   */
  private float duration;
  private Group root;
  private TextureRegionActor progressBar;
  private Image bar;
  private Label percentLabel;
  private Label loadingLabel;
  private SpineActor logo;
  
  public LoadingScreen()
  {
    super(new LoadingViewport(MainGame.getPortraitViewport(), MainGame.getSpriteBatch()));
    
    MainGame.setGameMode((byte) 0);
    
    this.root = ResourceManager.getInstance().loadUi("res/loadingScreen_11.json").createGroup();
    this.stage.addActor(this.root);
    
    this.bar = ((Image)this.root.findActor("bar"));
    
    this.logo = new SpineActor(MainGame.getSkeletonRenderer(), "spine/ad/logo_gai.json");
    this.root.addActor(this.logo);
    this.logo.setY(this.logo.getY() - MainGame.getPortraitViewport().getOffsetY());
    this.logo.setPosition(360.0F, 820.0F);
    this.logo.getAnimationState().setAnimation(0, "loading1", false);
    // After the one-shot "loading1" finishes, the listener removes itself and loops "loading2".
    // Clearing first keeps the loop's own complete events from running this again.
    this.logo.getAnimationState().addListener(new AnimationState.AnimationStateAdapter()
    {
      @Override
      public void complete(AnimationState.TrackEntry entry)
      {
        super.complete(entry);
        LoadingScreen.this.logo.getAnimationState().clearListeners();
        LoadingScreen.this.logo.getAnimationState().setAnimation(0, "loading2", true);
      }
    });
    // The "bar" Image is replaced by a TextureRegionActor with the same region, size and position,
    // so setFraction can draw a partial bar. The Image is then removed from root.
    TextureRegion region = ((TextureRegionDrawable)this.bar.getDrawable()).getRegion();
    this.progressBar = new TextureRegionActor(region);
    this.root.addActor(this.progressBar);
    this.progressBar.setSize(this.bar.getWidth(), this.bar.getHeight());
    this.progressBar.setPosition(this.bar.getX(), this.bar.getY());
    this.bar.remove();
    
    this.percentLabel = ((Label)this.root.findActor("numP"));
    this.percentLabel.toFront();
    this.loadingLabel = ((Label)this.root.findActor("loadingFont"));
    
    for (char c = 'a'; c <= 'z'; c = (char)(c + '\001')) {
      BitmapFont.Glyph glyph = this.loadingLabel.getStyle().font.getData().getGlyph(c);
      glyph.xadvance += 0;
    }
    for (char c = 'A'; c <= 'Z'; c = (char)(c + '\001')) {
      BitmapFont.Glyph glyph = this.loadingLabel.getStyle().font.getData().getGlyph(c);
      glyph.xadvance += 0;
    }
    for (char c = '0'; c <= '9'; c = (char)(c + '\001')) {
      BitmapFont.Glyph glyph = this.loadingLabel.getStyle().font.getData().getGlyph(c);
      glyph.xadvance += 0;
    }
    BitmapFont.Glyph glyph = this.loadingLabel.getStyle().font.getData().getGlyph(' ');
    if (glyph != null) {
      glyph.xadvance += 0;
    }
    this.duration = 4.5F;
    
    Group root = this.root;
    LoadingViewport viewport = (LoadingViewport)this.stage;
    root.findActor("tuceng_28").setScale(viewport.getScale());
    
    // Raises the logo from its 820 placement by the absolute portrait offset; the tips group below
    // is lowered by the same amount.
    this.logo.setY(this.logo.getY() + Math.abs(MainGame.getPortraitViewport().getOffsetY()));
    
    Group tips = (Group)root.findActor("tips");
    if (tips != null)
    {
      tips.setY(tips.getY() - Math.abs(MainGame.getPortraitViewport().getOffsetY()));
      // The tip child named by the index is shown: "1" to "7" directly, while any larger count
      // picks one at random from 1 to 7 (nextInt(7) + 1).
      int index = GameStorage.getInstance().nextLoadingTimes();
      if (index <= 7)
      {
        tips.findActor(index + "").setVisible(true);
      }
      else
      {
        index = new Random().nextInt(7) + 1;
        tips.findActor(index + "").setVisible(true);
      }
    }
    // Player state 0 is logged once as a LoadingCount event and moved to 1; PlayButton later moves
    // state 2 to 3.
    if (GameStorage.getInstance().getPlayerState() == 0)
    {
      ((PlatformBridge)MainGame.getPlatform()).logEvent("EnterGame", "Player", "LoadingCount");
      GameStorage.getInstance().setPlayerState(1);
    }
  }
  
  @Override
  public void dispose()
  {
    super.dispose();
  }
  
  @Override
  public void render(float delta)
  {
    super.render(delta);
    
    this.elapsed += delta;
    // Displayed progress is the smaller of asset progress and elapsed / duration. For example, at
    // 2.25 s of 4.5 with assets at 0.8, the bar sits at 0.5 and the label reads 50%.
    float progress = ResourceManager.getAssetManager().getProgress();
    float fakeProgress = this.elapsed / this.duration;
    if (fakeProgress < progress) {
      progress = fakeProgress;
    }
    this.progressBar.setFraction(progress);
    
    // The int cast truncates, so 0.999 shows 99%.
    this.percentLabel.setText((int)(progress * 100.0F) + "%");
    
    this.stage.draw();
    
    // update() is evaluated before the time test, so on every frame while not loaded it advances
    // asset loading, even before duration has passed. Once loaded is true it is no longer called.
    if ((!this.loaded) && 
      (ResourceManager.getAssetManager().update()) && 
      (this.elapsed > this.duration))
    {
      this.loaded = true;
      
      // "bar" was removed in the constructor, so findActor returns null for it and the null check
      // skips it. The progressBar that replaced it is faded on its own below.
      String[] elms = { "zu_32", "loadingFont", "numP", "bar" };
      for (int i = 0; i < elms.length; i++)
      {
        String name = elms[i];
        Actor actor = this.root.findActor(name);
        if (actor != null) {
          actor.addAction(Actions.delay(0.3F, Actions.alpha(0.0F, 0.1F)));
        }
      }
      this.progressBar.addAction(Actions.delay(0.3F, Actions.alpha(0.0F, 0.1F)));
      
      this.logo.getAnimationState().setAnimation(0, "loading3", false);
      // 0.2 s after "loading3" starts, root fades over 0.3 s, and Actions.after waits for root's
      // other actions to finish before running the switch.
      this.logo.addAction(Actions.delay(0.2F, Actions.run(new Runnable()
      {
        @Override
        public void run()
        {
          LoadingScreen.this.root.addAction(Actions.alpha(0.0F, 0.3F, Interpolation.pow2Out));
          LoadingScreen.this.root.addAction(Actions.after(Actions.run(new Runnable()
          {
            @Override
            public void run()
            {
              // postRunnable runs the screen change on a later frame, outside this render and the
              // stage's act pass. The HomeScreen is initialised before setScreen, and loading
              // assets are unloaded only after it is set.
              Gdx.app.postRunnable(new Runnable()
              {
                @Override
                public void run()
                {
                  HomeScreen screen = new HomeScreen();
                  screen.init();
                  LoadingScreen.this.game.setScreen(screen);
                  Gdx.app.log(LoadingScreen.class.getSimpleName(), "资源加载结束");
                  ResourceManager.getInstance().unloadLoadingScreen();
                }
              });
            }
          })));
        }
      })));
    }
  }
  
  @Override
  public void show()
  {
    // Queues the game assets; render then polls the AssetManager so they load.
    ResourceManager.getInstance().loadGameAssets();
  }
}
