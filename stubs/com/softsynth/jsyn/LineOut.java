// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class LineOut extends SynthUnit {
	public final SynthInput input = new SynthInput(2);
}
