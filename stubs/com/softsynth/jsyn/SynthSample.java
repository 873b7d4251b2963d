// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/** A buffer of 16-bit frames, interleaved when it has several channels. */
public class SynthSample {
	private short[] data = new short[0];
	private int channels = 1;

	protected SynthSample() {
	}

	public SynthSample(int numFrames) {
		this(numFrames, 1);
	}

	public SynthSample(int numFrames, int channels) {
		this.channels = channels;
		data = new short[numFrames * channels];
	}

	/** 1 for an AIFF name, 2 for a WAV name, 0 otherwise. */
	public static int getFileType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".aif") || n.endsWith(".aiff"))
			return 1;
		if (n.endsWith(".wav"))
			return 2;
		return 0;
	}

	/** Whether this kind of sample reads files of that type; any type here. */
	boolean reads(AudioFileFormat.Type type) {
		return true;
	}

	public void load(InputStream stream) throws IOException {
		BufferedInputStream in = new BufferedInputStream(stream);
		AudioInputStream audio;
		try {
			AudioFileFormat.Type type = AudioSystem.getAudioFileFormat(in).getType();
			if (!reads(type))
				throw new IOException("not a file of this sample type: " + type);
			audio = AudioSystem.getAudioInputStream(in);
		} catch (UnsupportedAudioFileException e) {
			throw new IOException(e.getMessage(), e);
		}
		AudioFormat from = audio.getFormat();
		int ch = from.getChannels();
		AudioFormat to = new AudioFormat(from.getSampleRate(), 16, ch, true, false);
		if (!from.matches(to)) {
			if (!AudioSystem.isConversionSupported(to, from))
				throw new IOException("cannot convert " + from + " to 16-bit samples");
			audio = AudioSystem.getAudioInputStream(to, audio);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[ch * 2 * 4096];
		int n;
		while ((n = audio.read(buf)) != -1)
			bytes.write(buf, 0, n);
		short[] samples = new short[bytes.size() / 2];
		ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		synchronized (this) {
			channels = ch;
			data = samples;
		}
	}

	/** Loads the stream and returns its samples; the flag makes no difference here. */
	public short[] loadShorts(InputStream stream, boolean flag) throws IOException {
		load(stream);
		synchronized (this) {
			return data.clone();
		}
	}

	public synchronized void read(int startFrame, short[] buffer, int startIndex, int numFrames) {
		System.arraycopy(data, startFrame * channels, buffer, startIndex, numFrames * channels);
	}

	public synchronized void read(short[] buffer) {
		read(0, buffer, 0, buffer.length / channels);
	}

	public synchronized void clear() {
		java.util.Arrays.fill(data, (short) 0);
	}

	synchronized int getNumFrames() {
		return data.length / channels;
	}
}
