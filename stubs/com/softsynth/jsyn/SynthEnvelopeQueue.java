// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** The envelope queue of an EnvelopePlayer: queued envelopes are accepted and have no effect. */
public class SynthEnvelopeQueue {
	SynthEnvelopeQueue() {
	}

	public void clear() {
	}

	public void clear(int time) {
	}

	public void queue(int time, SynthEnvelope envelope) {
	}

	public void queue(int time, SynthEnvelope envelope, int startFrame, int numFrames) {
	}

	public void queue(SynthEnvelope envelope, int startFrame, int numFrames, int flags) {
	}

	public void queueLoop(int time, SynthEnvelope envelope) {
	}

	public void queueLoop(int time, SynthEnvelope envelope, int startFrame, int numFrames) {
	}
}
