// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample queue of a sample reader or writer. Nothing is played or recorded, but the frames
 * moved are counted at the engine's frame rate from the later of the unit's start and the queueing:
 * each queued sample takes its length, a looped one runs on for ever.
 */
public class SynthSampleQueue {
	private final SynthUnit unit;
	private final List<Entry> entries = new ArrayList<Entry>();

	private static class Entry {
		final long at;
		final int frames;
		final boolean loop;

		Entry(long at, SynthSample sample, boolean loop) {
			this.at = at;
			this.frames = sample.getNumFrames();
			this.loop = loop;
		}
	}

	SynthSampleQueue(SynthUnit unit) {
		this.unit = unit;
	}

	public synchronized void clear() {
		entries.clear();
	}

	public synchronized void queue(SynthSample sample) {
		entries.add(new Entry(Synth.framesNow(), sample, false));
	}

	public synchronized void queueLoop(SynthSample sample) {
		entries.add(new Entry(Synth.framesNow(), sample, true));
	}

	public void queueOn(SynthSample sample) {
		queue(sample);
	}

	public synchronized void queueOn(int time, SynthSample sample) {
		entries.add(new Entry((long) time * Synth.FRAMES_PER_TICK, sample, false));
	}

	public synchronized int getNumFramesMoved() {
		long[] span = unit.span();
		if (span == null)
			return 0;
		long cursor = span[0];
		long end = span[1];
		long moved = 0;
		for (Entry e : entries) {
			long begin = Math.max(cursor, e.at);
			if (begin >= end)
				break;
			if (e.loop) {
				moved += end - begin;
				break;
			}
			moved += Math.min(e.frames, end - begin);
			cursor = begin + e.frames;
		}
		return (int) Math.min(moved, Integer.MAX_VALUE);
	}
}
