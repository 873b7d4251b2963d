// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

import java.util.Map;
import java.util.TreeMap;

/** A port holding a value; a value set for a later tick takes over at that tick. */
public class SynthVariable extends SynthPort {
	private double value;
	private TreeMap<Integer, Double> timed;

	SynthVariable() {
		this(1);
	}

	SynthVariable(int numParts) {
		super(numParts);
	}

	public synchronized void set(double value) {
		this.value = value;
	}

	public synchronized void set(int time, double value) {
		if (timed == null)
			timed = new TreeMap<Integer, Double>();
		timed.put(time, value);
	}

	public synchronized double get() {
		if (timed != null) {
			Map<Integer, Double> due = timed.headMap(Synth.getTickCount(), true);
			for (double v : due.values())
				value = v;
			due.clear();
		}
		return value;
	}
}
