/*
 * Drives the shared desktop from DesktopCase through its Swing controls and checks that mixer
 * sliders, the recorder, MIDI Control Change and the menus reach the audio units. Helpers find
 * frames by title, menu items by a menu path and buttons by their text. All tests share one
 * MainFrame per JVM, so units added or frames reopened here remain for later tests.
 */
package jsyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.sound.midi.ShortMessage;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jsyn.unit.circuit.Filter;
import jsyn.unit.effect.EffectorFilter;

import org.junit.Test;

public class DesktopFramesTest extends DesktopCase {

	/**
	 * Returns the last desktop frame with exactly that title, or null once it is closed.
	 */
	static JInternalFrame frame(String title) {
		JInternalFrame found = null;
		for (JInternalFrame f : main.desktop.getAllFrames())
			if (f.getTitle().equals(title))
				found = f;
		return found;
	}

	/**
	 * path[0] must name a menu in the bar, and every entry but the last must itself be a JMenu; an
	 * entry with no match leaves the search on the previous item.
	 */
	static JMenuItem item(String... path) {
		JMenuItem m = null;
		for (JMenu menu : all(main.getJMenuBar(), JMenu.class, new ArrayList<JMenu>()))
			if (menu.getText().equals(path[0]))
				m = menu;
		for (int i = 1; i < path.length; i++)
			for (int k = 0; k < ((JMenu) m).getItemCount(); k++)
				if (((JMenu) m).getItem(k).getText().equals(path[i])) {
					m = ((JMenu) m).getItem(k);
					break;
				}
		return m;
	}

	static JButton button(Component c, String text) {
		for (JButton b : all(c, JButton.class, new ArrayList<JButton>()))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/**
	 * Sends only MOUSE_CLICKED, which reaches the button's mouse listeners but not its action
	 * listeners; doClick is used where the action is wanted.
	 */
	static void click(final JButton b) throws Exception {
		onSwing(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
	}

	/**
	 * Closing must take the frame off the desktop, and the menu item must bring back a visible
	 * frame with the same title.
	 */
	static void closeAndReopen(String title, String... menu) throws Exception {
		final JInternalFrame f = frame(title);
		onSwing(() -> f.doDefaultCloseAction());
		assertNull(frame(title));
		final JMenuItem m = item(menu);
		onSwing(() -> m.doClick());
		assertTrue(title, frame(title).isVisible());
	}

	@Test
	public void mixerSlidersSetChannelGainAndPan() throws Exception {
		final MasterMixer.MixerGUI.Track t = main.mm.gui.track[1];
		assertEquals("E_SHAPE2", ((JLabel) find(t, JLabel.class, 0)).getText());
		// one step up from the start is gain 1.1; a track with no unit moves nothing
		onSwing(() -> {
			t.gainSlider.setValue(t.gainSlider.getValue() + 1);
			main.mm.gui.track[7].gainSlider.setValue(0);
		});
		// Track 1 drives mixer channels 2 and 3, as the loop below checks for both.
		assertEquals(1.1, main.mm.channelGain[2], 1e-9);
		onSwing(() -> {
			t.panSlider.setValue(20);
			t.gainSlider.setValue(30);
		});
		for (int in = 2; in < 4; in++) {
			assertEquals(3.0, main.mm.channelGain[in], 1e-9);
			assertEquals(0.2, main.mm.channelPan[in], 1e-9);
		}
		assertEquals(1.0, main.mm.channelGain[0], 0);
	}

	@Test
	public void recorderWritesTheWavWhenTimeIsUpAndOnStop() throws Exception {
		Container f = frame("RECORDER").getContentPane();
		final JButton rec = button(f, "RECORDER");
		final JTextField sec = find(f, JTextField.class, 0), name = find(f, JTextField.class, 1);
		final File a = new File("export/ja-rec1.wav"), b = new File("export/ja-rec2.wav");
		try {
			onSwing(() -> {
				sec.setText("1");
				name.setText("ja-rec1");
				rec.doClick();
			});
			// stopped and started again before the first pass: the first thread does not end the second
			Thread.sleep(50);
			onSwing(() -> {
				rec.doClick();
				rec.doClick();
			});
			// Red means recording: after the double click the second run is still going.
			assertEquals(Color.RED, rec.getBackground());
			waitFor("the recording to run to its length", () -> Color.LIGHT_GRAY.equals(rec.getBackground()));
			AudioFileFormat w = AudioSystem.getAudioFileFormat(a);
			// A 1-second length at 44100 Hz gives exactly 44100 stereo frames.
			assertEquals(44100, w.getFrameLength());
			assertEquals(2, w.getFormat().getChannels());
			onSwing(() -> {
				sec.setText("5");
				name.setText("ja-rec2");
				rec.doClick();
			});
			final ArrayList<Throwable> thrown = new ArrayList<Throwable>();
			// Collects exceptions thrown on the recorder thread, which JUnit would not otherwise
			// see.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
			Thread.sleep(500);
			onSwing(() -> rec.doClick());
			((Thread) field(rec.getActionListeners()[0], "th")).join();
			assertEquals("[]", thrown.toString());
			assertEquals(Color.LIGHT_GRAY, rec.getBackground());
			int frames = AudioSystem.getAudioFileFormat(b).getFrameLength();
			// Stopped after about half a second of a 5-second length, the file must hold more than
			// 0.4 s and less than the full 5 s.
			assertTrue("" + frames, frames > 44100 * 0.4 && frames < 44100 * 5);
		} finally {
			a.delete();
			b.delete();
		}
	}

	@Test
	public void controlChange7MovesE_SHAPE0FilterCutoff() throws Exception {
		EffectorFilter ef = (EffectorFilter) field(es(0), "eFilter");
		final JSlider cutoff = ef.getCutoffSlider();
		// Controller 7, value 64, channel 0; the slider moves later on the Swing thread, hence the
		// wait.
		main.mio.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 64), -1);
		waitFor("the cutoff slider", () -> cutoff.getValue() == 1008);
		Filter[] filter = (Filter[]) field(ef, "filter");
		assertEquals(1008, filter[0].freqLinear.input.get(), 0);
		assertEquals(1008, filter[1].freqLinear.input.get(), 0);
		// The label counts channels from 1.
		assertEquals("ch 1  CC 7 : 64", find(frame("MIDI").getContentPane(), JLabel.class, 0).getText());
	}

