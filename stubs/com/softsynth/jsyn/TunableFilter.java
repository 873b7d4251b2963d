// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public abstract class TunableFilter extends SynthFilter {
	public final SynthInput amplitude = new SynthInput();
	public final SynthInput frequency = new SynthInput();
	public final SynthInput Q = new SynthInput();
}
