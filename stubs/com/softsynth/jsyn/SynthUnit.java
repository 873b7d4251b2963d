// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** A unit generator; it only keeps the frames it runs between. */
public abstract class SynthUnit {
	private long startFrame = -1;
	private long stopFrame = -1;

	public void start() {
		startAt(Synth.framesNow());
	}

	public void start(int time) {
		startAt((long) time * Synth.FRAMES_PER_TICK);
	}

	public void stop() {
		stopAt(Synth.framesNow());
	}

	synchronized void startAt(long frame) {
		if (startFrame >= 0 && stopFrame < 0)
			return;
		startFrame = frame;
		stopFrame = -1;
	}

	synchronized void stopAt(long frame) {
		if (startFrame >= 0 && stopFrame < 0)
			stopFrame = Math.max(frame, startFrame);
	}

	/** {first frame, frame it has run up to}, or null if never started. */
	synchronized long[] span() {
		if (startFrame < 0)
			return null;
		return new long[] { startFrame, stopFrame >= 0 ? stopFrame : Synth.framesNow() };
	}
}
