/*
 * Loads a texture atlas through the AssetManager in two steps that share the atlasData field.
 * getDependencies parses the atlas file and asks for one Texture per page, using that page's
 * format, mipmap and filter settings. load runs after those textures are loaded: it attaches them
 * to the pages, builds the TextureAtlas, and pulls each region's UV edges inward to whole texels
 * of a texture scaled by scale. load clears atlasData, so each load needs its own getDependencies
 * call first.
 */
package com.melromex.game.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class MiniTextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, MiniTextureAtlasLoader.TextureAtlasParameter> {

	/**
	 * Parsed atlas set by getDependencies and consumed by load; it is null outside that window.
	 */
	private TextureAtlas.TextureAtlasData atlasData;
	private float scale;

	public MiniTextureAtlasLoader(FileHandleResolver resolver) {
		this(resolver, 0.8f);
	}

	public MiniTextureAtlasLoader(FileHandleResolver resolver, float scale) {
		super(resolver);
		this.scale = scale;
	}

	@Override
	public TextureAtlas load(AssetManager assetManager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
		for (TextureAtlas.TextureAtlasData.Page page : atlasData.getPages()) {
			// Backslashes in page paths become forward slashes, so the lookup key matches the
			// slash form the loaded texture is stored under.
			page.texture = assetManager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		}
		TextureAtlas atlas = new TextureAtlas(atlasData);
		for(TextureAtlas.AtlasRegion region : atlas.getRegions()){
			// Regions with splits (nine-patches) keep their original coordinates.
			if(region.splits != null)
				continue;
			float w = region.getTexture().getWidth();
			float h = region.getTexture().getHeight();
			float u1 = region.getU();
			float u2 = region.getU2();
			float v1 = region.getV();
			float v2 = region.getV2();
			// Example with scale 0.8 and a 1024-wide texture: u1 = 0.25 gives 256 * 0.8 = 204.8.
			// ceil makes that 205, and adding 0.3125 gives 205.3125. Dividing by 0.8 and by 1024
			// gives about 0.25063, so the left edge moves just inside the region.
			u1 = (MathUtils.ceil((u1 * w) * this.scale) + 0.25f / this.scale) / this.scale / w;
			u2 = (MathUtils.floor((u2 * w) * this.scale) - 0.25f / this.scale) / this.scale / w;
			v1 = (MathUtils.ceil((v1 * h) * this.scale) + 0.25f / this.scale) / this.scale / h;
			v2 = (MathUtils.floor((v2 * h) * this.scale) - 0.25f / this.scale) / this.scale / h;
			// If the inset makes the edges cross, as for a region only a texel or two wide, that
			// axis keeps its original coordinates.
			if(u1 < u2){
				region.setU(u1);
				region.setU2(u2);
			}
			if(v1 < v2){
				region.setV(v1);
				region.setV2(v2);
			}
		}
		atlasData = null;
		return atlas;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureAtlasParameter parameter) {
		FileHandle imgDir = file.parent();
		if (parameter != null)
			atlasData = new TextureAtlas.TextureAtlasData(file, imgDir, parameter.flip);
		else
			atlasData = new TextureAtlas.TextureAtlasData(file, imgDir, false);
		atlasData.getRegions();
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		for (TextureAtlas.TextureAtlasData.Page page : atlasData.getPages()) {
			TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
			params.format = page.format;
			params.genMipMaps = page.useMipMaps;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;
			dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, params));
		}
		return dependencies;
	}

	static public class TextureAtlasParameter extends AssetLoaderParameters<TextureAtlas> {
		/**
		 * whether to flip the texture atlas vertically
		 */
		public boolean flip = false;

		public TextureAtlasParameter() {
		}

		public TextureAtlasParameter(boolean flip) {
			this.flip = flip;
		}
	}
}
