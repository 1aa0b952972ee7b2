// Working replacement of the UI-layout library com.qs.ui, which is not served here.
//
// Layout file (JSON, e.g. res/menu_11.json): {"width": 720, "height": 1280, "actors": [ACTOR, ...]}.
// The root Group is named after the file stem ("menu_11") and has that size; actors are drawn in order.
// ACTOR: {"name", "type": "Image" (default) | "Label" | "Group", "x", "y" (bottom-left, y up), "width", "height",
//   "visible" (default true), "touchable" (default true; false = Touchable.disabled), "color" ("RRGGBBAA", default white),
//   Image: "texture": "res/x.png" (whole texture) or "plist": "res/x.plist" + "region": "name"; neither = an empty Image,
//   Label: "text", "fontScale" (default 1), "align": "center" (default) | "left" | "right"; libGDX's built-in font,
//   Group: "children": [ACTOR, ...]}
// The textures and plists are dependencies of the layout (see ManagerUILoader).
package com.qs.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;
import com.qs.ui.plist.PlistAtlas;

public class ManagerUIEditor {
    private static BitmapFont font;
    private static Graphics fontGraphics;

    private final String name;
    private final JsonValue layout;
    private final AssetManager manager;

    public ManagerUIEditor(String name, JsonValue layout, AssetManager manager) {
        this.name = name;
        this.layout = layout;
        this.manager = manager;
    }

    /** Builds a new Group tree from the layout on every call. */
    public Group createGroup() {
        Group root = new Group();
        root.setName(name);
        root.setSize(layout.getFloat("width", 0), layout.getFloat("height", 0));
        addActors(root, layout.get("actors"));
        return root;
    }

    private void addActors(Group parent, JsonValue actors) {
        if (actors == null) return;
        for (JsonValue a = actors.child; a != null; a = a.next) parent.addActor(createActor(a));
    }

    private Actor createActor(JsonValue a) {
        String type = a.getString("type", "Image");
        Actor actor;
        if (type.equals("Label")) {
            Label label = new Label(a.getString("text", ""), new Label.LabelStyle(font(), Color.WHITE));
            label.setFontScale(a.getFloat("fontScale", 1));
            String align = a.getString("align", "center");
            label.setAlignment(align.equals("left") ? Align.left : align.equals("right") ? Align.right : Align.center);
            actor = label;
        } else if (type.equals("Group")) {
            Group group = new Group();
            addActors(group, a.get("children"));
            actor = group;
        } else if (type.equals("Image")) {
            TextureRegion region = region(a);
            actor = region == null ? new Image() : new Image(new TextureRegionDrawable(region));
        } else {
            throw new GdxRuntimeException("Unknown actor type " + type + " in layout " + name);
        }
        actor.setName(a.getString("name", null));
        actor.setBounds(a.getFloat("x", 0), a.getFloat("y", 0), a.getFloat("width", 0), a.getFloat("height", 0));
        actor.setVisible(a.getBoolean("visible", true));
        if (!a.getBoolean("touchable", true)) actor.setTouchable(Touchable.disabled);
        if (a.has("color")) actor.setColor(Color.valueOf(a.getString("color")));
        return actor;
    }

    private TextureRegion region(JsonValue a) {
        if (a.has("texture")) return new TextureRegion(manager.get(a.getString("texture"), Texture.class));
        if (!a.has("plist")) return null;
        TextureRegion region = manager.get(a.getString("plist"), PlistAtlas.class).findRegion(a.getString("region"));
        if (region == null) throw new GdxRuntimeException("No region " + a.getString("region") + " in " + a.getString("plist"));
        return region;
    }

    /** One font for all labels; made again when the application (Gdx.graphics) is a new one. */
    private static BitmapFont font() {
        if (font == null || fontGraphics != Gdx.graphics) {
            font = new BitmapFont();
            fontGraphics = Gdx.graphics;
        }
        return font;
    }
}
