/*
 * Captures a JSyn signal into one in-memory stereo sample and saves it as a 16-bit WAV file under
 * the export directory. Each record call creates a new writer and sample and wires a single output
 * into both channels, or a mixer's first two outputs into the two channels. It then notes the
 * start tick and queues the sample once. Later, either checkOut (after the buffer has filled) or
 * write (at any time) reads the sample, writes the file and releases the writer. Whichever runs
 * first nulls the fields, so the other then does nothing.
 */
package jsyn.unit.util;

import com.softsynth.jsyn.SampleWriter_16F2;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthMixer;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.util.WAVFileWriter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SignalRecorder {

	SampleWriter_16F2 sampleWriter;
	SynthSample sample;

	int NUM_SECONDS = 10;
	int NUM_CHANNELS = 2;
	int numFrames;
	int numSamples;

	public boolean recording;

	SynthOutput source;
	SynthMixer mixer;

	int startTick;
	int endTick;

	public SignalRecorder(){	
	}

	public SignalRecorder(SynthOutput in){
		source = in;
	}

	public SignalRecorder(SynthMixer mixer){
		this.mixer = mixer;
	}

	public void setInput(SynthOutput in){
		source = in;
	}

	public void record(int sec){

		NUM_SECONDS = sec;
		// For example, 15 seconds at a frame rate of 44100 gives 661500 frames and 1323000
		// interleaved samples.
		numFrames = (int)(NUM_SECONDS * Synth.getFrameRate());
		numSamples = numFrames * NUM_CHANNELS;

		sampleWriter = new SampleWriter_16F2();

		sample = new SynthSample(numFrames, NUM_CHANNELS);

		if(source!=null){
			// A single output feeds both inputs, so the file holds the same signal in left and
			// right.
			source.connect(0, sampleWriter.input,0);
			source.connect(0, sampleWriter.input,1);
		}else{
			mixer.connectOutput(0, sampleWriter.input, 0);
			mixer.connectOutput(1, sampleWriter.input, 1);
		}

		// write subtracts this tick from the end tick to size a partial recording.
		startTick = Synth.getTickCount();
		sampleWriter.start();
		// The sample is queued once rather than looped; checkOut treats more frames moved than
		// numFrames as a full buffer.
		sampleWriter.samplePort.queue( sample );

		sample.clear();
		recording = true;
	}

	public void record(int time,int frame){

		// frame is taken directly as the length in frames, and time goes to start, so NUM_SECONDS
		// keeps its earlier value.
		numFrames = frame;
		numSamples = frame * NUM_CHANNELS;

		sampleWriter = new SampleWriter_16F2();

		sample = new SynthSample(frame, NUM_CHANNELS);

		if(source!=null){
			source.connect(0, sampleWriter.input,0);
			source.connect(0, sampleWriter.input,1);
		}else{
			mixer.connectOutput(0, sampleWriter.input, 0);
			mixer.connectOutput(1, sampleWriter.input, 1);
		}

		startTick = Synth.getTickCount();
		sampleWriter.start(time);
		sampleWriter.samplePort.queue( sample );

		sample.clear();
		recording = true;
	}

	public void checkOut(String name) throws IOException{

		if(sampleWriter==null) return;
		int move = sampleWriter.samplePort.getNumFramesMoved();

		// The file is written only once more frames have moved than the buffer holds; after that
		// the writer and sample are null, and later calls here and to write() do nothing.
		if (move > numFrames) {

			short[] data = new short[numSamples];
			sample.read(0, data, 0, numFrames);

			endTick = Synth.getTickCount();

			short[] sdata = new short[numSamples];
			for(int i=0;i<numSamples;i++)sdata[i] = data[i];

			RandomAccessFile outputStream = null;

			File dir = new File(export);
			// mkdir creates only the last directory level of the export path.
			if (!dir.exists()) dir.mkdir();

			outputStream = new RandomAccessFile(export+name+".wav", "rw");

			WAVFileWriter writer = new WAVFileWriter(outputStream);
			// The header is written with 2 channels and a rate of 44100.
			writer.write(sdata, NUM_CHANNELS, 44100);

			sampleWriter.delete();
			sampleWriter = null;

			outputStream.close();
			sample = null;
		}
	}

	public void stop(){
		// Only the flag changes; write or checkOut releases the writer.
		recording = false;
	}

	String export = "./export/";
	
	public void write(String name) throws IOException{

		if(sample==null) return;
		short[] data = new short[numSamples];
		// The whole sample is read, and only the leading part sized below is saved.
		sample.read(data);

		endTick = Synth.getTickCount();

		// Elapsed ticks times frames per tick times two channels gives the sample count kept, up to
		// the whole buffer when the recording has run to its length.
		short[] sdata = new short[Math.min((endTick-startTick)*Synth.getFramesPerTick()*NUM_CHANNELS, numSamples)];
		for(int i=0;i<sdata.length;i++)sdata[i] = data[i];

		RandomAccessFile outputStream = null;

		File dir = new File(export);
		if (!dir.exists()) dir.mkdir();

		outputStream = new RandomAccessFile(export+name+".wav", "rw");

		WAVFileWriter writer = new WAVFileWriter(outputStream);
		writer.write(sdata, NUM_CHANNELS, 44100);

		// Deleting the writer and nulling sample make a repeat write or a later checkOut return at
		// once.
		sampleWriter.delete();
		sampleWriter = null;

		outputStream.close();
		sample = null;

	}

}
