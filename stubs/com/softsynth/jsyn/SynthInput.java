// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** An input: each part is fed by at most one output part; a new connect replaces the old source. */
public class SynthInput extends SynthVariable {
	private final SynthOutput[] source;

	public SynthInput() {
		this(1);
	}

	SynthInput(int numParts) {
		super(numParts);
		source = new SynthOutput[numParts];
	}

	public void connect(SynthOutput out) {
		connect(0, out, 0);
	}

	public void connect(int part, SynthOutput out, int outPart) {
		checkPart(part);
		out.checkPart(outPart);
		synchronized (GRAPH) {
			unlink(part);
			source[part] = out;
			out.link(this);
		}
	}

	public void disconnect() {
		synchronized (GRAPH) {
			for (int i = 0; i < source.length; i++)
				unlink(i);
		}
	}

	/** Drops every part fed by out; called with GRAPH held. */
	void dropSource(SynthOutput out) {
		for (int i = 0; i < source.length; i++)
			if (source[i] == out)
				source[i] = null;
	}

	private void unlink(int part) {
		SynthOutput old = source[part];
		source[part] = null;
		if (old == null)
			return;
		for (SynthOutput s : source)
			if (s == old)
				return;
		old.unlink(this);
	}
}
