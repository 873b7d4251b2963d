// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class SynthTable {
	private short[] data = new short[0];

	public SynthTable() {
	}

	public synchronized void allocate(int numValues) {
		data = new short[numValues];
	}

	public synchronized void write(short[] values) {
		System.arraycopy(values, 0, data, 0, values.length);
	}
}
