/*
 * Runs typed screen commands on the live sketch and checks their effects through reflected fields:
 * spatter, lag trails, sound effects with background sweep, up-trim, presentation pages, native
 * command output, beat-driven panning, target redirection, and the ranking that links lines
 * between points. The helpers find a running process by scanning the control's process vector,
 * find the CommandN keyword of a command class, and make an object by typing its name and waiting
 * for it. Effects land over later frames, so checks poll with waitFor rather than assert at once.
 */
package pcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import pcode.object.CObject;
import pcode.object.LagData;
import pcode.process.OrderDisplay;
import pcode.process.TextEval;
import pcode.process.Typing;
import pcode.process.command.NativeCommandExe;
import pcode.process.command.Presentation;
import pcode.process.command.UpTrim;

import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.SynthSampleQueue;

import processing.core.PConstants;

/** P11-P14, P19, P21, P26, and the rules of typed commands that need the running sketch. */
public class ScreenCommandsTest extends SketchCase {

	/** The running process of class c, or null. */
	static Object running(Class c) throws Exception {
		// Vector.toArray copies under the vector's lock, so the scan is not disturbed while the
		// sketch thread adds or removes processes.
		Object[] p = ((Vector) field(code.control, "process")).toArray();
		for (int i = 0; i < p.length; i++)
			if (c.isInstance(p[i]))
				return p[i];
		return null;
	}

	/** The numbered keyword CommandN of a command class without aliases. */
	static String numbered(Class c) {
		// Tries Command1, Command2 and so on until a number is missing, returning the first whose
		// cs() is c.
		for (int i = 1; Keyword.get("Command" + i) != null; i++)
			if (Keyword.get("Command" + i).cs() == c)
				return "Command" + i;
		return null;
	}

	static CObject made(final String name) throws Exception {
		// Typing the name with Enter makes the object; settle then lets its first frames pass
		// before it is returned.
		type(name + "\n");
		waitFor(name, new Check() {
			public boolean ok() {
				return object(name) != null;
			}
		});
		settle();
		return object(name);
	}

	static float num(Object o, String name) throws Exception {
		return ((Number) field(o, name)).floatValue();
	}

	static int bg() throws Exception {
		return ((int[]) field(code, "bgcolor"))[0];
	}

	@Test
	public void spatterChangesColoursOrPositions() throws Exception {
		final CObject p = made("spot");
		// Motion is stopped so that x changes only through the commands.
		type("stop\n");
		settle();
		String all = "command : random color and position !";
		String pos = "command : random position of points !";
		// Each case gives the command, its message and two flags, x changed then red changed; for
		// example "spatter" gives "10", position only.
		String[][] cases = { { "random", all, "11" }, { "spatter", pos, "10" }, { "spatter position", pos, "10" },
				{ "spatter color", "command : random color of points, lines and planes !", "01" } };
		for (int i = 0; i < cases.length; i++) {
			final float x = num(p, "x"), r = num(p, "_r");
			shown.clear();
			type(cases[i][0] + "\n");
			waitFor(cases[i][0], new Check() {
				public boolean ok() throws Exception {
					return num(p, "x") != x || num(p, "_r") != r;
				}
			});
			settle();
			assertEquals(cases[i][0], cases[i][2], (num(p, "x") != x ? "1" : "0") + (num(p, "_r") != r ? "1" : "0"));
			assertTrue(cases[i][0], shown.contains(cases[i][1]));
		}
	}

	@Test
	public void lagTrailsOnAndOff() throws Exception {
		final CObject p = made("period");
		type("lag on\n");
		waitFor("the trail of the point's own positions", new Check() {
			public boolean ok() throws Exception {
				// Lag on fills lagData with the point's own positions, newest first; the non-zero
				// test rules out a match on an unplaced point.
				LagData d = (LagData) field(p, "lagData");
				return field(p, "lag") == Boolean.TRUE && d != null && d.dequeue(0, 0) == p.getX()
						&& d.dequeue(0, 1) == p.getY() && (p.getX() != 0 || p.getY() != 0);
			}
		});
		assertNotNull(field(p, "delay"));
		type("lag off\n");
		waitFor("lag off", new Check() {
			public boolean ok() throws Exception {
				return field(p, "lag") == Boolean.FALSE && field(p, "lagData") == null;
			}
		});
		// Lag off also drops delay, and lag on makes a new one.
		assertNull(field(p, "delay"));
		type("lag on\n");
		waitFor("a new delay", new Check() {
			public boolean ok() throws Exception {
				return field(p, "delay") != null;
			}
		});
		type("lag off\n");
		settle();
	}

