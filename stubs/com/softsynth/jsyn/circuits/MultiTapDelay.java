// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn.circuits;

import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;

/** A delay with a tap, and its gain, for each delay time. */
public class MultiTapDelay extends SynthNote {
	public final SynthInput input = new SynthInput();
	public final SynthInput feedback = new SynthInput();

	private final double[] delayTimes;
	private final double[] gains;

	public MultiTapDelay(double[] delayTimes, double[] gains) {
		if (delayTimes.length != gains.length)
			throw new SynthException(delayTimes.length + " delay times, " + gains.length + " gains");
		this.delayTimes = delayTimes.clone();
		this.gains = gains.clone();
		output = new SynthOutput();
	}
}
