// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

import java.util.ArrayList;
import java.util.List;

/** Frames of {duration, value}; every frame written is kept, past maxFrames too. */
public class SynthEnvelope {
	private final List<double[]> frames = new ArrayList<double[]>();

	public SynthEnvelope(int maxFrames) {
	}

	public synchronized void write(int startFrame, double[] data, int startIndex, int numFrames) {
		for (int i = 0; i < numFrames; i++) {
			int k = (startIndex + i) * 2;
			double[] frame = { data[k], data[k + 1] };
			int f = startFrame + i;
			while (frames.size() <= f)
				frames.add(new double[2]);
			frames.set(f, frame);
		}
	}
}
