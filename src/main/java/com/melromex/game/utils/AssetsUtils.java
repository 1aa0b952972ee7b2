/*
 * Lazily created singleton that owns the game's libGDX AssetManager. Its constructor preloads two
 * textures, swaps in reduced texture loaders on some devices, and registers custom loaders for
 * Spine data, particles, UI layouts and plist atlases. loadLoading blocks until its assets are
 * ready, while loadAllResources and the background swaps only queue, leaving the caller to drive
 * the manager. dispose tears everything down and clears the singleton, so the next getInstance
 * builds a fresh manager.
 */
package com.melromex.game.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.melromex.game.MainGame;
import com.melromex.game.spine.MiniTextureAtlasLoader;
import com.melromex.game.spine.MiniTextureLoader;
import com.melromex.game.spine.SkeletonDataLoader;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.ui.plist.PlistAtlas;
import com.qs.ui.plist.PlistAtlasLoader;

public class AssetsUtils {
    private static AssetsUtils instance;
    /**
     * Keeps only the last Pixmap returned by getPixmap; dispose releases only that one.
     */
    private static Pixmap pixmap;
    private AssetManager manager;

    private AssetsUtils() {
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        manager = new AssetManager();
        // Skipped only when the device is both below version 11 and under 960*160 pixels. These
        // loads finish before the reduced loaders below are installed, so both textures go through
        // the default Texture loader.
        if (Gdx.app.getVersion() >= 11 || screenWidth * screenHeight >= 960 * 160) {
            manager.load("res/gameScreen/gameBg.png", Texture.class);
            //光效
            manager.load("spine/light/light2.png", Texture.class);
            manager.finishLoading();
        }
        try {
            // Desktop never gets reduced loaders. Elsewhere they are used for small old screens,
            // Android version 15 or lower, a failed phone check or missing GL20. Only the first
            // case halves the rate; e.g. version 10 at 480x320 is 153600 pixels, equal to 960*160,
            // not below it, so rate stays 1 and the branch runs only if another condition holds.
            if (!Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                if ((Gdx.app.getVersion() < 11 && screenWidth * screenHeight < 960 * 160) ||(Gdx.app.getType().equals(Application.ApplicationType.Android) && Gdx.app.getVersion()<=15)
                                || !MainGame.getDoodleHelper().checkPhone() || Gdx.gl20 == null) {
                    float rate = 1;
                    if (Gdx.app.getVersion() < 11 && screenWidth * screenHeight < 960 * 160) {
                        rate = 0.5f;
                    }
                    manager.setLoader(Texture.class, new MiniTextureLoader(manager.getFileHandleResolver(), rate));
                    manager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(manager.getFileHandleResolver(), rate));
                    // These parameters are static, so linear filtering without mipmaps applies to
                    // every later ManagerUILoader load, not only to this manager.
                    ManagerUILoader.textureParameter.minFilter = Texture.TextureFilter.Linear;
                    ManagerUILoader.textureParameter.magFilter = Texture.TextureFilter.Linear;
                    ManagerUILoader.textureParameter.genMipMaps = false;
                    ManagerUILoader.plistAtlasParameter.minFilter = Texture.TextureFilter.Linear;
                    ManagerUILoader.plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
                    ManagerUILoader.plistAtlasParameter.genMipMaps = false;
                }
            }
        } catch (Exception e) {
            // Any exception here, such as one from the phone check, is printed, and construction
            // continues with the default Texture and atlas loaders.
            e.printStackTrace();
        }

