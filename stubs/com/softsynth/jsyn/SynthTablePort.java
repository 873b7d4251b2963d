// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class SynthTablePort {
	private volatile SynthTable table;

	SynthTablePort() {
	}

	public void setTable(SynthTable table) {
		this.table = table;
	}
}
