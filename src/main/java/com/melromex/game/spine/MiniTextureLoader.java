/*
 * Loads a Texture whose pixels are wrapped in MiniFileTextureData built with this loader's scale.
 * loadAsync runs off the rendering thread: it reads the file into a Pixmap and prepares the data.
 * loadSync runs on the rendering thread and turns that data into a Texture. Both calls share the
 * single info object, so one loader works on one texture at a time.
 */
package com.melromex.game.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class MiniTextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
	private float scale;
	public MiniTextureLoader(FileHandleResolver resolver, float scale) {
		super(resolver);
		this.scale = scale;
		// Sets a static flag on MiniFileTextureData, shared by all its instances, whenever one of
		// these loaders is constructed.
		MiniFileTextureData.copyToPOT = true;
	}

	public MiniTextureLoader(FileHandleResolver resolver) {
		this(resolver, 0.8f);
	}

	static public class TextureLoaderInfo {
		String fileName;
		MiniFileTextureData textureData;
		Texture texture;
	}

	private TextureLoaderInfo info = new TextureLoaderInfo();

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
		info.fileName = fileName;
		// Texture data supplied by the caller is refused; the data always comes from the file.
		if (parameter != null && parameter.textureData != null){
			throw new GdxRuntimeException("干他妈的张三");
		}
		Pixmap.Format format = null;
		info.texture = null;

		if (parameter != null) {
			format = parameter.format;
			info.texture = parameter.texture;
		}
		info.textureData = new MiniFileTextureData(file, new Pixmap(file), format, false, this.scale);
		if (!info.textureData.isPrepared())
			info.textureData.prepare();

	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
		if (info == null) return null;
		Texture texture = info.texture;
		// A texture passed in the parameter is reloaded with the new data instead of a new Texture
		// being created.
		if (texture != null) {
			texture.load(info.textureData);
		} else {
			texture = new Texture(info.textureData);
		}
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
		return null;
	}
}
