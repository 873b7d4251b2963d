// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class Filter_1o1z extends SynthFilter {
	public final SynthInput A0 = new SynthInput();
	public final SynthInput A1 = new SynthInput();
}
