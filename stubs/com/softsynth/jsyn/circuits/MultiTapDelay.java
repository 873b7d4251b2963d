// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn.circuits;

import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;

/** A delay with a tap, and its gain, for each delay time. */
public class MultiTapDelay extends SynthNote {
	public final SynthInput input = new SynthInput();
	public final SynthInput feedback = new SynthInput();

	public MultiTapDelay(double[] delayTimes, double[] gains) {
		output = new SynthOutput();
	}
}
