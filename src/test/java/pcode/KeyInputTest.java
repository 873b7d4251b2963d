/*
 * Drives the running sketch's key handling and checks the result by reading the typing process's
 * current text buffer through reflection. The shared harness queues keys and feeds one per frame,
 * and text and picked settle before they read, so checks see every queued key handled. Some tests
 * start the self-typing processes, by command or by the idle checkbox, then stop them with a real
 * key and wait for them to leave the process list. The others cover completion, cursor motion,
 * line editing and history. All tests share one sketch, so fresh evaluates leftover text, giving
 * the next typing an empty buffer.
 */
package pcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import pcode.object.CObject;
import pcode.process.Typing;
import pcode.process.command.AutoPlay;
import pcode.process.command.DemoPlay;

import processing.core.PConstants;

/** Keys typed by the program itself (P17 AutoPlay, P18 DemoPlay, P24 auto demo) and the editing keys (P22). */
public class KeyInputTest extends SketchCase {

	/**
	 * Delegates to the scan of the control's process vector, so null means no process of class c
	 * is running.
	 */
	static Object running(Class c) throws Exception {
		return ScreenCommandsTest.running(c);
	}

	/**
	 * The typing process keeps an array of buffers and an index into it, and both are read again
	 * on each call, so the result follows any change of bufptr.
	 */
	static Typing.TextBuffer buffer() throws Exception {
		Object t = running(Typing.class);
		return ((Typing.TextBuffer[]) field(t, "buffer"))[((Integer) field(t, "bufptr")).intValue()];
	}

	/**
	 * Settling first means every queued key is handled before the text is read; otherwise the
	 * assertion would race the feeder.
	 */
	static String text() throws Exception {
		settle();
		return buffer().getBuffer();
	}

	/**
	 * interpolateStr holds the completion now on offer, for example "lay" after typing "de" and
	 * pressing Tab.
	 */
	static Object picked() throws Exception {
		settle();
		return field(buffer(), "interpolateStr");
	}

	/** Evaluates what is left in the typing area, so typing starts on a cleared buffer. */
	static void fresh() throws Exception {
		press(PConstants.ENTER, '\n');
		settle();
	}

	/**
	 * Control is held across all the given keys. Those keys are pressed only, never released.
	 */
	static void ctrl(int... keys) {
		press(KeyEvent.VK_CONTROL);
		for (int i = 0; i < keys.length; i++)
			press(keys[i]);
		release(KeyEvent.VK_CONTROL);
	}

	/**
	 * Shift held over Enter inserts a line break instead of evaluating, as the "pixel\none\n" text
	 * below shows.
	 */
	static void lineBreak() {
		press(KeyEvent.VK_SHIFT);
		press(PConstants.ENTER, '\n');
		release(KeyEvent.VK_SHIFT);
	}

