// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes a whole 16-bit PCM WAV file, header and data, over the file's content. */
public class WAVFileWriter {
	private final RandomAccessFile file;

	public WAVFileWriter(RandomAccessFile file) {
		this.file = file;
	}

	public void write(short[] data, int numChannels, int frameRate) throws IOException {
		int dataBytes = data.length * 2;
		ByteBuffer b = ByteBuffer.allocate(44 + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
		b.put(ascii("RIFF")).putInt(36 + dataBytes).put(ascii("WAVE"));
		b.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) numChannels);
		b.putInt(frameRate).putInt(frameRate * numChannels * 2).putShort((short) (numChannels * 2)).putShort((short) 16);
		b.put(ascii("data")).putInt(dataBytes);
		b.asShortBuffer().put(data);
		file.seek(0);
		file.write(b.array());
		file.setLength(44 + dataBytes);
	}

	private static byte[] ascii(String s) {
		return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
	}
}
