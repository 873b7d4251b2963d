// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class EnvelopePlayer extends SynthUnit {
	public final SynthInput amplitude = new SynthInput();
	public final SynthOutput output = new SynthOutput();
	public final SynthEnvelopeQueue envelopePort = new SynthEnvelopeQueue();
}
