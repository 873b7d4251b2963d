/*
 * Loads an AIFF or WAV file into a SynthTable and uses it as the lookup table of a WaveShaper,
 * forming a playable note circuit. The shaper's output is multiplied by a gain ramped through a
 * LinearLag, then passed through a PanUnit whose pan is also ramped. The constructor wires these
 * units and then loads the table. createTable and the replaceSample variants can be called later
 * to swap in another table. The shaper's input and amplitude ports are exposed as the note's own
 * ports.
 */
package jsyn.unit.circuit;

import com.softsynth.jsyn.EnvelopePlayer;
import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.PanUnit;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.SynthSampleAIFF;
import com.softsynth.jsyn.SynthSampleWAV;
import com.softsynth.jsyn.SynthTable;
import com.softsynth.jsyn.WaveShaper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WaveShape extends SynthNote{
	public WaveShaper ws;
	MultiplyUnit mlt;
	public LinearLag ampLinear,panLinear;
	PanUnit panUnit;
	SynthSample samp = new SynthSampleWAV();
	SynthTable table;
	
	InputStream stream;
	
	int sampleLength;
	double sampleSecond;
	
	short[] shortData;
	
	File samplePath;
	public SynthInput input,amplitude;
	
	public WaveShape(String filename){
		this(new File(filename));
	}
	
	/**
	 * Units are wired and the SynthTable is created before createTable runs, because createTable
	 * writes into that table and attaches it to the shaper. Pan starts centred at 0.5 and gain at
	 * 2.0, each ramping over 0.001 s when changed.
	 */
	public WaveShape(File path){
		
		samplePath=path;
		add( panUnit = new PanUnit() );
		add( mlt = new MultiplyUnit() );
		add( ampLinear = new LinearLag() );
		add( panLinear = new LinearLag() );
		add(ws=new WaveShaper());
		
		// Connect units together.
		panLinear.output.connect( panUnit.pan );
		panLinear.time.set( 0.001 );    // Time for ramping.
		panLinear.input.set( 0.5 );
		
		ampLinear.output.connect( mlt.inputB );
		ampLinear.time.set( 0.001 );    // Time for ramping.
		ampLinear.input.set( 2.0 );
		
		mlt.output.connect( panUnit.input );
		table=new SynthTable();
		ws.amplitude.set(2.0);
		ws.output.connect(mlt.inputA);
		// The note's input and amplitude ports alias the shaper's ports, so setting them drives
		// the shaper directly.
		addPort(input=ws.input);
		addPort(amplitude=ws.amplitude);
		output = panUnit.output;  /* Make an alias for the PanUnit's output. */
		createTable(path);
	}
	
	/**
	 * The same envelope output drives both the shaper's amplitude and its input, and the envelope
	 * is started immediately.
	 */
	public void setEnvelopsPlayer(EnvelopePlayer envp){
		envp.output.connect(ws.amplitude);
		envp.output.connect(ws.input);
		envp.start();
	}
	
	/**
	 * Open and read errors are printed and swallowed. On failure, shortData, sampleLength and the
	 * table keep whatever they held before the call.
	 */
	public void createTable(File path){
		try {
			URL url;
			url=path.toURL();
			stream=url.openConnection().getInputStream();
			// 1 = AIFF, 2 = WAV; other types keep the previous sample loader, WAV at first
			switch(SynthSample.getFileType(path.getName())) {
		    	case 1:
		    		samp=new SynthSampleAIFF();
		    		break;
		    	case 2:
		    		samp=new SynthSampleWAV();
		    		break;
		    	default:
		    		break;
		    }
			
			shortData = samp.loadShorts(stream, true );
			
			shortData[shortData.length-1]=0;
			
			sampleLength=shortData.length;
			// Length in samples times a fixed factor. For example, 44100 samples gives about
			// 0.9997.
			sampleSecond=((double)sampleLength)*2.267e-05;
			table.allocate(shortData.length);
			table.write(shortData);
			ws.tablePort.setTable(table);
			
			System.out.println("read file"+path.getName() );

			
		}catch ( FileNotFoundException e) { System.out.print(e); } catch (IOException e) { System.out.print(e); }
	}
	
	public void setGain( double a ){ ampLinear.input.set( a );  };
	
	/**
	 * The name is resolved under ./samplePath/ relative to the working directory, so
	 * replaceSample(String) loads from there too.
	 */
	public void createTable(String path){
		createTable(new File("./samplePath/"+path));
	}
	public void replaceSample(String name){
		createTable(name);
	}
	public void replaceSample(File path){
		createTable(path);
	}
	public void replaceSample(File path,String name){
		createTable(new File(path,name));
	}
	
	
	
	public short[] getShortData(){
		return shortData;
	}
	
	public int getSampleLength(){ return sampleLength; };
	
	public double getSampleSecond(){ return sampleSecond; };
	
	/**
	 * samplePath is set only by the constructor, so this keeps returning the first file's name
	 * after replaceSample loads another file.
	 */
	public String getSampleName(){
		return samplePath.getName();
	};

	
}