	static int played(String effect) throws Exception {
		Object player = field(field(SoundEffect.getSESampler(effect), "sampler"), "player");
		// The sampler's queue counts frames moved, and 0 means the effect has not played yet.
		return ((SynthSampleQueue) field(player, "samplePort")).getNumFramesMoved();
	}

	@Test
	public void soundPlayQueuesEffectsAndSweeps() throws Exception {
		type("dawn\n");
		settle();
		String[] effects = { "facebg", "code", "sweep", "enjoy" };
		for (int i = 0; i < effects.length; i++) {
			final String e = effects[i];
			assertEquals(e, 0, played(e));
			type(e + "\n");
			waitFor(e + " played on a beat", new Check() {
				public boolean ok() throws Exception {
					return played(e) > 0;
				}
			});
			// The first two effects leave the sweep off; the last two must start it with a
			// non-zero plus.
			if (i < 2)
				assertFalse(e, Code.sweepbg);
			else
				waitFor(e + " sweeping the background", new Check() {
					public boolean ok() throws Exception {
						return Code.sweepbg && num(code, "plus") != 0;
					}
				});
			type("dawn\n");
			settle();
		}
	}

	@Test
	public void upTrimTiltsThenSpatters() throws Exception {
		final CObject p = made("stylus");
		final float x = num(p, "x");
		shown.clear();
		type("up-trim\n");
		// The tilt phase runs while UpTrim is in the process list; afterwards the process is gone
		// and the point's x has moved.
		waitFor("the tilt", new Check() {
			public boolean ok() throws Exception {
				Object u = running(UpTrim.class);
				return u != null && num(u, "upTrimCounter") > 0 && field(p, "uptrim") == Boolean.TRUE;
			}
		});
		waitFor("the spatter after it", new Check() {
			public boolean ok() throws Exception {
				return running(UpTrim.class) == null && field(p, "uptrim") == Boolean.FALSE && num(p, "x") != x;
			}
		});
		waitShown("command : random position of points !");
	}

	@Test
	public void presentationPagesAndBackSpace() throws Exception {
		// Presentation is reached by its numbered keyword, which numbered finds.
		type("dawn\n" + numbered(Presentation.class) + "\n");
		waitFor("the slides", new Check() {
			public boolean ok() throws Exception {
				return running(Presentation.class) != null;
			}
		});
		final Object show = running(Presentation.class);
		assertEquals(0, bg());
		press(PConstants.RIGHT);
		press(PConstants.RIGHT);
		settle();
		// Two Rights reach page 2. Three Lefts stop at page 0, and Down hides the page.
		assertEquals(2, field(show, "page"));
		press(PConstants.LEFT);
		press(PConstants.LEFT);
		press(PConstants.LEFT);
		press(PConstants.DOWN);
		settle();
		assertEquals(0, field(show, "page"));
		assertEquals(Boolean.FALSE, field(show, "showPage"));
		press(PConstants.UP);
		settle();
		assertEquals(Boolean.TRUE, field(show, "showPage"));
		// BackSpace ends the slides, and the background returns to 255.
		press(PConstants.BACKSPACE);
		waitFor("the end of the slides", new Check() {
			public boolean ok() throws Exception {
				return running(Presentation.class) == null && bg() == 255;
			}
		});
	}

	@Test
	public void nativeCommandOutputIsInserted() throws Exception {
		// The braces hold a shell command, whose output is appended after the typed text in that
		// buffer.
		final String typed = numbered(NativeCommandExe.class) + " {echo hi}";
		type(typed + "\n");
		settle();
		// the output goes in on the sketch thread, so the buffer is read once the evaluation ends
		waitFor("the end of the evaluation", new Check() {
			public boolean ok() throws Exception {
				return running(TextEval.class) == null && running(NativeCommandExe.class) == null;
			}
		});
		String out = null;
		Typing.TextBuffer[] b = (Typing.TextBuffer[]) field(running(Typing.class), "buffer");
		// Every buffer is searched, since the current one may have moved on after evaluation.
		for (int i = 0; i < b.length; i++)
			if (b[i].getBuffer().startsWith(typed))
				out = b[i].getBuffer().substring(typed.length());
		assertTrue(out, out.indexOf("hi\n") >= 0);
	}

