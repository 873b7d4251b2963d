// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class SineOscillator extends SynthUnit {
	public final SynthInput frequency = new SynthInput();
	public final SynthInput amplitude = new SynthInput();
	public final SynthInput phase = new SynthInput();
	public final SynthOutput output = new SynthOutput();
}
