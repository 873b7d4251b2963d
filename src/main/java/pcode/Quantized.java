/*
 * Contract for objects the sequencer calls on each timing step.
 */
package pcode;

public interface Quantized {
	public abstract void beat(int timeStamp, int duration, int beatIndex);
}
