// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class SampleReader_16V1 extends SynthUnit {
	public final SynthInput amplitude = new SynthInput();
	public final SynthOutput output = new SynthOutput();
	public final SynthSampleQueue samplePort = new SynthSampleQueue(this);
}
