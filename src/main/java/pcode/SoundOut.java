/*
 * Exposes a sound source's output and records the mixer port that carries it.
 */
package pcode;

import com.softsynth.jsyn.SynthOutput;

public interface SoundOut {

	public SynthOutput getLineout();

	public void setUseMixerPort(int usePort);

}
