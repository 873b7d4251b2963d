package pcode;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;

import pcode.object.CObject;

import processing.core.PConstants;

/**
 * Starts the sketch as Code.main does, once a JVM, and feeds it keys the way DemoPlay does: key and
 * keyCode set, then keyPressed(), one key a frame on the animation thread. Every message put on
 * the control, error and action displays is logged in shown.
 */
public abstract class SketchCase extends Probe {
	/**
	 * Shared by all test classes; the guard below starts the sketch only once a JVM.
	 */
	protected static Code code;
	protected static final Vector shown = new Vector();
	private static final Vector keys = new Vector();

	@BeforeClass
	public static void startSketch() throws Exception {
		if (code != null)
			return;
		Code.main(new String[0]);
		code = Code.applet;
		// Registered as pre, so each key reaches the sketch before a draw, on the animation
		// thread.
		code.registerPre(new Feeder());
		waitFor("first frames", new Check() {
			public boolean ok() {
				return code.frameCount > 3;
			}
		});
	}

	/** Types the text; '\n' is Enter. */
	public static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n')
				press(PConstants.ENTER, '\n');
			else
				press('<', c);
		}
	}

	public static void press(int keyCode) {
		// Non-character keys carry CODED as their key, as in Processing.
		press(keyCode, (char) PConstants.CODED);
	}

	public static void press(int keyCode, char key) {
		// Each entry is {keyCode, key, 1 for press or 0 for release}.
		keys.add(new int[] { keyCode, key, 1 });
	}

	public static void release(int keyCode) {
		keys.add(new int[] { keyCode, PConstants.CODED, 0 });
	}

	/** Waits until every key fed so far has been handled. */
	public static void settle() throws Exception {
		// Three more frames after the queue empties let the last key take effect.
		final int frame = code.frameCount + 3;
		waitFor("the keys to be handled", new Check() {
			public boolean ok() {
				return keys.isEmpty() && code.frameCount > frame;
			}
		});
	}

	public static void waitShown(final String message) throws Exception {
		waitFor("\"" + message + "\"", new Check() {
			public boolean ok() {
				return shown.contains(message);
			}
		});
	}

	public static CObject object(String name) {
		return Code.getObject(name);
	}


	public static class Feeder {
		public void pre() throws Exception {
			// The displays are logged every frame, so messages shown between key feeds are not
			// missed.
			log("pcode.process.ControlDisplay");
			log("pcode.process.ErrorDisplay");
			log("pcode.process.ActionDisplay");
			if (keys.isEmpty())
				return;
			int[] k = (int[]) keys.remove(0);
			code.key = (char) k[1];
			code.keyCode = k[0];
			if (k[2] == 1)
				code.keyPressed();
			else
				code.keyReleased();
		}

		private void log(String display) throws Exception {
			Field f = Class.forName(display).getDeclaredField("buff");
			f.setAccessible(true);
			Vector buff = (Vector) f.get(null);
			for (int i = 0; buff != null && i < buff.size(); i++)
				if (!shown.contains(buff.elementAt(i)))
					shown.add(buff.elementAt(i));
		}
	}
}
