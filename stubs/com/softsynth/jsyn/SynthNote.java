// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

import java.util.ArrayList;
import java.util.List;

/** A circuit of units; starting or stopping it starts or stops every unit added. */
public class SynthNote extends SynthUnit {
	public SynthOutput output;

	private final List<SynthUnit> units = new ArrayList<SynthUnit>();
	private final List<SynthPort> ports = new ArrayList<SynthPort>();

	public SynthNote() {
	}

	public synchronized void add(SynthUnit unit) {
		units.add(unit);
	}

	public synchronized void addPort(SynthPort port) {
		ports.add(port);
	}

	void startAt(long frame) {
		super.startAt(frame);
		for (SynthUnit u : units())
			u.startAt(frame);
	}

	void stopAt(long frame) {
		super.stopAt(frame);
		for (SynthUnit u : units())
			u.stopAt(frame);
	}

	private synchronized List<SynthUnit> units() {
		return new ArrayList<SynthUnit>(units);
	}
}
