// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class WaveShaper extends SynthUnit {
	public final SynthInput input = new SynthInput();
	public final SynthInput amplitude = new SynthInput();
	public final SynthOutput output = new SynthOutput();
	public final SynthTablePort tablePort = new SynthTablePort();
}
