/*
 * Exercises the E_SHAPE unit on the shared desktop through synthetic mouse events and Swing calls:
 * Gen and Loop, sample loading, storage slots with export and import, loop recording, the envelope
 * editor, the step strip and table, and the effect controls. Helpers dispatch mouse events on the
 * Swing thread, drive modal file choosers from the test thread, and turn envelopes into strings
 * for comparison. Tests read unit fields directly, or through field for hidden ones, and use
 * waitFor wherever the work ends on another thread.
 */
package jsyn.unit.synth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jsyn.DesktopCase;
import jsyn.gui.unit.OxEnvelopeEditor;
import jsyn.gui.unit.OxPartition;
import jsyn.unit.circuit.Filter;
import jsyn.unit.circuit.Sampler;

import org.junit.Test;

import com.softsynth.jsyn.EnvelopePoints;
import com.softsynth.jsyn.Filter_HighPass;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.view11x.EditListener;

public class E_SHAPETest extends DesktopCase {
	/**
	 * Extended modifier masks for the synthetic events, selecting the Shift, Ctrl and Alt variants
	 * of a click.
	 */
	static final int SHIFT = InputEvent.SHIFT_DOWN_MASK, CTRL = InputEvent.CTRL_DOWN_MASK, ALT = InputEvent.ALT_DOWN_MASK;
	/**
	 * Foreground colors of a toggle button when on and when off.
	 */
	static final Color ON = new Color(0, 164, 131), OFF = new Color(14, 59, 74);

