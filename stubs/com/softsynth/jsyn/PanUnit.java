// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class PanUnit extends SynthUnit {
	public final SynthInput input = new SynthInput();
	public final SynthInput pan = new SynthInput();
	public final SynthOutput output = new SynthOutput(2);
}
