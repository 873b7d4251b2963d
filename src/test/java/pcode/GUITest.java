/*
 * Works the settings window's controls and checks their effect on the tempo, the lock-on frames,
 * the sketch size and the sound samples. gui finds and caches the visible settings window for
 * every test here and for other test classes. LockWatch is registered as a draw hook on the sketch
 * and collects each lock-on process that has drawn. A check can then ask later whether a given
 * object ever got one, even after its frame is gone.
 */
package pcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;


import org.junit.Test;

import com.softsynth.jsyn.SynthSampleWAV;

import pcode.process.LockOnCObject;

public class GUITest extends SketchCase {
	static GUI gui;

	static GUI gui() {
		Frame[] frames = Frame.getFrames();
		// Stops at the first visible GUI frame; once found it stays in the static field and later
		// calls skip the scan.
		for (int i = 0; gui == null && i < frames.length; i++)
			if (frames[i] instanceof GUI && frames[i].isVisible())
				gui = (GUI) frames[i];
		assertNotNull("the settings window is shown", gui);
		return gui;
	}

	static short[] data(File wav) throws Exception {
		SynthSampleWAV s = new SynthSampleWAV();
		s.load(new FileInputStream(wav));
		// The sample's decoded 16-bit data, used to compare a file with what a sampler loaded.
		return (short[]) field(s, "data");
	}

	/** Every lock-on frame that has drawn at least once, seen after each frame. */
	public static class LockWatch {
		final Set drawn = Collections.synchronizedSet(new HashSet());

		/**
		 * Called by the sketch each frame through registerDraw; a counter above zero marks a
		 * lock-on process that has drawn.
		 */
		public void draw() throws Exception {
			Vector process = (Vector) field(code.control, "process");
			for (int i = 0; i < process.size(); i++)
				if (process.get(i) instanceof LockOnCObject
						&& ((Integer) field(process.get(i), "counter")).intValue() > 0)
					drawn.add(process.get(i));
		}

		boolean on(Object target) {
			// Iterating a synchronized set needs its lock held, since draw adds to it from the
			// animation thread.
			synchronized (drawn) {
				for (Iterator i = drawn.iterator(); i.hasNext();)
					if (((LockOnCObject) i.next()).getTarget() == target)
						return true;
			}
			return false;
		}
	}

	@Test
	public void settingsWindowDrivesTempoLockOnScreenAndSamples() throws Exception {
		final GUI g = gui();
		onSwing(new Runnable() {
			public void run() {
				g.setVisible(false);
			}
		});
		press(KeyEvent.VK_F2);
		waitFor("F2 to raise the settings window", new Check() {
			public boolean ok() {
				return g.isVisible();
			}
		});

		onSwing(new Runnable() {
			public void run() {
				g.bpmField.setText("120");
				g.tempoButton.doClick();
			}
		});
		assertEquals(120f, Sequencer.bpm(), 0);

		final LockWatch locks = new LockWatch();
		code.registerDraw(locks);
		type("point\n");
		waitFor("a lock-on frame on point", new Check() {
			public boolean ok() {
				return locks.on(object("point"));
			}
		});
		onSwing(new Runnable() {
			public void run() {
				g.lockOnBox.doClick();
			}
		});
		assertFalse(Configration.lockOnOption);
		shown.clear();
		type("dot\n");
		waitShown("hit : dot");
		settle();
		assertFalse("no lock-on frame with lock on off", locks.on(object("dot")));
		// Turned back on so the option is left as the test found it.
		onSwing(new Runnable() {
			public void run() {
				g.lockOnBox.doClick();
			}
		});

		onSwing(new Runnable() {
			public void run() {
				g.screenSizeBox.setSelectedItem("800x600");
			}
		});
		waitFor("the sketch at 800x600", new Check() {
			public boolean ok() {
				return code.width == 800 && code.height == 600 && code.getWidth() == 800
						&& Screen.frame.isVisible() && Screen.frame.getWidth() == 800;
			}
		});

		final File wav = new File("sample/Cloud.wav").getAbsoluteFile();
		// The hit sampler's samp is read before and after loading, so a new object holding the
		// file's data shows the load replaced it.
		Object hit = field(SoundEffect.getSESampler("hit"), "sampler");
		Object old = field(hit, "samp");
		onSwing(new Runnable() {
			public void run() {
				// The sample slot is the index of hit in Configration.SENames.
				g.loadSample(Arrays.asList(Configration.SENames).indexOf("hit"), wav);
			}
		});
		Object samp = field(hit, "samp");
		assertNotSame(old, samp);
		assertTrue(Arrays.equals(data(wav), (short[]) field(samp, "data")));

		final File dot = new File("sample/dot.wav").getAbsoluteFile();
		onSwing(new Runnable() {
			public void run() {
				g.sampleKeyField.setText("ball");
				// New objects typed as ball take dot.wav; the ball created below is checked for
				// that path and for a sample length equal to the file's data length.
				g.setObjectSample(dot);
			}
		});
		type("ball\n");
		waitFor("the ball", new Check() {
			public boolean ok() {
				return object("ball") != null;
			}
		});
		Object ws = field(field(object("ball"), "sampler"), "ws");
		assertEquals(dot, field(ws, "samplePath"));
		assertEquals(data(dot).length, ((Integer) field(ws, "sampleLength")).intValue());
	}

	@Test
	public void tempoAppliedSetsTheSequencerStepLength() throws Exception {
		final GUI g = gui();
		final Vector steps = new Vector();
		Quantized q = new Quantized() {
			public void beat(int now, int duration, int beatIndex) {
				steps.add(new int[] { now, duration });
			}
		};
		Sequencer.add(q);
		onSwing(new Runnable() {
			public void run() {
				g.bpmField.setText("120");
				g.notesField.setText("2");
				g.notesField.postActionEvent();
			}
		});
		// Steps before this point are dropped, but step 0 may still straddle the change, so the
		// checks start at step 2, using step 1 only as the start of the first gap.
		steps.clear();
		waitFor("steps at the new tempo", new Check() {
			public boolean ok() {
				return steps.size() >= 4;
			}
		});
		Sequencer.remove(q);
		// 689.0625 ticks/s * 0.5 s a beat = 344 ticks, / 2 notes a beat
		for (int i = 2; i < 4; i++) {
			int[] s = (int[]) steps.get(i), p = (int[]) steps.get(i - 1);
			assertEquals(172, s[1]);
			assertEquals(172, s[0] - p[0]);
		}
	}
}
