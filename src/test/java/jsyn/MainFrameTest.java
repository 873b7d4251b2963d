/*
 * Checks what a fresh start shows: five internal frames, MIDI, RECORDER, the Mixer and two E_SHAPE
 * units among them, and two units in the sequencer.
 */
package jsyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JInternalFrame;

import org.junit.Test;

public class MainFrameTest extends DesktopCase {

	@Test
	public void startShowsTheFiveFrames() throws Exception {
		JInternalFrame[] frames = main.desktop.getAllFrames();
		Vector titles = new Vector();
		for (int i = 0; i < frames.length; i++)
			titles.add(frames[i].getTitle());
		// The titles go into every message so a failure lists the frames found.
		assertEquals(titles.toString(), 5, frames.length);
		assertTrue(titles.toString(), titles.contains("MIDI"));
		assertTrue(titles.toString(), titles.contains("RECORDER"));
		assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("E_SHAPE(0)", "E_SHAPE(1)", "Mixer")));
		assertEquals(2, main.ms.sequencerUnit.size());
	}
}
