// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class SynthException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SynthException(String message) {
		super(message);
	}
}
