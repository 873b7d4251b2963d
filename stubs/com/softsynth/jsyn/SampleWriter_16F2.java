// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class SampleWriter_16F2 extends SynthUnit {
	public final SynthInput input = new SynthInput(2);
	public final SynthSampleQueue samplePort = new SynthSampleQueue(this);

	public void delete() {
		stop();
		input.disconnect();
		samplePort.clear();
	}
}
