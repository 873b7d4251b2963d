// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** A unit's port with one or more parts (channels). */
public abstract class SynthPort {
	private final int numParts;

	SynthPort(int numParts) {
		this.numParts = numParts;
	}

	public int getNumParts() {
		return numParts;
	}
}
