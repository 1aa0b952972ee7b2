/*
 * Finds the atlas that sits beside a skeleton file and tells the AssetManager to load it first.
 * Once the atlas is loaded, it builds SkeletonData from the skeleton file.
 */
package com.melromex.game.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Loads a skeleton from its .json file. The atlas with the same path and the .atlas extension is
 * a dependency, so it goes through whichever TextureAtlas loader is registered.
 */
public class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataParameter> {

	public SkeletonDataLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public SkeletonData load(AssetManager assetManager, String fileName, FileHandle file, SkeletonDataParameter parameter) {
		// This get finds the atlas because getDependencies declared it, so the AssetManager loads
		// it before calling load.
		SkeletonJson json = new SkeletonJson(assetManager.get(atlasPath(fileName), TextureAtlas.class));
		// With a null parameter the scale is 1. The scale multiplies the skeleton's coordinates as
		// the file is read.
		json.setScale(parameter == null ? 1 : parameter.scale);
		return json.readSkeletonData(file);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataParameter parameter) {
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		dependencies.add(new AssetDescriptor(atlasPath(fileName), TextureAtlas.class));
		return dependencies;
	}

	private static String atlasPath(String fileName) {
		// Only the last extension is replaced: "spine/hero.json" becomes "spine/hero.atlas". A
		// name without a dot makes lastIndexOf return -1, and substring then throws.
		return fileName.substring(0, fileName.lastIndexOf('.')) + ".atlas";
	}

	static public class SkeletonDataParameter extends AssetLoaderParameters<SkeletonData> {
		public float scale = 1;
	}
}
