/*
 * Switches the sketch into full screen through the settings window and back. At each stage it
 * checks which frame holds the sketch, that both are showing and that frames keep being drawn. The
 * screen size is set first and waited for, so the toggle starts from a known window.
 */
package pcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import processing.opengl.PGraphicsOpenGL;

public class FullScreenTest extends SketchCase {

	static void drawing() throws Exception {
		// Waits until more than five frames past this call, showing the draw loop keeps running
		// after the move.
		final int frame = code.frameCount + 5;
		waitFor("frames drawn", new Check() {
			public boolean ok() {
				return code.frameCount > frame;
			}
		});
	}

	@Test
	public void fullScreenToggleMovesTheSketchOutAndBack() throws Exception {
		final GUI g = GUITest.gui();
		// its full-screen row is 1280x1024, the only mode Xvfb offers
		onSwing(new Runnable() {
			public void run() {
				g.screenSizeBox.setSelectedItem("1280x950");
			}
		});
		waitFor("the sketch at 1280x950", new Check() {
			public boolean ok() {
				return code.width == 1280 && code.height == 950 && Screen.frame.isVisible();
			}
		});
		// Kept so the switch can be shown to create a new OpenGL context rather than keep the old
		// one.
		Object context = ((PGraphicsOpenGL) code.g).context;
		onSwing(new Runnable() {
			public void run() {
				g.fullScreenBox.doClick();
			}
		});
		assertTrue(Screen.FULL_SCREEN);
		assertNotNull(Screen.fullFrame);
		assertSame(Screen.fullFrame, code.getParent());
		assertTrue(Screen.fullFrame.isShowing() && code.isShowing());
		assertNotNull(((PGraphicsOpenGL) code.g).context);
		assertNotSame(context, ((PGraphicsOpenGL) code.g).context);
		drawing();

		onSwing(new Runnable() {
			public void run() {
				g.fullScreenBox.doClick();
			}
		});
		assertFalse(Screen.FULL_SCREEN);
		assertNull(Screen.fullFrame);
		assertSame(Screen.frame.getContentPane(), code.getParent());
		assertTrue(Screen.frame.isShowing() && code.isShowing());
		drawing();
	}
}
