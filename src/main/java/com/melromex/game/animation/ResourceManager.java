/*
 * Keeps one lazily built libGDX AssetManager and picks the loaders it uses for the current device.
 * The constructor preloads two textures at once on devices that qualify, then installs scaled
 * loaders on weaker devices. It also registers loaders for Spine, particle, UI editor and plist
 * atlas assets. The load and swap methods only queue work, so the caller must run the manager's
 * loading before reading those assets, while loadUi and loadLoadingAssets block until the queue is
 * empty. The card lookups need the atlases queued by loadGameAssets to be loaded already. dispose
 * empties the manager and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.melromex.game.animation;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.loader.ScaledTextureAtlasLoader;
import com.melromex.game.loader.ScaledTextureLoader;
import com.melromex.game.loader.SpineSkeletonLoader;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.ui.plist.PlistAtlas;
import com.qs.ui.plist.PlistAtlasLoader;

/**
 * 资源管理器（单例）
 */
public class ResourceManager {

    /**
     * Null until the first getInstance call, and null again after dispose.
     */
    private static ResourceManager instance;
    /**
     * Set to null by dispose, so instance methods must not be called on a disposed object.
     */
    private AssetManager assetManager;

    private ResourceManager() {
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();

        // The manager is created before any custom loader is set, so the two textures preloaded
        // below go through the default Texture loader and are never scaled.
        assetManager = new AssetManager();

        // 预加载开始背景与光效纹理
        if (Gdx.app.getVersion() >= 11 || w * h >= (480 * 320)) {
            // Runs when the version is at least 11 or the screen has at least 480*320 = 153600
            // pixels; for example, 800x480 = 384000 qualifies even on an older version.
            assetManager.load("res/gameScreen/gameBg.png", Texture.class);
            assetManager.load("spine/light/light2.png", Texture.class);

            // 立即加载完成
            assetManager.finishLoading();
        }

        // 设置自定义加载器
        try {
            // Desktop always keeps the default loaders. Any other platform keeps them only if it
            // is neither (version below 11 with a small screen) nor (Android at version 15 or
            // lower), has enough memory and has GL20. For example, Android version 14 takes the
            // scaled branch.
            if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)
                    || !((Gdx.app.getVersion() < 11 && w * h < (480 * 320))
                    || Gdx.app.getType().equals(Application.ApplicationType.Android) && Gdx.app.getVersion() <= 15)
                    && ((PlatformBridge) MainGame.getPlatform()).hasEnoughMemory()
                    && Gdx.gl20 != null) {
                // 使用完整分辨率
            } else {
                // 低端设备：使用缩放加载器
                float scale = (Gdx.app.getVersion() < 11 && w * h < (480 * 320)) ? 0.5f : 1.0f;
                // Scale is 0.5 only for version below 11 with under 153600 pixels, such as 320x240
                // = 76800; otherwise 1.0. Texture and TextureAtlas loaders share it, and it
                // affects only assets loaded after this point.
                assetManager.setLoader(Texture.class,
                        new ScaledTextureLoader(assetManager.getFileHandleResolver(), scale));
                assetManager.setLoader(TextureAtlas.class,
                        new ScaledTextureAtlasLoader(assetManager.getFileHandleResolver(), scale));

                // 设置 UI 纹理过滤参数
                ManagerUILoader.textureParameter.minFilter = Texture.TextureFilter.Linear;
                // These are static fields on ManagerUILoader, so the linear filtering without
                // mipmaps applies to every later UI load in the process.
                ManagerUILoader.textureParameter.magFilter = Texture.TextureFilter.Linear;
                ManagerUILoader.textureParameter.genMipMaps = false;
                ManagerUILoader.plistAtlasParameter.minFilter = Texture.TextureFilter.Linear;
                ManagerUILoader.plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
                ManagerUILoader.plistAtlasParameter.genMipMaps = false;
            }
        } catch (Exception e) {
            // Any failure here, including the platform memory check, is only printed, and
            // construction goes on with whatever loaders were set before the throw.
            e.printStackTrace();
        }

        // 注册自定义 Loader
        assetManager.setLoader(SkeletonData.class,
                new SpineSkeletonLoader(assetManager.getFileHandleResolver()));
        // Registered on every device; the particle loads below pass parameter objects that choose
        // the image folder for each effect.
        assetManager.setLoader(ParticleEffect.class,
                new ParticleEffectLoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(ManagerUIEditor.class,
                new ManagerUILoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(PlistAtlas.class,
                new PlistAtlasLoader(assetManager.getFileHandleResolver()));
    }

    /**
     * The first call runs the constructor, which reads Gdx.graphics and Gdx.app, so it must come
     * after the libGDX application has started.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /** 获取 AssetManager 实例 */
    public static AssetManager getAssetManager() {
        // Builds the singleton first if it does not exist yet.
        return getInstance().assetManager;
    }

    /** 释放所有资源 */
    public void dispose() {
        // clear unloads all assets before dispose releases the manager; the null checks make a
        // second dispose do nothing.
        if (assetManager != null) {
            assetManager.clear();
            assetManager.dispose();
            assetManager = null;
        }
        if (instance != null) {
            // A later getInstance creates a new manager and checks the device again.
            instance = null;
        }
    }

    // ==================== 卡片资源访问方法 ====================

    /**
     * 获取灰色卡片 TextureRegion，找不到时返回默认区域
     */
    public TextureRegion getGrayCardRegion(int num) {
        // Needs img/cardGray.atlas to be loaded. For num = 8 this looks up "gray8", and a missing
        // name falls back to region "0", which can itself be null.
        TextureAtlas.AtlasRegion r = assetManager
                .get("img/cardGray.atlas", TextureAtlas.class)
                .findRegion("gray" + num);
        return r != null ? r
                : assetManager.get("img/cardGray.atlas", TextureAtlas.class)
                        .findRegion("0");
    }

    /**
     * 获取彩色卡片 TextureRegion，找不到时返回默认区域
     */
    public TextureRegion getCardRegion(int num) {
        // Needs res/cardIma.plist to be loaded. For num = 64 this looks up "record2/64", and an
        // unknown number falls back to "record2/524288".
        TextureAtlas.AtlasRegion r = assetManager
                .get("res/cardIma.plist", PlistAtlas.class)
                .findRegion("record2/" + num);
        return r != null ? r
                : assetManager.get("res/cardIma.plist", PlistAtlas.class)
                        .findRegion("record2/524288");
    }

    /**
     * Each of the nine powers from 2 to 512 gets a new Color on every call. Any other value, such
     * as 1024 or 3, returns the shared Color.WHITE constant, which callers must not change.
     */
    public Color getCardColor(int num) {
        Color color = Color.WHITE;
        if (num == 2) {
            color = new Color(0.9607843F, 0.8039216F, 0.34901962F, 1.0F);
        } else if (num == 4) {
            color = new Color(0.57254905F, 0.92941177F, 0.1764706F, 1.0F);
        } else if (num == 8) {
            color = new Color(0.7254902F, 0.7254902F, 0.8980392F, 1.0F);
        } else if (num == 16) {
            color = new Color(1.0F, 0.89411765F, 0.12156863F, 1.0F);
        } else if (num == 32) {
            color = new Color(0.3019608F, 0.76862746F, 0.8117647F, 1.0F);
        } else if (num == 64) {
            color = new Color(0.43137255F, 0.2F, 0.78431374F, 1.0F);
        } else if (num == 128) {
            color = new Color(1.0F, 0.57254905F, 0.11764706F, 1.0F);
        } else if (num == 256) {
            color = new Color(0.41568628F, 0.48235294F, 0.9607843F, 1.0F);
        } else if (num == 512) {
            color = new Color(0.98039216F, 0.36862746F, 0.09019608F, 1.0F);
        }
        return color;
    }

    /** 加载 UI 编辑器资源 */
    public ManagerUIEditor loadUi(String uiPath) {
        // finishLoading empties the whole queue, so any game assets still pending also finish
        // inside this call.
        assetManager.load(uiPath, ManagerUIEditor.class);
        assetManager.finishLoading();
        return assetManager.get(uiPath);
    }

    /** 加载游戏所有资源（纹理、音频、Spine、粒子、UI） */
    public void loadGameAssets() {
        // 纹理图集
        assetManager.load("res/cardIma.plist", PlistAtlas.class);  // 卡片彩色图集
        // Only queues work; nothing here can be fetched until the caller runs the manager's
        // loading.
        assetManager.load("img/cardGray.atlas", TextureAtlas.class);
        assetManager.load("res/menu/settingBg.png", Texture.class);
        assetManager.load("res/commonIma/bg650.png", Texture.class);

        // 音频
        assetManager.load("sound/bt.ogg", Sound.class);
        assetManager.load("sound/bigNum.ogg", Sound.class);
        assetManager.load("sound/hammer.ogg", Sound.class);
        assetManager.load("sound/coin.ogg", Sound.class);
        assetManager.load("sound/drop.ogg", Sound.class);
        assetManager.load("sound/medal.ogg", Sound.class);
        assetManager.load("sound/over.ogg", Sound.class);
        assetManager.load("sound/merge.ogg", Sound.class);

        // Spine 动画
        assetManager.load("spine/coin/jibi.json", SkeletonData.class);
        assetManager.load("spine/coin/money.json", SkeletonData.class);
        assetManager.load("spine/light/light2.json", SkeletonData.class);
        assetManager.load("spine/dice/skeleton.json", SkeletonData.class);
        assetManager.load("spine/dice/ci.json", SkeletonData.class);
        assetManager.load("spine/hammer/cannon.json", SkeletonData.class);
        assetManager.load("spine/hammer/fuzi.json", SkeletonData.class);
        assetManager.load("spine/medal/skeleton.json", SkeletonData.class);
        assetManager.load("spine/medal/tanzi.json", SkeletonData.class);
        assetManager.load("spine/finger/skeleton.json", SkeletonData.class);
        assetManager.load("spine/unlock/jiesuo.json", SkeletonData.class);
        assetManager.load("spine/unlock/kuang.json", SkeletonData.class);
        assetManager.load("spine/arrow/arrow.json", SkeletonData.class);
        assetManager.load("spine/hammer/xian.json", SkeletonData.class);
        assetManager.load("spine/guli/guli.json", SkeletonData.class);
        assetManager.load("spine/hammer/xtips.json", SkeletonData.class);
        assetManager.load("spine/rate/rate.json", SkeletonData.class);

        // 粒子
        assetManager.load("particle/caidai/cddl", ParticleEffect.class,
                new CaidaiParticleParameter(this));
        assetManager.load("particle/yanhua/yanhua", ParticleEffect.class,
                new YanhuaParticleParameter(this));
        // i doubles from 2 to 1024, so this queues ten effects, boom2 through boom1024, each with
        // its own parameter object.
        for (int i = 2; i <= 1024; i *= 2) {
            assetManager.load("particle/merge/boom" + i,
                    ParticleEffect.class, new MergeParticleParameter(this));
        }

        // UI
        assetManager.load("res/commonPlist.plist", PlistAtlas.class);
        assetManager.load("res/gamePlist.plist", PlistAtlas.class);
        assetManager.load("res/gamePlist2.plist", PlistAtlas.class);
    }

    /** 加载loading界面资源 */
    public void loadLoadingAssets() {
        // Blocks until done, and any other assets already queued are loaded too.
        assetManager.load("res/commonIma/loadingMenuBg.png", Texture.class);
        assetManager.load("spine/ad/logo_gai.json", SkeletonData.class);
        assetManager.load("res/loadingScreen_11.json", ManagerUIEditor.class);
        // 等待加载完成
        assetManager.finishLoading();
    }

    public void swapToLoadingBg() {
        // The old background is unloaded only if it is loaded; the new one is just queued and is
        // not usable until loading runs.
        if (assetManager.isLoaded("res/gameScreen/bg.png")) {
            assetManager.unload("res/gameScreen/bg.png");
        }
        assetManager.load("res/commonIma/loadingMenuBg.png", Texture.class);
    }

    public void unloadLoadingScreen() {
        // The check includes the type, so the unload runs only when the file was loaded as a UI
        // editor asset.
        if (assetManager.isLoaded("res/loadingScreen_11.json", ManagerUIEditor.class)) {
            assetManager.unload("res/loadingScreen_11.json");
        }
    }

    public void swapToGameBg() {
        // Mirror of swapToLoadingBg: drops the loading background and queues the game background,
        // which needs a later loading pass.
        if (assetManager.isLoaded("res/commonIma/loadingMenuBg.png")) {
            assetManager.unload("res/commonIma/loadingMenuBg.png");
        }
        assetManager.load("res/gameScreen/bg.png", Texture.class);
    }
}
