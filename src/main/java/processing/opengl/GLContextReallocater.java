package processing.opengl;

import processing.core.PApplet;

public class GLContextReallocater {

	// Tears down the current OpenGL context and allocates a fresh one.
	public static void reallocate(PApplet pa) {
		// Exact class-name match: subclasses of PGraphicsOpenGL fail this check and are left
		// untouched, as are non-OpenGL renderers.
		if (pa.g.getClass().getName().equals("processing.opengl.PGraphicsOpenGL")) {
			((PGraphicsOpenGL) pa.g).context.release();
			((PGraphicsOpenGL) pa.g).context.destroy();
			((PGraphicsOpenGL) pa.g).context = null;
			((PGraphicsOpenGL) pa.g).allocate();
		}
	}
	
}
