// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** An output; with no signal computed, connections carry nothing. */
public class SynthOutput extends SynthPort {

	public SynthOutput() {
		this(1);
	}

	SynthOutput(int numParts) {
		super(numParts);
	}

	public void connect(SynthInput in) {
	}

	public void connect(int part, SynthInput in, int inPart) {
	}

	public void disconnect() {
	}
}
