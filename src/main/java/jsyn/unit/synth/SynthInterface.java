/*
 * Empty marker interface that SamplerUnit implements; it declares no methods.
 */
package jsyn.unit.synth;

public interface SynthInterface {
}
