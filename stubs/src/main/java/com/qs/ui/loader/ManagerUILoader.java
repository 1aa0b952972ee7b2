// Working replacement of the UI-layout library com.qs.ui, which is not served here.
// Loads a layout file (format: see ManagerUIEditor); its textures and plists are its dependencies.
package com.qs.ui.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.plist.PlistAtlas;
import com.qs.ui.plist.PlistAtlasLoader;

public class ManagerUILoader extends AsynchronousAssetLoader<ManagerUIEditor, ManagerUILoader.ManagerUIParameter> {
    /** Parameters for every texture and plist a layout depends on. */
    public static TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
    public static PlistAtlasLoader.PlistAtlasParameter plistAtlasParameter = new PlistAtlasLoader.PlistAtlasParameter();
    /** The layout read by getDependencies, used again by loadSync (the AssetManager calls both for one file in turn). */
    private JsonValue layout;

    public ManagerUILoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ManagerUIParameter parameter) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        layout = new JsonReader().parse(file);
        addDependencies(deps, layout.get("actors"));
        return deps;
    }

    private void addDependencies(Array<AssetDescriptor> deps, JsonValue actors) {
        if (actors == null) return;
        for (JsonValue a = actors.child; a != null; a = a.next) {
            if (a.has("texture")) add(deps, new AssetDescriptor<Texture>(a.getString("texture"), Texture.class, textureParameter));
            if (a.has("plist")) add(deps, new AssetDescriptor<PlistAtlas>(a.getString("plist"), PlistAtlas.class, plistAtlasParameter));
            addDependencies(deps, a.get("children"));
        }
    }

    private void add(Array<AssetDescriptor> deps, AssetDescriptor desc) {
        for (AssetDescriptor d : deps) if (d.fileName.equals(desc.fileName)) return;
        deps.add(desc);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, ManagerUIParameter parameter) {
    }

    @Override
    public ManagerUIEditor loadSync(AssetManager manager, String fileName, FileHandle file, ManagerUIParameter parameter) {
        return new ManagerUIEditor(file.nameWithoutExtension(), layout, manager);
    }

    public static class ManagerUIParameter extends AssetLoaderParameters<ManagerUIEditor> {
    }
}
