/*
 * Sets up a keyboard-typing player and named sound-effect players. Each is wired into the mixer
 * and registered with the Sequencer, so playback happens on the next beat. A request only sets a
 * queued flag (and key); the Sequencer's beat call consumes it and triggers the sample. The
 * players live in static fields, so the static methods work only after one SoundEffect has been
 * constructed, and a second construction replaces them.
 */
package pcode;

import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthOutput;

import java.io.File;
import java.util.Hashtable;

import jsyn.unit.circuit.Sampler;
import jsyn.unit.synth.SamplerUnit;

public class SoundEffect {
	private static Hashtable seSampler;
	private static TypeSampler typeSampler;

	/**
	 * Multiplied into every amplitude set below; a change applies only at the next amplitude set,
	 * not to units already set.
	 */
	public static double default_amp = .1;

	public SoundEffect(Mixer mixer) {
		seSampler = new Hashtable();

		for (int i=0; i<Configration.SENames.length; i++) {
			SESampler cs = new SESampler(Configration.SENames[i]);
			seSampler.put(Configration.SENames[i], cs);
			mixer.connectOutputToMixer(cs.output);
			Sequencer.add(cs);
		}

		typeSampler = new TypeSampler();
		mixer.connectOutputToMixer(typeSampler.output);
		Sequencer.add(typeSampler);

	}

	public static void typing(int key) {
		typeSampler.queue(true, key);
	}

	/**
	 * An unknown name makes the lookup return null, so the call throws NullPointerException.
	 */
	public static void play(String name) {
		((SESampler)seSampler.get(name)).queue(true);
	}

	public static SESampler getSESampler(String name) {
		return (SESampler)seSampler.get(name);
	}

	public static TypeSampler getTypeSampler() {
		return typeSampler;
	}



	public class TypeSampler implements Quantized, SamplerEditable {
		SamplerUnit sampler;
		SynthOutput output;
		int key;
		boolean queue;
		double amp;


		public TypeSampler() {
			queue = false;
			amp = .5;

			sampler = new SamplerUnit("./sample/type/type.wav");
			sampler.setGain(4);
			sampler.setAmplitude(default_amp);
			output = sampler.ws.output;
		}

		public void beat(int now, int duration, int beatIndex) throws SynthException {//Quantized
			if (queue) {
				queue = false;
				// Letters a to z (97 to 122) map linearly: 'a' gives 0 and 'z' gives 25 × 0.04 =
				// 1.0 as triggerR's fourth argument.
				if (97 <= key && key <= 122) {
					sampler.setAmplitude(default_amp*amp);
					double keyv = (key - 97)*0.04;
					sampler.triggerR(now, 0, 1, keyv, false, false);
				}// a-z
				else if (key == 32) {
					sampler.setAmplitude(default_amp*amp*.5);
					// Space gives (32 − 16) × 0.008 = 0.128 at half amplitude.
					double keyv = (key - 16)*0.008;
					sampler.triggerR(now, 0, 1, keyv, true, true);
				}// space
				else if (key == 0) {
					sampler.setAmplitude(0);
					double keyv = 0;
					sampler.triggerR(now, 0, 1, keyv, false, false);
				} else if (key==40||key==41) {
				}// ( and ) stay silent
				else {
					sampler.setAmplitude(default_amp*amp*.5);
					// Other keys, for example 65, give (65 − 16) × 0.004 = 0.196.
					double keyv = (key - 16)*0.004;
					sampler.triggerR(now, 0, 1, keyv, true, true);
				}
			}
		}

		/**
		 * Only the last key queued before a beat is played; earlier ones are overwritten.
		 */
		public void queue(boolean b, int key) {
			this.key = key;
			queue = b;
		}

		public void reloadSample(File f) {
			sampler.replaceSample(f);
		}

		public void setAmp(double amp) {
			this.amp = amp;
			sampler.setAmplitude(default_amp*amp);
		}
	}



	public class SESampler implements Quantized, SamplerEditable {
		SynthOutput output;
		Sampler sampler;
		boolean queue = false;

		SESampler(String name) {
			this(new File("./sample/type/", name+".wav"));
		}

		SESampler(File f) {
			sampler = new Sampler(f);
			// Starts at default_amp + 0.1, while setAmp later scales default_amp by its argument
			// instead.
			sampler.setAmp(default_amp+.1);
			output = sampler.output;
		}

		public void beat(int now, int duration, int beatIndex)
		throws SynthException {//Quantized
			if (queue) {
				queue = false;
				sampler.play(now);
			}
		}

		public void queue(boolean b) {
			queue = b;
		}

		public void reloadSample(File selectedFile) {
			sampler.replaceSample(selectedFile);
		}

		public void setAmp(double d) {
			sampler.setAmp(default_amp*d);
		}
	}

}
