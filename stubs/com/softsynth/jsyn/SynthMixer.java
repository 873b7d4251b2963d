// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** A matrix mixer; it keeps its connections and the gain of every input to every output. */
public class SynthMixer extends SynthUnit {
	private final SynthInput[] inputs;
	private final SynthOutput[] outputs;
	private final SynthVariable[][] gains;

	public SynthMixer(int numInputs, int numOutputs) {
		inputs = new SynthInput[numInputs];
		outputs = new SynthOutput[numOutputs];
		gains = new SynthVariable[numInputs][numOutputs];
		for (int i = 0; i < numInputs; i++) {
			inputs[i] = new SynthInput();
			for (int j = 0; j < numOutputs; j++)
				gains[i][j] = new SynthVariable();
		}
		for (int j = 0; j < numOutputs; j++)
			outputs[j] = new SynthOutput();
	}

	public void connectInput(int inputIndex, SynthOutput out, int outPart) {
		inputs[inputIndex].connect(0, out, outPart);
	}

	public void connectOutput(int outputIndex, SynthInput in, int inPart) {
		outputs[outputIndex].connect(0, in, inPart);
	}

	public void setGain(int inputIndex, int outputIndex, double gain) {
		gains[inputIndex][outputIndex].set(gain);
	}

	public void setGain(int time, int inputIndex, int outputIndex, double gain) {
		gains[inputIndex][outputIndex].set(time, gain);
	}
}
