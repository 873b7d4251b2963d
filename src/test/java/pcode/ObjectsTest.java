/*
 * Checks object commands on the running sketch: typed lines create named points and lines, call
 * methods on them, delete them by target, by kind or all at once, and kick or halt their motion.
 * Commands take effect over later frames, so each check polls either the object table through
 * Code.getObject or fields read by reflection. Where a test depends on which objects exist, reset
 * first empties the scene. Message checks clear shown, then wait for the text to be logged from
 * the displays.
 */
package pcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import pcode.object.CObject;
import pcode.object.Line;
import pcode.object.Point;

/** P3, P4, P8, P9, P10: naming form, method calls, Delete, Force and Stop. */
public class ObjectsTest extends SketchCase {

	/**
	 * Holds once Code.elements has nothing left to enumerate.
	 */
	static final Check EMPTY = new Check() {
		public boolean ok() {
			return !Code.elements().hasMoreElements();
		}
	};

	/** Types reset and waits for the scene to be empty, so no object of an earlier test is seen. */
	static void reset() throws Exception {
		type("reset\n");
		waitFor("an empty scene", EMPTY);
	}

	static Check gone(final String name) {
		return new Check() {
			public boolean ok() {
				return object(name) == null;
			}
		};
	}

	static Check there(final String name, final Class c) {
		return new Check() {
			public boolean ok() {
				return c.isInstance(object(name));
			}
		};
	}

	static float f(String name, String field) throws Exception {
		return ((Float) field(object(name), field)).floatValue();
	}

	/**
	 * Either velocity component being non-zero counts, with exact comparison, so any drift shows.
	 */
	static boolean moving(String name) throws Exception {
		return f(name, "xv") != 0 || f(name, "yv") != 0;
	}

	@Test
	public void namingFormNamesObjectsAndKeepsTheNextLine() throws Exception {
		reset();
		type("Point foo");
		// Shift over the Enter keeps "point" as a second line, and the last Enter evaluates both,
		// so the naming form and the following line each make a Point.
		press(KeyEvent.VK_SHIFT);
		type("\n");
		release(KeyEvent.VK_SHIFT);
		type("point\n");
		waitFor("foo and point", new Check() {
			public boolean ok() {
				return object("foo") instanceof Point && object("point") instanceof Point;
			}
		});
		// One naming form can name several objects, here two lines.
		type("Line a b\n");
		waitFor("lines a and b", new Check() {
			public boolean ok() {
				return object("a") instanceof Line && object("b") instanceof Line;
			}
		});
	}

	@Test
	public void methodCallsRunOnTheObject() throws Exception {
		type("point\n");
		waitFor("the point", there("point", Point.class));
		// color takes 0 to 255 while _r, _g and _b hold 0 to 1, so 255 reads back as 1.
		type("point.color(0,255,0)\n");
		waitFor("green", new Check() {
			public boolean ok() throws Exception {
				return f("point", "_r") == 0 && f("point", "_g") == 1 && f("point", "_b") == 0;
			}
		});
		// "red" is also a method name, so the first Enter closes the completion list
		type("point.red\n\n");
		waitFor("red", new Check() {
			public boolean ok() throws Exception {
				return f("point", "_r") == 1 && f("point", "_g") == 0;
			}
		});
		final float size = f("point", "size");
		type("point.big\n");
		waitFor("a larger size", new Check() {
			public boolean ok() throws Exception {
				// big scales size by 1.3, compared within 1e-6 because of float rounding.
				return Math.abs(f("point", "size") - size * 1.3f) < 1e-6;
			}
		});
		type("point.fix(true)\n");
		waitFor("fixed", new Check() {
			public boolean ok() throws Exception {
				return Boolean.TRUE.equals(field(object("point"), "fixed"));
			}
		});
		shown.clear();
		type("move\n");
		waitShown("hit : move");
		float x = f("point", "x"), y = f("point", "y");
		settle();
		// A fixed point keeps its position through move and three more frames.
		assertTrue(x == f("point", "x") && y == f("point", "y"));
		shown.clear();
		// A single argument does not match the method, so the invoke error is shown.
		type("point.color(1)\n");
		waitShown("method invoke error (argument missmatch!");
	}

	@Test
	public void deleteRemovesTargetsKindsOrAll() throws Exception {
		reset();
		type("Point foo\npoint\n");
		waitFor("foo and point", there("point", Point.class));
		type("delete > foo\n");
		waitFor("foo removed", gone("foo"));
		assertTrue(object("point") instanceof Point);
		// Once foo is gone, a second delete of it fails, and so does "delete x"; neither touches
		// point.
		String[] none = { "delete > foo\n", "delete x\n" };
		for (int i = 0; i < none.length; i++) {
			shown.clear();
			type(none[i]);
			waitShown("Command arguments mismatch!");
			assertTrue(object("point") instanceof Point);
		}

		type("dot\nline\nface\n");
		waitFor("the plane", there("face", CObject.class));
		type("pointless\n");
		waitFor("points removed", gone("point"));
		// pointless also removed dot, while line survives until lineless.
		assertNull(object("dot"));
		assertTrue(object("line") instanceof Line);
		type("lineless\n");
		waitFor("lines removed", gone("line"));
		// The plane from face puts the scene in 3D; planeless takes it back to 2D.
		assertTrue(Code.is3D());
		type("planeless\n");
		waitFor("planes removed", gone("face"));
		assertFalse(Code.is3D());

		// Each of the three commands clears the whole scene, tried on a fresh point and line.
		String[] all = { "reset", "finish", "delete" };
		for (int i = 0; i < all.length; i++) {
			type("point\nline\n");
			waitFor("the line", there("line", Line.class));
			type(all[i] + "\n");
			waitFor("all removed by " + all[i], EMPTY);
		}
	}

	@Test
	public void forceKicksAllPointsOrTheTargets() throws Exception {
		reset();
		type("Point foo\npoint\n");
		waitFor("foo and point", there("point", Point.class));
		assertFalse(moving("foo") || moving("point"));
		// With a target, force moves only foo; move afterwards moves the remaining point too.
		type("force 1 > foo\n");
		waitFor("foo kicked", new Check() {
			public boolean ok() throws Exception {
				return moving("foo");
			}
		});
		assertFalse(moving("point"));
		type("move\n");
		waitFor("point kicked", new Check() {
			public boolean ok() throws Exception {
				return moving("point");
			}
		});
	}

	@Test
	public void stopHaltsAllPointsOrTheTargets() throws Exception {
		reset();
		type("Point foo\npoint\nmove\n");
		waitFor("both moving", new Check() {
			public boolean ok() throws Exception {
				return object("foo") != null && object("point") != null && moving("foo") && moving("point");
			}
		});
		// stop with a target halts only foo; a bare stop halts the rest.
		type("stop > foo\n");
		waitFor("foo stopped", new Check() {
			public boolean ok() throws Exception {
				return !moving("foo");
			}
		});
		assertTrue(moving("point"));
		type("stop\n");
		waitFor("point stopped", new Check() {
			public boolean ok() throws Exception {
				return !moving("point");
			}
		});
	}
}