	@Test
	public void beatsFlashObjectsAndPanFromX() throws Exception {
		final CObject p = made("ball");
		type("stop\n");
		waitFor("a note panned from x", new Check() {
			public boolean ok() throws Exception {
				double pan = ((LinearLag) field(p, "pan")).input.get();
				// Pan follows x * 2 - 1, so x 0.25 gives -0.5, checked once a beat has turned
				// drawing on.
				return field(p, "drawOn") == Boolean.TRUE && Math.abs(pan - (num(p, "x") * 2 - 1)) < 1e-6;
			}
		});
		// beat's fourth pattern rests on its listed steps
		boolean[] fourth = ((boolean[][]) field(made("beat"), "bseq"))[3];
		assertTrue(fourth[0] && !fourth[3] && !fourth[15]);
	}

	static float speed(CObject p) throws Exception {
		// The sum of absolute components is zero only when the point is still.
		return Math.abs(num(p, "xv")) + Math.abs(num(p, "yv"));
	}

	@Test
	public void argumentsSplitAndRedirectToTargets() throws Exception {
		type("Point foo\n");
		final CObject foo = made("foo"), one = made("one");
		// "1>foo" without spaces still splits into the argument and the target.
		type("stop\nforce 1>foo\n");
		waitFor("foo alone moving", new Check() {
			public boolean ok() throws Exception {
				return speed(foo) > 0;
			}
		});
		assertEquals(0, speed(one), 0);
		type("move\n");
		waitFor("all moving", new Check() {
			public boolean ok() throws Exception {
				return speed(one) > 0;
			}
		});
		// Unknown names beside a known target are skipped. With no known target, stop falls back
		// to all points.
		type("stop > foo nosuch\n");
		waitFor("foo stopped", new Check() {
			public boolean ok() throws Exception {
				return speed(foo) == 0;
			}
		});
		assertTrue(speed(one) > 0);
		type("stop > nosuch\n");
		waitFor("all stopped", new Check() {
			public boolean ok() throws Exception {
				return speed(one) == 0;
			}
		});
		shown.clear();
		// A non-integer argument is reported, yet the following argument still sets bgcolor[2] to
		// 128.
		type("background 0<0 128\n");
		waitShown("command : arg[2] is not integer");
		assertEquals(128, ((int[]) field(code, "bgcolor"))[2]);
		type("dawn\n");
	}

	@Test
	public void rankingLinksLinesThroughPointsLongestKeywordFirst() throws Exception {
		type("reset\nspot spot spot ball ball pixel wire wire wire rope rope gut\n");
		waitFor("the ranking", new Check() {
			public boolean ok() {
				return OrderDisplay.lineOrder.indexOf("gut 1") >= 0;
			}
		});
		// Kinds rank by count: spot 3, ball 2, pixel 1, and likewise wire, rope and gut among
		// lines.
		assertEquals("Pnt : spot 3     ball 2     pixel 1     ", OrderDisplay.pointOrder);
		assertEquals("Ln  : wire 3     rope 2     gut 1     ", OrderDisplay.lineOrder);
		// Each line joins consecutive ranked points: wire from spot to ball, rope from ball to
		// pixel. gut has none left, so it stays unlinked and inactive.
		assertEquals(object("spot"), field(object("wire"), "p1"));
		assertEquals(object("ball"), field(object("wire"), "p2"));
		assertEquals(object("ball"), field(object("rope"), "p1"));
		assertEquals(object("pixel"), field(object("rope"), "p2"));
		assertNull(field(object("gut"), "p1"));
		assertFalse(object("gut").isActive());
		// lineless deletes every line, named or not, and leaves the points.
		type("lineless\n");
		waitFor("the lines deleted", new Check() {
			public boolean ok() {
				return object("wire") == null;
			}
		});
		assertNull(object("line"));
		assertNotNull(object("spot"));
	}
}
