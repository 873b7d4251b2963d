// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class InterpolatingDelayUnit extends SynthUnit {
	public final SynthInput input = new SynthInput();
	public final SynthInput delay = new SynthInput();
	public final SynthOutput output = new SynthOutput();
}
