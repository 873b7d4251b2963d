// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** A unit's port with one or more parts (channels). */
public abstract class SynthPort {
	/** Guards every connection between ports. */
	static final Object GRAPH = new Object();

	private final int numParts;

	SynthPort(int numParts) {
		this.numParts = numParts;
	}

	public int getNumParts() {
		return numParts;
	}

	void checkPart(int part) {
		if (part < 0 || part >= numParts)
			throw new SynthException("part " + part + " of a port with " + numParts + " part(s)");
	}
}
