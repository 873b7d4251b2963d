// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

import javax.sound.sampled.AudioFileFormat;

public class SynthSampleAIFF extends SynthSample {
	public SynthSampleAIFF() {
	}

	boolean reads(AudioFileFormat.Type type) {
		return type == AudioFileFormat.Type.AIFF || type == AudioFileFormat.Type.AIFC;
	}
}
