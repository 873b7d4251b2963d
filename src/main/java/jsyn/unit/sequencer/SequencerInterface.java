package jsyn.unit.sequencer;

/**
 * Callback for a beat position; atTime is a synth tick, beatIndex and eighthIndex count beats and
 * eighths.
 */
public interface SequencerInterface {
	public void beat(int atTime, int beatIndex, int eighthIndex);
}
