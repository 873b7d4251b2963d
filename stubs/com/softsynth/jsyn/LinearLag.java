// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class LinearLag extends SynthUnit {
	public final SynthInput input = new SynthInput();
	public final SynthInput time = new SynthInput();
	public final SynthOutput output = new SynthOutput();
}
