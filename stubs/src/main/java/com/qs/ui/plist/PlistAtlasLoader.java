// Working replacement of the UI-layout library com.qs.ui, which is not served here.
// Loads a PlistAtlas; its texture is a dependency, loaded with the parameter's filters.
package com.qs.ui.plist;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

public class PlistAtlasLoader extends AsynchronousAssetLoader<PlistAtlas, PlistAtlasLoader.PlistAtlasParameter> {
    /** The texture path read by getDependencies, used again by loadSync (the AssetManager calls both for one file in turn). */
    private String texturePath;

    public PlistAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, PlistAtlasParameter parameter) {
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        if (parameter != null) {
            textureParameter.minFilter = parameter.minFilter;
            textureParameter.magFilter = parameter.magFilter;
            textureParameter.genMipMaps = parameter.genMipMaps;
        }
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        texturePath = file.parent().child(PlistAtlas.textureFileName(file)).path();
        deps.add(new AssetDescriptor<Texture>(texturePath, Texture.class, textureParameter));
        return deps;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, PlistAtlasParameter parameter) {
    }

    @Override
    public PlistAtlas loadSync(AssetManager manager, String fileName, FileHandle file, PlistAtlasParameter parameter) {
        return new PlistAtlas(manager.get(texturePath, Texture.class), file);
    }

    public static class PlistAtlasParameter extends AssetLoaderParameters<PlistAtlas> {
        public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest;
        public Texture.TextureFilter magFilter = Texture.TextureFilter.Nearest;
        public boolean genMipMaps = false;
    }
}
