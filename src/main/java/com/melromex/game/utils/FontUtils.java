/*
 * Widens text spacing by adding delt to the advance of each letter, digit and space glyph in the
 * label's font. The glyphs belong to the BitmapFont itself, so every label using that font changes
 * too, and repeated calls add up.
 */
package com.melromex.game.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class FontUtils {
	/**
	 * 使label中的字符串之间的间隔变大
	 * 
	 * @param delt
	 *            变大的数值
	 */
	public static void wordSpacingChange(Label label, int delt) {
		for (char i = 'a'; i <= 'z'; i++) {
			// Unlike the space below, these glyphs are not null-checked, so the font must contain
			// every letter and digit.
			label.getStyle().font.getData().getGlyph(i).xadvance += delt;
		}
		for (char i = 'A'; i <= 'Z'; i++) {
			label.getStyle().font.getData().getGlyph(i).xadvance += delt;
		}
		for (char i = '0'; i <= '9'; i++) {
			label.getStyle().font.getData().getGlyph(i).xadvance += delt;
		}
		BitmapFont.Glyph space = label.getStyle().font.getData().getGlyph(' ');
		// The space glyph may be absent from the font, so it is adjusted only when present.
		if (space != null)
			space.xadvance += delt;
	}
}