        // These loaders are registered on every path and must be in place before any asset of
        // these types is queued.
        manager.setLoader(SkeletonData.class, new SkeletonDataLoader(manager.getFileHandleResolver()));
        manager.setLoader(ParticleEffect.class, new ParticleEffectLoader(manager.getFileHandleResolver()));
        manager.setLoader(ManagerUIEditor.class, new ManagerUILoader(manager.getFileHandleResolver()));
        manager.setLoader(PlistAtlas.class, new PlistAtlasLoader(manager.getFileHandleResolver()));
    }

    public static Pixmap getPixmap(int w, int h) {
        // Each call makes a new RGBA8888 pixmap and overwrites the static reference to the
        // previous one.
        pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        return pixmap;
    }

    public static AssetsUtils getInstance() {
        // Builds the instance on the first call, and again after dispose has cleared it.
        if (instance == null) instance = new AssetsUtils();
        return instance;
    }

    public static AssetManager getManager() {
        return getInstance().manager;
    }

    public ManagerUIEditor getManagerUIEditor(String resPath) {
        // finishLoading also completes everything already queued, so this call can block on a
        // large pending queue.
        manager.load(resPath, ManagerUIEditor.class);
        manager.finishLoading();
        return manager.get(resPath);
    }

    public void unloadManagerUIEditor(String resPath) {
    }

    /**
     * 开启软件要获取的资源（要最先开启的资源）
     */
    public void loadLoading() {
        manager.load("res/commonIma/loadingMenuBg.png", Texture.class);
        manager.load("spine/ad/logo_gai.json", SkeletonData.class);
        manager.load("res/loadingScreen_11.json", ManagerUIEditor.class);
        manager.finishLoading();
    }

    public void unLoadLoadingResources() {
        // The isLoaded check avoids calling unload for a layout that was never loaded or has
        // already been released.
        if (manager.isLoaded("res/loadingScreen_11.json", ManagerUIEditor.class)) {
            manager.unload("res/loadingScreen_11.json");
        }
    }

    public TextureRegion getCardsTexture(int value) {
        // Looks up "record2/" plus the value, e.g. 8 gives "record2/8"; unknown values fall back
        // to "record2/524288". The plist must already be loaded, because manager.get throws for an
        // asset that is not loaded.
        TextureRegion textureRegion = manager.get("res/cardIma.plist", PlistAtlas.class).findRegion("record2/" + value);
        if (textureRegion == null) {
            textureRegion = manager.get("res/cardIma.plist", PlistAtlas.class).findRegion("record2/524288");
        }
        return textureRegion;
    }

    public TextureRegion getCardsGrayTexture(int value) {
        // Same pattern for the gray atlas: "gray" plus the value, falling back to region "0".
        TextureRegion textureRegion = manager.get("img/cardGray.atlas", TextureAtlas.class).findRegion("gray" + value);
        if (textureRegion == null) {
            textureRegion = manager.get("img/cardGray.atlas", TextureAtlas.class).findRegion("0");
        }
        return textureRegion;
    }

    public Color getColor(int key) {
        // Maps powers of two from 2 to 512 to fixed tints; any other key, including 1024, gets the
        // shared Color.WHITE constant rather than a new Color, so the result must not be modified.
        if (key == 2)
            return new Color(0.9607843f, 0.8039216f, 0.34901962f, 1);
        else if (key == 4)
            return new Color(0.57254905f, 0.92941177f, 0.1764706f, 1);
        else if (key == 8)
            return new Color(0.7254902f, 0.7254902f, 0.8980392f, 1);
        else if (key == 16)
            return new Color(1f, 0.89411765f, 0.12156863f, 1);
        else if (key == 32)
            return new Color(0.3019608f, 0.76862746f, 0.8117647f, 1);
        else if (key == 64)
            return new Color(0.43137255f, 0.2f, 0.78431374f, 1);
        else if (key == 128)
            return new Color(1f, 0.57254905f, 0.11764706f, 1);
        else if (key == 256)
            return new Color(0.41568628f, 0.48235294f, 0.9607843f, 1);
        else if (key == 512)
            return new Color(0.98039216f, 0.36862746f, 0.09019608f, 1);
        else return Color.WHITE;
    }

    public void dispose() {
        if (manager != null) {
            // clear unloads every asset before dispose. Afterwards manager is null, so this object
            // is no longer usable and callers must go back through getInstance.
            manager.clear();
            manager.dispose();
            manager = null;
        }
        if (pixmap != null) {
            pixmap.dispose();
            pixmap = null;
        }
        if (instance != null) instance = null;
    }

    public void unLoadMenuBg() {
        // Swaps the menu background for the game background, which is only queued and becomes
        // available once the manager is updated; unLoadGameBg does the reverse.
        if (manager.isLoaded("res/commonIma/loadingMenuBg.png")) {
            manager.unload("res/commonIma/loadingMenuBg.png");
        }
        manager.load("res/gameScreen/bg.png", Texture.class);

    }

    public void unLoadGameBg() {
        if (manager.isLoaded("res/gameScreen/bg.png")) {
            manager.unload("res/gameScreen/bg.png");
        }
        manager.load("res/commonIma/loadingMenuBg.png", Texture.class);
    }


    /**
     * Only queues; the assets are usable once the caller has driven the manager to completion.
     */
    public void loadAllResources() {
        manager.load("res/cardIma.plist", PlistAtlas.class);
        manager.load("img/cardGray.atlas", TextureAtlas.class);

        manager.load("res/menu/settingBg.png", Texture.class);

        manager.load("res/commonIma/bg650.png", Texture.class);
        //声音
        manager.load("sound/bt.ogg", Sound.class);
        manager.load("sound/bigNum.ogg", Sound.class);
        manager.load("sound/hammer.ogg", Sound.class);
        manager.load("sound/coin.ogg", Sound.class);
        manager.load("sound/drop.ogg", Sound.class);
        manager.load("sound/medal.ogg", Sound.class);
        manager.load("sound/over.ogg", Sound.class);
        manager.load("sound/merge.ogg", Sound.class);

        //金币控件
        manager.load("spine/coin/jibi.json", SkeletonData.class);
        //获取金币动画
        manager.load("spine/coin/money.json", SkeletonData.class);
        //光效
        manager.load("spine/light/light2.json", SkeletonData.class);

        //色子控件
        manager.load("spine/dice/skeleton.json", SkeletonData.class);
        manager.load("spine/dice/ci.json", SkeletonData.class);

        //锤子控件
        manager.load("spine/hammer/cannon.json", SkeletonData.class);
        manager.load("spine/hammer/fuzi.json", SkeletonData.class);

        //金牌控件
        manager.load("spine/medal/skeleton.json", SkeletonData.class);
        manager.load("spine/medal/tanzi.json", SkeletonData.class);

        //手指
        manager.load("spine/finger/skeleton.json", SkeletonData.class);
        //解锁
        manager.load("spine/unlock/jiesuo.json", SkeletonData.class);
        manager.load("spine/unlock/kuang.json", SkeletonData.class);
        manager.load("spine/arrow/arrow.json", SkeletonData.class);
        //锤子预览动画
        manager.load("spine/hammer/xian.json", SkeletonData.class);
        manager.load("spine/guli/guli.json", SkeletonData.class);
        //锤子掉出
        manager.load("spine/hammer/xtips.json", SkeletonData.class);
        //rate
        manager.load("spine/rate/rate.json", SkeletonData.class);

        // The anonymous subclass's initializer sets imagesDir, so the effect's images are read
        // from that folder instead of the effect file's own directory.
        manager.load("particle/caidai/cddl", ParticleEffect.class, new ParticleEffectLoader.ParticleEffectParameter() {
            {
                imagesDir = Gdx.files.internal("particle/caidai");
            }
        });


        manager.load("particle/yanhua/yanhua", ParticleEffect.class, new ParticleEffectLoader.ParticleEffectParameter() {
            {
                imagesDir = Gdx.files.internal("particle/yanhua");
            }
        });

        // key doubles from 2 to 1024, queuing ten effects, boom2 through boom1024, all sharing
        // images in particle/merge.
        for (int key = 2; key <= 1024; key <<= 1) {
            manager.load("particle/merge/boom" + key, ParticleEffect.class, new ParticleEffectLoader.ParticleEffectParameter() {
                {
                    imagesDir = Gdx.files.internal("particle/merge");
                }
            });
        }

        manager.load("res/commonPlist.plist", PlistAtlas.class);
        manager.load("res/gamePlist.plist", PlistAtlas.class);
        manager.load("res/gamePlist2.plist", PlistAtlas.class);
    }
}
