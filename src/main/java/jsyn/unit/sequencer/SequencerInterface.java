package jsyn.unit.sequencer;

/**
 * Callback for each beat; atTime is the synth tick it falls on, duration the beat length in ticks
 * and beatIndex counts beats.
 */
public interface SequencerInterface {
	public void beat(int atTime, int duration, int beatIndex);
}
