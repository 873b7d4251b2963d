// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

import java.util.LinkedHashSet;
import java.util.Set;

/** An output may feed any number of inputs. */
public class SynthOutput extends SynthPort {
	private final Set<SynthInput> targets = new LinkedHashSet<SynthInput>();

	public SynthOutput() {
		this(1);
	}

	SynthOutput(int numParts) {
		super(numParts);
	}

	public void connect(SynthInput in) {
		in.connect(0, this, 0);
	}

	public void connect(int part, SynthInput in, int inPart) {
		in.connect(inPart, this, part);
	}

	public void disconnect() {
		synchronized (GRAPH) {
			for (SynthInput in : targets)
				in.dropSource(this);
			targets.clear();
		}
	}

	void link(SynthInput in) {
		targets.add(in);
	}

	void unlink(SynthInput in) {
		targets.remove(in);
	}
}