	/**
	 * Builds one mouse event with one click and no popup trigger, and dispatches it on the Swing
	 * thread.
	 */
	static void mouse(final Component c, final int id, final int x, final int y, final int mods) throws Exception {
		onSwing(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false)));
	}

	static void click(Component c, int mods) throws Exception {
		mouse(c, MouseEvent.MOUSE_CLICKED, 5, 5, mods);
	}

	/** Clicks the button as the chooser's owner does (the dialog is modal), then picks f in the chooser. */
	static void choose(final Component button, final File f) throws Exception {
		choose(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)), f);
	}

	/** Runs the step that opens the chooser later on the Swing thread, then picks f in it. */
	static void choose(Runnable open, final File f) throws Exception {
		// invokeLater returns at once; a call that waited for the opening step would not return
		// while the modal chooser is up, so the test could never reach it.
		SwingUtilities.invokeLater(open);
		final JFileChooser[] fc = new JFileChooser[1];
		// Polls the open windows until a showing dialog holds a JFileChooser.
		waitFor("the file chooser", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					fc[0] = find(w, JFileChooser.class, 0);
			return fc[0] != null;
		});
		// Selecting and approving closes the dialog as OK would, which lets the step that opened
		// it go on.
		onSwing(() -> {
			fc[0].setSelectedFile(f);
			fc[0].approveSelection();
		});
	}

	/**
	 * Writes each point as duration:value plus a space, so two envelopes compare as strings.
	 */
	static String text(EnvelopePoints p) {
		String s = "";
		for (int k = 0; k < p.size(); k++)
			s += p.getPoint(k)[0] + ":" + p.getPoint(k)[1] + " ";
		return s;
	}

	/**
	 * Seconds per bar, 60 / tempo x beats: at tempo 200 with 4 beats, 60 / 200 x 4 = 1.2 s.
	 */
	static double bar(E_SHAPE.E_SHAPE_GUI g) {
		return 60f / ((Integer) g.tempo.getValue()) * ((Integer) g.beat.getValue());
	}

	@Test
	public void genDrawsScaledStepsWithNoteLabelsAndQueues() throws Exception {
		final E_SHAPE es = es(0);
		final E_SHAPE.E_SHAPE_GUI g = es.gui;
		onSwing(() -> {
			g.envTypeBox.setSelectedIndex(1);
			g.seqBox.setSelectedIndex(1);
			g.shapeOdds[0].setValue(0);
		});
		assertTrue(g.baseToneSpinner.isEnabled() && g.scaleBox.isEnabled() && g.seqNumberField.isEnabled());
		// Tick count taken before Gen, so the queued start cannot be earlier.
		int before = Synth.getTickCount();
		click(g.rbutton, 0);
		assertTrue(es.startTime >= before);
		// The editor holds the second channel's points object itself, not a copy.
		assertSame(es.points[1], field(es.envEditor, "points"));
		assertArrayEquals(g.oxp.getPartitionLengths(), (float[]) field(es.envEditor, "partitionLengths"), 0);
		int[] labels = (int[]) field(es.envEditor, "sequenceNumbers");
		int[] seq = { 0, 8, 6, 2 };
		// One sixteenth of a bar as a fraction of the sample: a 2 s bar and a 22050-frame sample
		// give 2 / 16 x 44100 / 22050 = 0.25.
		double step = bar(g) / 16 * 44100 / es.ws[0].getSampleLength();
		assertEquals(16, labels.length);
		for (int i = 0; i < 16; i++) {
			assertEquals(seq[i % 4], labels[i]);
			// each step moves the position up or down by its note's playback length
			double move = es.points[1].getPoint(2 * i + 1)[1] - es.points[1].getPoint(2 * i)[1];
			// A note of n semitones scales the move by 2^(n/12), so note 0 moves exactly one step
			// and note 12 would move two.
			assertEquals(step * Math.pow(2, seq[i % 4] / 12.0), Math.abs(move), 1e-6);
			assertEquals(0.7, es.ampPoints[1].getPoint(2 * i)[1], 0);
		}
	}

	@Test
	public void loopRequeuesOnTheBeatsAndButtonsToggle() throws Exception {
		final E_SHAPE es = es(1);
		final E_SHAPE.E_SHAPE_GUI g = es.gui;
		// A faster tempo shortens the bar, so the re-queues come sooner.
		onSwing(() -> g.tempo.setValue(200));
		click(g.rbutton, 0);
		click(g.loopButton, 0);
		assertTrue(es.looping);
		assertEquals(ON, g.loopButton.getForeground());
		final int t0 = es.startTime;
		waitFor("a re-queue", () -> es.startTime != t0);
		final int t1 = es.startTime;
		waitFor("the next re-queue", () -> es.startTime != t1);
		int bar = es.startTime - t1;
		// Re-queues come about one loop apart; anything between half and twice loopDuration
		// passes.
		assertTrue("" + bar, bar > es.loopDuration / 2 && bar < es.loopDuration * 2);
		click(g.loopButton, 0);
		assertFalse(es.looping);
		assertEquals(OFF, g.loopButton.getForeground());
		// Each toggle turns on with one click and off with the next.
		click(g.ampLinkButton, 0);
		click(g.panLinkButton, 0);
		click(g.loopUpdateButton, 0);
		click(g.antiGlitchButton, 0);
		assertTrue(es.ampLink && es.panLink && es.loopUpdate && es.antiGlitch);
		assertEquals(ON, g.antiGlitchButton.getForeground());
		click(g.ampLinkButton, 0);
		click(g.panLinkButton, 0);
		click(g.loopUpdateButton, 0);
		click(g.antiGlitchButton, 0);
		assertFalse(es.ampLink || es.panLink || es.loopUpdate || es.antiGlitch);
		assertEquals(OFF, g.panLinkButton.getForeground());
	}

	@Test
	public void sampleChosenWithCdAndFileBoxLoadsBothShapers() throws Exception {
		final E_SHAPE es = es(0);
		final E_SHAPE.E_SHAPE_GUI g = es.gui;
		// 1000 frames of silent 16-bit mono take 2000 bytes.
		File tiny = new File("samplePath/Tiny.wav");
		AudioFormat mono = new AudioFormat(44100, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2000]), mono, 1000), AudioFileFormat.Type.WAVE, tiny);
		try {
			choose(g.changeDirButton, tiny.getAbsoluteFile());
			// Loading runs off the Swing thread, and both shapers must end up with the 1000
			// frames.
			waitFor("Tiny.wav loaded", () -> es.ws[0].getSampleLength() == 1000 && es.ws[1].getSampleLength() == 1000);
			assertEquals("Tiny.wav", g.fileBox.getSelectedItem());
			assertEquals(2, g.fileBox.getItemCount());
			// The table editor draws the second shaper's data array itself.
			assertSame(es.ws[1].getShortData(), g.wte.waveData);
			onSwing(() -> g.fileBox.setSelectedItem("Cloud.wav"));
			// Selecting Cloud.wav again reloads both shapers with its 22050 frames.
			assertEquals(22050, es.ws[0].getSampleLength());
			assertEquals(22050, es.ws[1].getSampleLength());
			// the Sampler's box: a path off the classpath loads nothing, a file picked loads once,
			// one picked through CHANGE DIR loads too
			assertNull(field(new Sampler("./samplePath/None.wav"), "samp"));
			final JComboBox box = (JComboBox) field(new Sampler().getGUIPanel(), "fileBox");
			final ByteArrayOutputStream log = new ByteArrayOutputStream();
			PrintStream out = System.out;
			// Loads are logged on System.out as read : name, so stdout is captured to count them
			// and restored in finally.
			System.setOut(new PrintStream(log, true));
			try {
				onSwing(() -> box.setSelectedItem("Cloud.wav"));
				choose(() -> box.setSelectedItem("CHANGE DIR"), tiny.getAbsoluteFile());
				waitFor("Tiny.wav read", () -> log.toString().contains("read : Tiny.wav"));
			} finally {
				System.setOut(out);
			}
			// Splitting on the marker gives two parts only if Cloud.wav was read exactly once.
			assertEquals(2, log.toString().split("read : Cloud.wav").length);
			// and the SamplerUnit's box loads a file picked through CHANGE DIR
			final SamplerUnit su = new SamplerUnit();
			final JComboBox ubox = su.new SamplerUnitGUI().fileBox;
			onSwing(() -> ubox.setSelectedItem("Cloud.wav"));
			choose(() -> ubox.setSelectedItem("CHANGE DIR"), tiny.getAbsoluteFile());
			waitFor("Tiny.wav in the SamplerUnit", () -> su.getSampleLength() == 1000);
		} finally {
			tiny.delete();
		}
	}

	@Test
	public void storageButtonsAndExportImport() throws Exception {
		final E_SHAPE es = es(0);
		final E_SHAPE.E_SHAPE_GUI g = es.gui;
		final E_SHAPE.StorageButton[] s = g.storageButtons;
		final JSlider cutoff = es.eFilter.getCutoffSlider();
		onSwing(() -> g.tempo.setValue(100));
		click(g.rbutton, 0);
		String p1 = text(es.points[0]);
		// The Shift, Alt and Ctrl clicks leave slots 0, 1 and 2 in states 1, 2 and 3.
		click(s[0], SHIFT);
		onSwing(() -> cutoff.setValue(500));
		click(s[1], ALT);
		onSwing(() -> g.tempo.setValue(200));
		click(g.rbutton, 0);
		String p2 = text(es.points[0]);
		assertNotEquals(p1, p2);
		onSwing(() -> cutoff.setValue(900));
		click(s[2], CTRL);
		assertEquals("1 2 3", s[0].state + " " + s[1].state + " " + s[2].state);
		// A plain click recalls a slot: slot 0 brings back tempo 100 and the first envelope but
		// leaves the cutoff at 900, while slot 1 brings back cutoff 500.
		click(s[0], 0);
		assertEquals(100, g.tempo.getValue());
		assertEquals(p1, text(es.points[0]));
		assertEquals(900, cutoff.getValue());
		click(s[1], 0);
		assertEquals(500, cutoff.getValue());
		// Each unit's export button must be the topmost component at its own center, not covered
		// by another frame.
		for (int i = 0; i < 2; i++) {
			final JButton b = es(i).gui.exportButton;
			final Component[] hit = new Component[1];
			onSwing(() -> {
				Point c = SwingUtilities.convertPoint(b, b.getWidth() / 2, b.getHeight() / 2, main.getLayeredPane());
				hit[0] = SwingUtilities.getDeepestComponentAt(main.getLayeredPane(), c.x, c.y);
			});
			assertSame(b, hit[0]);
		}
		File f = new File("Project/ja-test").getAbsoluteFile();
		f.delete();
		try {
			choose(g.exportButton, f);
			waitFor("./Project/ja-test", () -> f.length() > 0);
			// Shift puts slot 2 back to state 1; the import must then fill it again with the
			// exported state-3 values: tempo 200, the second envelope and cutoff 900.
			click(s[2], SHIFT);
			assertEquals(1, s[2].state);
			choose(g.importButton, f);
			waitFor("slot 2 read back", () -> s[2].state == 3);
			assertEquals(200, g.tempo.getValue());
			assertEquals(p2, text(es.points[0]));
			assertEquals(900, cutoff.getValue());
		} finally {
			f.delete();
		}
	}

	@Test
	public void ctrlClickLoopRecordsTwoBars() throws Exception {
		final E_SHAPE es = es(1);
		final E_SHAPE.E_SHAPE_GUI g = es.gui;
		onSwing(() -> g.tempo.setValue(200));
		// Recordings are named after the selected sample without its extension.
		String name = ((String) g.fileBox.getSelectedItem()).replace(".wav", "");
		File f = new File("export/" + name + "_A.wav");
		f.delete();
		click(g.rbutton, 0);
		// Ctrl-click starts a loop recording, shown by its own foreground color; looping stops
		// when the recording ends.
		click(g.loopButton, CTRL);
		assertTrue(es.looping);
		assertEquals(new Color(180, 59, 74), g.loopButton.getForeground());
		waitFor("the recording", () -> !es.looping);
		try {
			AudioFileFormat w = AudioSystem.getAudioFileFormat(f);
			// Two bars of 1.2 s: (int)(44100 x 1.2) x 2 = 52920 x 2 = 105840 stereo frames.
			assertEquals((int) (44100 * 1.2) * 2, w.getFrameLength());
			assertEquals(2, w.getFormat().getChannels());
			assertEquals(OFF, g.loopButton.getForeground());
		} finally {
			f.delete();
		}
		// Shift too: one file per step, each a sixteenth of a bar
		File d = new File("export/" + name);
		click(g.loopButton, CTRL | SHIFT);
		waitFor("the recording per step", () -> !es.looping);
		try {
			// One sixteenth of a 52920-frame bar, by integer division, is 3307 frames.
			assertEquals((int) (44100 * 1.2) / 16, AudioSystem.getAudioFileFormat(new File(d, name + "_A_1.wav")).getFrameLength());
		} finally {
			for (File k : d.listFiles())
				k.delete();
			d.delete();
		}
	}

	@Test
	public void editorMouseEditsTheRightChannelPoints() throws Exception {
		final E_SHAPE es = es(0);
		final E_SHAPE.E_SHAPE_GUI g = es.gui;
		final OxEnvelopeEditor ed = es.envEditor;
		final Object[] told = new Object[1];
		ed.addEditListener(new EditListener() {
			public void objectEdited(Object editor, Object points) {
				told[0] = points;
			}
		});
		onSwing(() -> g.envTypeBox.setSelectedIndex(0));
		click(g.rbutton, 0);
		EnvelopePoints p = es.points[1];
		// h is height minus 1, the same span toY and toWorldY use.
		int n = p.size(), w = ed.getWidth(), h = ed.getHeight() - 1;
		// maxX, one bar, is taken as the editor's x span, and t1, the time of point 1, is the sum
		// of the first two durations.
		double maxX = bar(g), t1 = p.getPoint(0)[0] + p.getPoint(1)[0];
		// x is half of point 1's pixel, so the click falls between points 0 and 1.
		int x1 = (int) Math.round(t1 / maxX * w), x = x1 / 2;
		// a click between step 0's two points adds one there; the later points keep their times,
		// and the players' envelope is rebuilt for the next loop
		Object envelope = es.envelope[1];
		mouse(ed, MouseEvent.MOUSE_CLICKED, x, h / 4, 0);
		assertSame(p, told[0]);
		assertNotSame(envelope, es.envelope[1]);
		assertEquals(n + 1, p.size());
		// The new point sits at toWorldX(x) = x x maxX / w seconds.
		assertEquals(x * maxX / w, p.getPoint(0)[0] + p.getPoint(1)[0], 1e-9);
		// Its value follows toWorldY with a y range of 1: (h - h/4) / h.
		assertEquals((h - h / 4) / (double) h, p.getPoint(1)[1], 1e-9);
		// insertPoint takes the new point's duration from the next one, so the old point 1 stays
		// at t1.
		assertEquals(t1, p.getPoint(0)[0] + p.getPoint(1)[0] + p.getPoint(2)[0], 1e-9);
		// a drag moves it
		told[0] = null;
		// The press lands on the new point and selects it; the drag keeps x, so only its value
		// changes.
		mouse(ed, MouseEvent.MOUSE_PRESSED, x, h / 4, 0);
		mouse(ed, MouseEvent.MOUSE_DRAGGED, x, h * 3 / 4, 0);
		mouse(ed, MouseEvent.MOUSE_RELEASED, x, h * 3 / 4, 0);
		assertSame(p, told[0]);
		double moved = (h - h * 3 / 4) / (double) h;
		assertEquals(moved, p.getPoint(1)[1], 1e-9);
		// Gen keeps step 0 (its odds dragged to 0 on the strip), so it takes the moved point
		mouse(g.oxp, MouseEvent.MOUSE_PRESSED, 5, 10, 0);
		mouse(g.oxp, MouseEvent.MOUSE_DRAGGED, 5, 1010, 0);
		click(g.rbutton, 0);
		// Dragging back up sets step 0's odds to 1 again for the checks that follow.
		mouse(g.oxp, MouseEvent.MOUSE_PRESSED, 5, 1010, 0);
		mouse(g.oxp, MouseEvent.MOUSE_DRAGGED, 5, 10, 0);
		assertEquals(1.0, g.oxp.getValue(0), 0);
		assertEquals(moved, p.getPoint(1)[1], 1e-9);
		// Shift-click removes it; the next point takes over its duration
		told[0] = null;
		// t2 is the time of point 2, the point after the moved one.
		double t2 = p.getPoint(0)[0] + p.getPoint(1)[0] + p.getPoint(2)[0];
		mouse(ed, MouseEvent.MOUSE_CLICKED, x1, h * 3 / 4, SHIFT);
		assertSame(p, told[0]);
		assertEquals(n - 1, p.size());
		// removePoint adds the removed duration to the next point, so that point still sits at t2
		// and is now index 1.
		assertEquals(t2, p.getPoint(0)[0] + p.getPoint(1)[0], 1e-9);
	}

	@Test
	public void stepStripAndTableShapeTheNextGen() throws Exception {
		final E_SHAPE es = es(0);
		final E_SHAPE.E_SHAPE_GUI g = es.gui;
		final OxPartition oxp = g.oxp;
		// the step strip is 450 wide: 16 steps of 28.125
		mouse(oxp, MouseEvent.MOUSE_CLICKED, 40, 10, 0);
		assertFalse(oxp.isOn(1));
		// Ctrl-click splits step 0 into two steps of 1/32 each, making 17 steps.
		mouse(oxp, MouseEvent.MOUSE_CLICKED, 5, 10, CTRL);
		assertEquals(17, oxp.getNumStep());
		assertEquals(1 / 32f, oxp.getStepLength(1), 0);
		// After the split, step 3 spans 56.25 to 84.375 and step 4 spans 84.375 to 112.5; a drag
		// from 70 to 100 merges them into one step of 1/8, leaving 16 steps.
		mouse(oxp, MouseEvent.MOUSE_PRESSED, 70, 10, 0);
		mouse(oxp, MouseEvent.MOUSE_DRAGGED, 100, 10, 0);
		assertEquals(16, oxp.getNumStep());
		assertEquals(1 / 8f, oxp.getStepLength(3), 0);
		// the table: one bar at index 50, the only one drawn
		mouse(g.wte, MouseEvent.MOUSE_PRESSED, 225, 0, 0);
		assertEquals(1.0, g.tableData[50], 0);
		onSwing(() -> {
			g.envTypeBox.setSelectedIndex(0);
			g.shapeOdds[0].setValue(0);
		});
		click(g.rbutton, 0);
		assertArrayEquals(oxp.getPartitionLengths(), (float[]) field(es.envEditor, "partitionLengths"), 0);
		// step 2 (switched off) is silent, step 0 is not
		assertEquals(0.0, es.ampPoints[0].getPoint(5)[1], 0);
		assertEquals(0.7, es.ampPoints[0].getPoint(1)[1], 0);
		String values = "";
		for (int k = 0; k < es.points[0].size(); k++) {
			double v = es.points[0].getPoint(k)[1];
			assertTrue(v == 0 || v == 0.5);
			values += v;
		}
		assertTrue(values.contains("0.5"));
		// with a slope and Amp on, each step lasts its length in pitch and amplitude: a step split
		// off after the last Gen and kept (odds 0) is drawn the first time, kept the next
		onSwing(() -> g.slopeSlider.setValue(50));
		click(g.ampLinkButton, 0);
		// Splits the last step at x 440, then drags the new last step's odds to 0, as was done for
		// step 0 above.
		mouse(oxp, MouseEvent.MOUSE_CLICKED, 440, 10, CTRL);
		mouse(oxp, MouseEvent.MOUSE_PRESSED, 445, 10, 0);
		mouse(oxp, MouseEvent.MOUSE_DRAGGED, 445, 1010, 0);
		for (int n = 0; n < 2; n++) {
			click(g.rbutton, 0);
			for (int i = 0; i < 17; i++) {
				// Each step spans two points, so the durations of points 2i and 2i+1 must add up
				// to the step's share of the bar.
				double l = bar(g) * oxp.getStepLength(i);
				assertEquals(l, es.points[0].getPoint(2 * i)[0] + es.points[0].getPoint(2 * i + 1)[0], 1e-6);
				assertEquals(l, es.ampPoints[0].getPoint(2 * i)[0] + es.ampPoints[0].getPoint(2 * i + 1)[0], 1e-6);
			}
		}
		click(g.ampLinkButton, 0);
		onSwing(() -> g.slopeSlider.setValue(0));
		// a drag over the whole strip merges it into one step, and on past its right edge keeps it
		mouse(oxp, MouseEvent.MOUSE_PRESSED, 5, 10, 0);
		mouse(oxp, MouseEvent.MOUSE_DRAGGED, 445, 10, 0);
		mouse(oxp, MouseEvent.MOUSE_DRAGGED, 460, 10, 0);
		assertEquals(1, oxp.getNumStep());
		// beat x notes per beat resets the strip
		onSwing(() -> g.notePerBeat.setValue(2));
		// Changing notes per beat and changing it back rebuilds the strip with 16 steps, all
		// switched on.
		onSwing(() -> g.notePerBeat.setValue(4));
		assertEquals(16, oxp.getNumStep());
		assertTrue(oxp.isOn(1));
		// drag fills the table, Shift-release draws a rising line from the press
		mouse(g.wte, MouseEvent.MOUSE_PRESSED, 45, 40, 0);
		mouse(g.wte, MouseEvent.MOUSE_DRAGGED, 90, 40, 0);
		for (int i = 10; i < 20; i++)
			assertEquals(0.5, g.tableData[i], 1e-9);
		mouse(g.wte, MouseEvent.MOUSE_PRESSED, 270, 80, 0);
		// The line runs from the press (x 270, entry 60, y 80, value 0) to the release (x 315,
		// entry 70, value 1).
		mouse(g.wte, MouseEvent.MOUSE_RELEASED, 315, 0, SHIFT);
		assertEquals(0.0, g.tableData[60], 0);
		for (int i = 61; i <= 70; i++)
			assertTrue(g.tableData[i] > g.tableData[i - 1]);
		assertEquals(1.0, g.tableData[70], 1e-9);
	}

	@Test
	public void effectControlsReachTheUnits() throws Exception {
		final E_SHAPE es = es(0);
		onSwing(() -> {
			// Send sliders count in hundredths, so 40 and 70 become depths 0.4 and 0.7; the
			// frequency slider passes its value straight through.
			es.srPlucker.getSendSlider().setValue(40);
			es.srFilter.getSendSlider().setValue(70);
			es.ePlucker.getFreqSlider().setValue(2000);
			es.eFilter.getResonanceSlider().setValue(2000);
		});
		for (int i = 0; i < 2; i++) {
			assertEquals(0.4, es.srPlucker.getSendReturn()[i].depthLinear.input.get(), 1e-9);
			assertEquals(0.7, es.srFilter.getSendReturn()[i].depthLinear.input.get(), 1e-9);
			assertEquals(2000, es.ePlucker.plucker[i].freqLinear.input.get(), 0);
		}
		Component[] pl = es.ePlucker.getGUIComponents(), fl = es.eFilter.getGUIComponents();
		final JTextField feedback = find(pl[1], JTextField.class, 0), gain = find(pl[2], JTextField.class, 0);
		final JTextField cut = find(fl[2], JTextField.class, 0);
		final JComboBox type = find(fl[0], JComboBox.class, 0);
		// The resonance slider counts in thousandths, so 2000 shows as 2.0.
		assertEquals("2.0", find(fl[3], JTextField.class, 0).getText());
		double g0 = es.ePlucker.plucker[0].gainLinear.input.get();
		onSwing(() -> {
			// postActionEvent fires each field's action listeners as Enter would.
			feedback.setText("0.76");
			feedback.postActionEvent();
			gain.setText("5");
			gain.postActionEvent();
			cut.setText("800");
			cut.postActionEvent();
			type.setSelectedIndex(1);
		});
		assertEquals(500, es.ePlucker.getFeedbackSlider().getValue());
		assertEquals(500, es.ePlucker.getGainSlider().getValue());
		assertEquals(800, es.eFilter.getCutoffSlider().getValue());
		Filter[] f = (Filter[]) field(es.eFilter, "filter");
		for (int i = 0; i < 2; i++) {
			assertEquals(0.76, es.ePlucker.plucker[i].feedbackLinear.input.get(), 1e-9);
			assertEquals(g0, es.ePlucker.plucker[i].gainLinear.input.get(), 0);
			assertEquals(800, f[i].freqLinear.input.get(), 0);
			assertEquals(2.0, f[i].QLinear.input.get(), 1e-9);
			// Filter type index 1 gives a high-pass filter on both channels.
			assertTrue(field(f[i], "filter") instanceof Filter_HighPass);
		}
		// the replaced filter stops; a first sample of no known type is read as a WAV
		final Object old = field(f[0], "filter");
		onSwing(() -> type.setSelectedIndex(2));
		// A stopFrame of zero or more shows the replaced filter was stopped.
		assertTrue((Long) field(old, "stopFrame") >= 0);
		// WAV content under a .raw name must still be read, with all 1000 frames.
		File raw = File.createTempFile("Tiny", ".raw");
		raw.deleteOnExit();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2000]), new AudioFormat(44100, 16, 1, true, false), 1000), AudioFileFormat.Type.WAVE, raw);
		assertEquals(1000, new jsyn.unit.circuit.WaveShape(raw).getSampleLength());
	}
}
