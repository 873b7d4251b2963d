// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

import javax.sound.sampled.AudioFileFormat;

public class SynthSampleWAV extends SynthSample {
	public SynthSampleWAV() {
	}

	boolean reads(AudioFileFormat.Type type) {
		return type == AudioFileFormat.Type.WAVE;
	}
}
