// Stand-in for Processing 1.x's OpenGL renderer (JOGL 1): draws with the software 3D renderer.
package processing.opengl;

import processing.core.PGraphics3D;

public class PGraphicsOpenGL extends PGraphics3D {

	public static class Context {
		public void release() {
		}

		public void destroy() {
		}
	}

	public Context context;

	public void allocate() {
		super.allocate();
		if (context == null) {
			context = new Context();
		}
	}
}
