// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class SampleWriter_16F1 extends SynthUnit {
	public final SynthInput input = new SynthInput();
	public final SynthSampleQueue samplePort = new SynthSampleQueue(this);
}