	@Test
	public void menusAddAnE_SHAPEAndShowClosedFrames() throws Exception {
		final JMenuItem add = item("Unit", "Synth", "E_SHAPE");
		onSwing(() -> add.doClick());
		assertEquals(3, main.ms.sequencerUnit.size());
		// Each E_SHAPE takes two mixer channels, so three units use six.
		assertEquals(6, main.mm.numSynth);
		final Object es = es(2);
		Component gui = es(2).getGUIPanel();
		assertTrue(gui.isShowing());
		assertEquals("E_SHAPE(1)", ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, gui)).getTitle());
		// Gen then Loop: the sequencer's beats re-queue its envelope
		click(button(gui, "Gen"));
		click(button(gui, "Loop"));
		// A changed startTime shows the sequencer re-queued the envelope.
		final Object t0 = field(es, "startTime");
		waitFor("a re-queue on the beats", () -> !field(es, "startTime").equals(t0));
		click(button(gui, "Loop"));
		assertEquals(false, field(es, "looping"));
		closeAndReopen("Mixer", "Window", "Mixer");
		closeAndReopen("RECORDER", "IO", "record");
		closeAndReopen("MIDI", "IO", "midi");
		final JMenuItem save = item("File", "save");
		onSwing(() -> save.doClick());
		// After saving, channels 0 to 3 read pan 0 and the Mixer frame stays open.
		for (int in = 0; in < 4; in++)
			assertEquals(0.0, main.mm.channelPan[in], 0);
		assertNotNull(frame("Mixer"));
		// a fourth E_SHAPE fills the mixer's 8 channels; no fifth is added
		onSwing(() -> {
			add.doClick();
			add.doClick();
		});
		assertEquals(4, main.ms.sequencerUnit.size());
		assertEquals(8, main.mm.numSynth);
	}
}
