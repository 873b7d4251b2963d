// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn.view11x;

public interface EditListener {
	void objectEdited(Object editor, Object points);
}
