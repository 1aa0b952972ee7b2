package com.melromex.game.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * A FileTextureData that uploads the image drawn at this.scale, while getWidth() and getHeight()
 * keep reporting the original size, so texture coordinates computed from pixel sizes stay valid.
 */
public class MiniFileTextureData implements TextureData {
	/**
	 * The old FileTextureData padded to a power of two only when there was no GL20. libGDX 1.9.12
	 * always has GL20, so nothing is padded.
	 */
	public static boolean copyToPOT;

	private final FileHandle file;
	private int width = 0;
	private int height = 0;
	private Pixmap.Format format;
	private Pixmap pixmap;
	private boolean useMipMaps;
	private boolean isPrepared = false;
	private float scale;

	public MiniFileTextureData(FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps, float scale) {
		this.file = file;
		this.format = format;
		this.useMipMaps = useMipMaps;
		this.scale = scale;
		if (preloadedPixmap != null) {
			setPixmap(preloadedPixmap);
		}
	}

	/**
	 * Keeps the original size and format, then replaces the pixmap by its scaled copy.
	 */
	private void setPixmap(Pixmap pixmap) {
		width = pixmap.getWidth();
		height = pixmap.getHeight();
		if (format == null) format = pixmap.getFormat();
		if (scale != 1) {
			Pixmap scaled = new Pixmap(Math.round(width * scale), Math.round(height * scale), pixmap.getFormat());
			scaled.setBlending(Pixmap.Blending.None);
			scaled.drawPixmap(pixmap, 0, 0, width, height, 0, 0, scaled.getWidth(), scaled.getHeight());
			pixmap.dispose();
			pixmap = scaled;
		}
		this.pixmap = pixmap;
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void prepare() {
		if (isPrepared) throw new GdxRuntimeException("Already prepared");
		if (pixmap == null) {
			setPixmap(new Pixmap(file));
		}
		isPrepared = true;
	}

	@Override
	public Pixmap consumePixmap() {
		if (!isPrepared) throw new GdxRuntimeException("Call prepare() before calling getPixmap()");
		isPrepared = false;
		Pixmap pixmap = this.pixmap;
		this.pixmap = null;
		return pixmap;
	}

	@Override
	public boolean disposePixmap() {
		return true;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public Pixmap.Format getFormat() {
		return format;
	}

	@Override
	public boolean useMipMaps() {
		return useMipMaps;
	}

	@Override
	public boolean isManaged() {
		return true;
	}

	@Override
	public TextureDataType getType() {
		return TextureDataType.Pixmap;
	}

	@Override
	public void consumeCustomData(int target) {
		throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
	}
}