	/** Sets the frame rate as the settings window does. */
	static void frameRate(final int f) throws Exception {
		final GUI gui = (GUI) field(code, "gui");
		// invokeAndWait returns only after the field is set and its action event is handled, so
		// the new rate is in force before the test goes on.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				gui.framerateField.setText("" + f);
				gui.framerateField.postActionEvent();
			}
		});
	}

	static void waitRunning(final Class c, final boolean yes) throws Exception {
		// Polls until the process of class c is present when yes is true, or absent when it is
		// false.
		waitFor(c.getSimpleName() + (yes ? " running" : " ended"), new Check() {
			public boolean ok() throws Exception {
				return (running(c) != null) == yes;
			}
		});
	}

	@Test
	public void autoTypesUntilARealKey() throws Exception {
		// A one-element array lets the anonymous listener count, since it can only capture final
		// locals.
		final int[] typed = new int[1];
		code.addKeyActionListener(new KeyActionListener() {
			public void keyPressed(int keyCode, char key) {
				// Only presses with one of these three key codes are counted.
				if (keyCode == 10 || keyCode == 30 || keyCode == 60)
					typed[0]++;
			}

			public void keyReleased(int keyCode, char key) {
			}
		});
		type("auto\n");
		waitRunning(AutoPlay.class, true);
		settle();
		// The baseline is taken after settle, so presses from typing the command itself are not
		// counted.
		final int before = typed[0];
		waitFor("random typing", new Check() {
			public boolean ok() {
				// More than three further presses, with nothing queued, show that the process
				// types by itself.
				return typed[0] > before + 3;
			}
		});
		press(KeyEvent.VK_DELETE);
		waitRunning(AutoPlay.class, false);
		int after = typed[0];
		// Forty frames with an unchanged count show that typing stopped along with the process.
		final int frame = code.frameCount + 40;
		waitFor("40 frames", new Check() {
			public boolean ok() {
				return code.frameCount > frame;
			}
		});
		assertEquals(after, typed[0]);
		fresh();
	}

	@Test
	public void demoTypesItsExamplesUntilAKey() throws Exception {
		type("demo\n");
		waitRunning(DemoPlay.class, true);
		// point must not exist yet, so its appearance can only come from the demo.
		assertNull(object("point"));
		// At 1000 frames a second the demo reaches point within the wait; the finally block
		// restores 40 even if the wait fails.
		frameRate(1000);
		try {
			waitFor("the demo typing 'point'", new Check() {
				public boolean ok() {
					return object("point") != null;
				}
			});
		} finally {
			frameRate(40);
		}
		press(KeyEvent.VK_DELETE);
		waitRunning(DemoPlay.class, false);
		// Ending the demo also clears the global autoPlaying flag.
		assertFalse(Control.autoPlaying);
		fresh();
	}

	@Test
	public void idleStartsTheDemo() throws Exception {
		final GUI gui = (GUI) field(code, "gui");
		// The same click turns the idle-demo checkbox on, and in the finally block off again.
		Runnable click = new Runnable() {
			public void run() {
				gui.autoDemoplayBox.doClick();
			}
		};
		assertNull(running(DemoPlay.class));
		SwingUtilities.invokeAndWait(click);
		frameRate(1000);
		try {
			waitRunning(DemoPlay.class, true);
		} finally {
			// The box is unchecked before the assertions, so a failure cannot leave the idle demo
			// armed for later tests.
			SwingUtilities.invokeAndWait(click);
			frameRate(40);
		}
		assertTrue(Control.autoPlaying);
		press(KeyEvent.VK_DELETE);
		waitRunning(DemoPlay.class, false);
		fresh();
	}

	@Test
	public void tabCompletesKeywords() throws Exception {
		fresh();
		type("de");
		press(KeyEvent.VK_TAB);
		// The offers cycle lay, lete, mo: the first Tab gives lay and two more reach mo.
		assertEquals("lay", picked());
		press(KeyEvent.VK_TAB);
		press(KeyEvent.VK_TAB);
		assertEquals("mo", picked());
		// Shift steps back by itself, and Tab with Shift held once more
		press(KeyEvent.VK_SHIFT);
		assertEquals("lete", picked());
		press(KeyEvent.VK_TAB);
		release(KeyEvent.VK_SHIFT);
		assertEquals("lay", picked());
		// Right accepts the offer; the buffer keeps its own trailing newline.
		press(KeyEvent.VK_RIGHT);
		assertEquals("delay\n", text());
		// Ctrl+A goes to the line start and Ctrl+K cuts to its end, leaving only the newline.
		ctrl(KeyEvent.VK_A, KeyEvent.VK_K);
		assertEquals("\n", text());
	}

	@Test
	public void tabCompletesMethodsAfterName() throws Exception {
		fresh();
		type("ball\n");
		waitFor("ball", new Check() {
			public boolean ok() {
				return object("ball") != null;
			}
		});
		final CObject ball = object("ball");
		final float size = ((Float) field(ball, "size")).floatValue();
		type("ball.lar");
		// After "ball." the completions are method names of the object, so "lar" offers "ge".
		assertEquals("ge", picked());
		// While an offer is open, Enter accepts it instead of evaluating.
		press(PConstants.ENTER, '\n');
		assertEquals("ball.large\n", text());
		type("(9)\n");
		waitFor("the completed call run", new Check() {
			public boolean ok() throws Exception {
				return ((Float) field(ball, "size")).floatValue() > size;
			}
		});
	}

	@Test
	public void editingKeysAndHistory() throws Exception {
		fresh();
		type("pointx");
		press(KeyEvent.VK_BACK_SPACE);
		// Trace: BackSpace leaves "point"; A and F put the cursor after p; D deletes o, giving
		// "pint"; E goes to 4; B, B to 2; K cuts "nt", giving "pi".
		ctrl(KeyEvent.VK_A, KeyEvent.VK_F, KeyEvent.VK_D, KeyEvent.VK_E, KeyEvent.VK_B, KeyEvent.VK_B, KeyEvent.VK_K);
		assertEquals("pi\n", text());
		type("xel");
		lineBreak();
		type("onex");
		press(KeyEvent.VK_UP);
		settle();
		// cursorPosition is an offset into the whole buffer: Up from column 4 of "onex" lands at
		// column 4 of "pixel", offset 4.
		assertEquals(4, buffer().cursorPosition());
		press(KeyEvent.VK_DOWN);
		press(KeyEvent.VK_BACK_SPACE);
		press(KeyEvent.VK_LEFT);
		// After BackSpace leaves "one" and Left reaches column 2, Ctrl+P goes up to column 2 and
		// Right to 3.
		ctrl(KeyEvent.VK_P);
		press(KeyEvent.VK_RIGHT);
		assertEquals("pixel\none\n", text());
		assertEquals(3, buffer().cursorPosition());
		ctrl(KeyEvent.VK_N);
		settle();
		// Ctrl+N returns to the end of "one": 6 characters of "pixel\n" plus 3 gives 9.
		assertEquals(9, buffer().cursorPosition());
		lineBreak();
		press(PConstants.ENTER, '\n');
		waitFor("pixel and one", new Check() {
			public boolean ok() {
				return object("pixel") != null && object("one") != null;
			}
		});
		assertEquals("\n", text());
		// Page Up brings back the text just evaluated, including the trailing break; Page Down
		// returns to the empty buffer.
		press(KeyEvent.VK_PAGE_UP);
		assertEquals("pixel\none\n\n", text());
		press(KeyEvent.VK_PAGE_DOWN);
		assertEquals("\n", text());

		// a row holds 38 x's: typing on at the end of a full row wraps within its own line
		String xs = new String(new char[100]).replace('\0', 'x');
		fresh();
		type("ab");
		lineBreak();
		type("cd");
		ctrl(KeyEvent.VK_P, KeyEvent.VK_E);
		type(xs);
		// 2 + 100 = 102 characters make rows of 38, 38 and 26, yet stay one line ahead of "cd".
		assertEquals("ab" + xs + "\ncd\n", text());
		// A, F, F put the cursor after "ab", so the break splits the line there.
		ctrl(KeyEvent.VK_A, KeyEvent.VK_F, KeyEvent.VK_F);
		lineBreak();
		assertEquals("ab\n" + xs + "\ncd\n", text());
		// BackSpace at the start of a line joins it to the line above
		press(KeyEvent.VK_BACK_SPACE);
		assertEquals("ab" + xs + "\ncd\n", text());
		// Ctrl+k cuts all three rows of the line
		ctrl(KeyEvent.VK_K);
		assertEquals("ab\ncd\n", text());
		// on a new empty line BackSpace takes only the break
		lineBreak();
		press(KeyEvent.VK_BACK_SPACE);
		ctrl(KeyEvent.VK_N, KeyEvent.VK_A);
		press(KeyEvent.VK_BACK_SPACE);
		assertEquals("abcd\n", text());
		// Joining "cd" onto "ab" leaves the cursor at the join, offset 2.
		assertEquals(2, buffer().cursorPosition());

		// a wrapped row followed by an empty one: deleteAt and BackSpace take the character before the column
		fresh();
		type("abcd" + xs.substring(50));
		ctrl(KeyEvent.VK_A, KeyEvent.VK_N, KeyEvent.VK_K, KeyEvent.VK_A);
		// The expected text is the current text less the c, the character before column 3.
		final String cut = text().replace("abcd", "abd");
		final Typing.TextBuffer b = buffer();
		// deleteAt runs inside a one-step process, so it runs on the sketch thread as key handling
		// does; FIN marks the process finished after that step.
		Control.addProcess(new pcode.process.Process(code, pcode.process.Process.RUN) {
			protected void run() {
				b.deleteAt(3, 0);
				state = FIN;
			}
		});
		assertEquals(cut, text());
		fresh();
		type("abcd" + xs.substring(50));
		// Three F presses reach column 3, so BackSpace must give the same text as deleteAt did.
		ctrl(KeyEvent.VK_A, KeyEvent.VK_N, KeyEvent.VK_K, KeyEvent.VK_A, KeyEvent.VK_F, KeyEvent.VK_F, KeyEvent.VK_F);
		press(KeyEvent.VK_BACK_SPACE);
		assertEquals(cut, text());
		fresh();
	}
}
