/*
 * Checks three rules directly on plain objects, without the sketch: the order in which Keyword
 * yields its keys, how Mixer hands out ports, and how LagData reads back what it stores.
 */
package pcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.Test;

import pcode.object.LagData;

import com.softsynth.jsyn.PanUnit;
import com.softsynth.jsyn.SynthOutput;

/** Rules the jobs rest on that need no running sketch. */
public class RulesTest {

	@Test
	public void keywordsAreTriedLongestFirstInRegistrationOrder() {
		new Keyword();
		int last = Integer.MAX_VALUE, command = 0;
		for (Enumeration e = Keyword.lengthSortedElements(); e.hasMoreElements();) {
			String name = ((Keyword.Key) e.nextElement()).name();
			assertTrue(name + " after a shorter key", name.length() <= last);
			last = name.length();
			// Among keys of equal length, Command1 to Command9 must come in numeric order, and all
			// nine must be present.
			if (name.matches("Command[0-9]")) {
				assertEquals(command + 1, name.charAt(7) - '0');
				command++;
			}
		}
		assertEquals(9, command);
	}

	@Test
	public void mixerGivesMonoOnePortAndStereoTwoAdjacent() {
		Mixer m = new Mixer();
		SynthOutput mono = new SynthOutput();
		// Mono takes port 0 and stereo takes adjacent ports 1 and 2, so the next mono gets 3. With
		// 0 freed, stereo skips it for 4 and 5, and the next mono fills 0.
		assertEquals(0, m.connectOutputToMixer(mono));
		assertEquals(1, m.connectOutputToMixer(new PanUnit().output));
		assertEquals(3, m.connectOutputToMixer(new SynthOutput()));
		Mixer.disconnectOutputFromMixer(0, mono);
		assertEquals(4, m.connectOutputToMixer(new PanUnit().output));
		assertEquals(0, m.connectOutputToMixer(new SynthOutput()));
		int last = 0;
		// Mono outputs fill every free port until the mixer answers -1; stereo then fails too, and
		// a freed port is handed out again.
		for (int port; (port = m.connectOutputToMixer(new SynthOutput())) >= 0;)
			last = port;
		assertEquals(-1, m.connectOutputToMixer(new PanUnit().output));
		Mixer.disconnectOutputFromMixer(last, mono);
		assertEquals(last, m.connectOutputToMixer(new SynthOutput()));
	}

	@Test
	public void lagDataReturnsNewestFirstAroundTheRing() {
		// With room for 3 entries, the fourth overwrites the oldest; dequeue(i, j) is field j of
		// the i-th newest entry, so (0,0) is 4 and (2,1) is 20.
		LagData d = new LagData(3);
		for (int i = 1; i <= 4; i++)
			d.enqueue(new int[] { i, 10 * i });
		assertEquals(4, d.dequeue(0, 0));
		assertEquals(3, d.dequeue(1, 0));
		assertEquals(2, d.dequeue(2, 0));
		assertEquals(20, d.dequeue(2, 1));
	}
}
