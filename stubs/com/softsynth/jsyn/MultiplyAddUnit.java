// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class MultiplyAddUnit extends SynthUnit {
	public final SynthInput inputA = new SynthInput();
	public final SynthInput inputB = new SynthInput();
	public final SynthInput inputC = new SynthInput();
	public final SynthOutput output = new SynthOutput();
}
