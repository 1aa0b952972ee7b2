// Working replacement of the UI-layout library com.qs.ui, which is not served here.
// A cocos2d-style plist frame list over one texture: frames/<name>/frame = "{{x,y},{w,h}}" (top-left, y down),
// metadata/textureFileName relative to the plist's folder. The texture belongs to the AssetManager.
package com.qs.ui.plist;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

public class PlistAtlas {
    private final ObjectMap<String, TextureRegion> regions = new ObjectMap<String, TextureRegion>();

    public PlistAtlas(Texture texture, FileHandle plistFile) {
        XmlReader.Element frames = value(root(plistFile), "frames");
        for (int i = 0; i + 1 < frames.getChildCount(); i += 2) {
            String[] r = value(frames.getChild(i + 1), "frame").getText().replaceAll("[{} ]", "").split(",");
            regions.put(frames.getChild(i).getText(), new TextureRegion(texture,
                    Integer.parseInt(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3])));
        }
    }

    /** The region, or null for an unknown name. */
    public TextureRegion findRegion(String name) {
        return regions.get(name);
    }

    /** The texture's path, relative to the plist's folder. */
    public static String textureFileName(FileHandle plistFile) {
        return value(value(root(plistFile), "metadata"), "textureFileName").getText();
    }

    /** The top dict of the plist. */
    private static XmlReader.Element root(FileHandle plistFile) {
        return new XmlReader().parse(plistFile).getChild(0);
    }

    /** The element after <key>key</key> in a dict. */
    private static XmlReader.Element value(XmlReader.Element dict, String key) {
        for (int i = 0; i + 1 < dict.getChildCount(); i += 2) {
            if (key.equals(dict.getChild(i).getText())) return dict.getChild(i + 1);
        }
        throw new IllegalArgumentException("No key " + key + " in plist");
    }
}
