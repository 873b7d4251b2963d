package jsyn.unit.util;

import com.softsynth.jsyn.SampleWriter_16F1;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthSample;

/**
 * Snapshot of the latest audio held in a looping 16-bit mono buffer, oldest sample first.
 */
public class SignalCapture {

	float[] signal;
	short[] _signal;
	int startframe;
	
	public SynthInput input;
	
	// sample writer objects
	SynthSample sample;
	SampleWriter_16F1 sampleWriter;
	
	public SignalCapture() {
		start();
	}
	
	public SignalCapture(int n) {
		start(n);
	}
	
	public void start() {
		start(1024);
	}
	
	/**
	 * The buffers hold twice the requested size, so 1024 gives 2048 samples.
	 */
	public void start(int size) {
		// variables for processing audio data
		signal = new float[size*2];
		_signal = new short[size*2];
	    // allocate short SynthSample two times size into ring buffer
	    sample = new SynthSample(size*2);
		// create an audio signal writer
		sampleWriter = new SampleWriter_16F1();
		// initialize the SynthInput input
		input = sampleWriter.input;
		// queue into ring buffer 
		sampleWriter.samplePort.queueLoop(sample);		
		// start the sample writer
		sampleWriter.start();
	}
	
	public float[] getSignal() {	
		// read queued sample from ring buffer
		sample.read(0, _signal, 0, signal.length);
		// get the number of frames moved
		int framesMoved = sampleWriter.samplePort.getNumFramesMoved();
		// current write position in the ring buffer
		startframe = framesMoved % _signal.length;
		// convert to float signal
		for(int j = 0; j < signal.length; j++) {
			// Rotating by the write position puts the oldest sample first; with length 2048 and
			// 5000 frames moved, reading starts at index 904.
			signal[j] = _signal[(j + startframe) % _signal.length]; 
		}
		// return the float signal
		return signal;
	}
}
