package processing.core;

public class GLTextureUpdater {

	// Marks the renderer's cached textures of the current font's glyphs as stale.
	public static void update(PApplet pa) {
		PGraphics g = pa.g;
		// No renderer or no font yet means nothing to mark.
		if (g == null || g.textFont == null) {
			return;
		}
		PFont font = g.textFont;
		for (int i = 0; i < font.glyphCount; i++) {
			PFont.Glyph glyph = font.glyphs[i];
			// Empty glyph slots and glyphs with no image are skipped.
			if (glyph != null && glyph.image != null) {
				glyph.image.removeCache(g);
			}
		}
	}
}
