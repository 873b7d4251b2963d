// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

import java.util.ArrayList;
import java.util.List;

/** A list of {duration, value} points. */
public class EnvelopePoints {
	private final List<double[]> points = new ArrayList<double[]>();

	public EnvelopePoints() {
	}

	public synchronized void add(double duration, double value) {
		points.add(new double[] { duration, value });
	}

	public synchronized int size() {
		return points.size();
	}

	public synchronized double[] getPoint(int index) {
		return points.get(index).clone();
	}

	public synchronized void clear() {
		points.clear();
	}
}
