/*
 * Types command words into the running sketch and checks their effects through the sketch's fields
 * and its running processes. The helpers at the top turn lookups into Check objects for waitFor.
 * process finds the running process of a class, and running waits for it to start or stop.
 * animation waits for screen clearing to turn on or off, and bg reads the background colour. Tests
 * that track a process, such as Help and TextIO, wait for it to appear before pressing keys and
 * for it to vanish before the next step.
 */
package pcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import pcode.object.Point;
import pcode.process.command.Function;
import pcode.process.command.Help;
import pcode.process.command.TextIO;

import processing.core.PConstants;

/** P5, P6, P7, P15, P16, P20: Color, Blur, Function, Entrance, Help and TextIO. */
public class CommandsTest extends SketchCase {

	static Object process(Class c) throws Exception {
		return ScreenCommandsTest.running(c);
	}

	static Check running(final Class c, final boolean is) {
		return new Check() {
			public boolean ok() throws Exception {
				// Compares presence with the wanted state, so one helper waits for both a start
				// and a stop.
				return (process(c) != null) == is;
			}
		};
	}

	static Check animation(final boolean on) {
		return new Check() {
			public boolean ok() {
				return code.animation == on;
			}
		};
	}

	static int[] bg() throws Exception {
		return (int[]) field(code, "bgcolor");
	}

	@Test
	public void colorSetsTheBackground() throws Exception {
		shown.clear();
		type("night\n");
		waitShown("command : midnight comming ...");
		assertArrayEquals(new int[] { 0, 0, 0 }, bg());
		type("dawn\n");
		waitShown("command : the night is long that finds the dawn ...");
		assertArrayEquals(new int[] { 255, 255, 255 }, bg());
		type("background 0 0 128\n");
		waitFor("navy", new Check() {
			public boolean ok() throws Exception {
				return bg()[2] == 128 && bg()[0] == 0;
			}
		});
		type("background x\n");
		waitShown("command : 'background' need int args");
		// A rejected argument must leave the earlier navy background untouched.
		assertArrayEquals(new int[] { 0, 0, 128 }, bg());
		// the redirect and its target names are no colour values
		type("background 0 128 0 > foo\n");
		waitFor("green", new Check() {
			public boolean ok() throws Exception {
				return bg()[1] == 128 && bg()[2] == 0;
			}
		});
	}

	/** Frames the screen is left uncleared after the command. */
	static int blurFrames(String command) throws Exception {
		type(command + "\n");
		waitFor("the blur", animation(false));
		// Counting starts at the first frame with clearing off and ends when clearing returns, so
		// the result is the blur's length in frames.
		int from = code.frameCount;
		waitFor("the blur to end", animation(true));
		return code.frameCount - from;
	}

	@Test
	public void blurKeepsTrailsForItsTime() throws Exception {
		// The third argument is a tolerance: blur 2 passes at 75 to 85 frames and plain blur at
		// 195 to 205.
		assertEquals(80, blurFrames("blur 2"), 5);
		assertEquals(200, blurFrames("blur"), 5);
	}

	@Test
	public void functionStopsClearingTheScreen() throws Exception {
		type("func\n");
		waitFor("the screen to stop clearing", animation(false));
		// Forty frames past the point where clearing stopped; clearing must still be off then,
		// before die() is called below.
		final int frame = code.frameCount + 40;
		waitFor("a second more", new Check() {
			public boolean ok() {
				return code.frameCount > frame;
			}
		});
		assertFalse(code.animation);
		((Function) process(Function.class)).die();
		waitFor("clearing again", animation(true));
	}

	@Test
	public void entranceTypesCodeAndEvaluatesIt() throws Exception {
		shown.clear();
		type("entrance\n");
		waitShown("hit : code");
	}

	@Test
	public void helpTurnsPagesAndClosesOnBackSpaceOrEnter() throws Exception {
		type("help\n");
		waitFor("help", running(Help.class, true));
		Help help = (Help) process(Help.class);
		String first = (String) field(help, "title");
		press(PConstants.RIGHT);
		settle();
		String second = (String) field(help, "title");
		assertTrue(second, second.startsWith("About '") && !second.equals(first));
		press(PConstants.LEFT);
		settle();
		assertEquals(first, field(help, "title"));
		press(PConstants.BACKSPACE);
		waitFor("help closed", running(Help.class, false));

		press(KeyEvent.VK_F1);
		waitFor("help on F1", running(Help.class, true));
		press(PConstants.ENTER, '\n');
		waitFor("help closed on Enter", running(Help.class, false));
		shown.clear();
		// Typing a word after Enter closed help checks that keys reach the command line again.
		type("dot\n");
		waitShown("hit : dot");
	}

	/** Waits until write.txt holds just the keys, '_' (frames without a key) left out. */
	static void waitWritten(final String keys) throws Exception {
		waitFor("write.txt holding " + keys, new Check() {
			public boolean ok() throws Exception {
				File f = new File("write.txt");
				// Read as ISO-8859-1 so each byte becomes one char, including codes above 127;
				// strict equality also fails while bytes of the longer old file remain.
				return f.exists() && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").replace("_", "").equals(keys);
			}
		});
	}

	@Test
	public void textIORecordsWritesAndReplaysKeys() throws Exception {
		int n = 1;
		// Finds the numbered command word bound to TextIO, which is then typed with its arguments
		// through io.
		while (Keyword.get("Command" + n).cs() != TextIO.class)
			n++;
		String io = "Command" + n + " ";
		// a longer write.txt of an earlier session
		Files.write(new File("write.txt").toPath(), new byte[100]);
		// The expected text starts with a newline, so the Enter ending the record command is
		// recorded too.
		type("reset\n" + io + "record\n");
		waitFor("the recording", running(TextIO.class, true));
		type("balk");
		press(PConstants.BACKSPACE);
		type("l\n");
		waitFor("the ball", new Check() {
			public boolean ok() {
				return object("ball") instanceof Point;
			}
		});
		type(io + "write\n");
		// BackSpace is kept 128 below its key code
		waitWritten("\nbalk\u0088l\n" + io + "write\n");

		type("reset\n");
		waitFor("the ball deleted", new Check() {
			public boolean ok() {
				return object("ball") == null;
			}
		});
		type(io + "read write.txt\n");
		waitFor("the ball typed by the replay", new Check() {
			public boolean ok() {
				return object("ball") instanceof Point;
			}
		});

		// A second recording must hold only what was typed since its own record command, not the
		// earlier session.
		waitFor("the replay to end", running(TextIO.class, false));
		type(io + "record\n");
		waitFor("the second recording", running(TextIO.class, true));
		type("dot\n");
		settle();
		type(io + "write\n");
		waitWritten("\ndot\n" + io + "write\n");

		waitFor("the write to end", running(TextIO.class, false));
		type(io + "record\n");
		waitFor("a third recording", running(TextIO.class, true));
		// stop ends a recording without the write step.
		type(io + "stop\n");
		settle();
		waitFor("the recording stopped", running(TextIO.class, false));
	}
}
