// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** A matrix mixer; it keeps the gain of every input to every output. */
public class SynthMixer extends SynthUnit {
	private final SynthVariable[][] gains;

	public SynthMixer(int numInputs, int numOutputs) {
		gains = new SynthVariable[numInputs][numOutputs];
		for (int i = 0; i < numInputs; i++)
			for (int j = 0; j < numOutputs; j++)
				gains[i][j] = new SynthVariable();
	}

	/**
	 * Routes nothing in this stub. In JSyn it feeds that output into the mixer input, so the gains
	 * have no signal to act on here.
	 */
	public void connectInput(int inputIndex, SynthOutput out, int outPart) {
	}

	public void connectOutput(int outputIndex, SynthInput in, int inPart) {
	}

	public void setGain(int inputIndex, int outputIndex, double gain) {
		gains[inputIndex][outputIndex].set(gain);
	}

	public void setGain(int time, int inputIndex, int outputIndex, double gain) {
		gains[inputIndex][outputIndex].set(time, gain);
	}
}
