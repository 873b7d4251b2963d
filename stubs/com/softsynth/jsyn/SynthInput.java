// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** An input; with no signal computed, connections carry nothing. */
public class SynthInput extends SynthVariable {

	public SynthInput() {
		this(1);
	}

	SynthInput(int numParts) {
		super(numParts);
	}

	public void connect(SynthOutput out) {
	}

	public void connect(int part, SynthOutput out, int outPart) {
	}

	public void disconnect() {
	}
}
