/*
 * Builds one voice from nine sine oscillators. A chain of four FM oscillators drives the carrier's
 * frequency and a chain of four AM oscillators drives its amplitude. The carrier then passes
 * through two multipliers for the envelope and the master gain. The public inputs are the inner
 * units' own ports, exported with addPort, so setting one sets that unit directly. The constructor
 * builds and wires the units, loads preset 1, then gives every oscillator phase 0.5.
 */
package jsyn.unit.circuit;

import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;

public class FRM4 extends SynthNote
{
	SineOscillator carrierOsc ;
	/**
	 * In each chain, every oscillator except the last takes its frequency from the next one's
	 * output, so fm4 and am4 are the only ones whose frequency is set from outside (fm4_freq,
	 * am4_freq).
	 */
	SineOscillator fm1, fm2, fm3, fm4 ;
	SineOscillator am1, am2, am3, am4 ;
	MultiplyUnit mlt1,mlt2 ;
	
	// get,set by user
	public SynthInput  fm1_gain, fm2_gain, fm3_gain, fm4_gain, fm4_freq ;
	public SynthInput  am1_gain, am2_gain, am3_gain, am4_gain, am4_freq ;
	public SynthInput  envelopeIn, masterGain ;
	
	public SynthOutput output ;
	
	public FRM4()
	{
		this(Synth.getSharedContext());
	}
	
	public FRM4(SynthContext context)
	{
		add(carrierOsc=new SineOscillator());
		add(fm1 = new SineOscillator()) ;
		add(fm2 = new SineOscillator()) ;
		add(fm3 = new SineOscillator()) ;
		add(fm4 = new SineOscillator()) ;
		add(am1 = new SineOscillator()) ;
		add(am2 = new SineOscillator()) ;
		add(am3 = new SineOscillator()) ;
		add(am4 = new SineOscillator()) ;
		add(mlt1 = new MultiplyUnit()) ;
		add(mlt2 = new MultiplyUnit()) ;
		
		addPort(fm1_gain = fm1.amplitude ) ;
		addPort(fm2_gain = fm2.amplitude ) ;
		addPort(fm3_gain = fm3.amplitude ) ;
		addPort(fm4_gain = fm4.amplitude ) ;
		addPort(fm4_freq	   = fm4.frequency ) ;
		addPort(am1_gain = am1.amplitude ) ;
		addPort(am2_gain = am2.amplitude ) ;
		addPort(am3_gain = am3.amplitude ) ;
		addPort(am4_gain = am4.amplitude ) ;
		addPort(am4_freq	   = am4.frequency ) ;
		addPort(envelopeIn = mlt1.inputB) ;
		addPort(masterGain = mlt2.inputB) ;
		addPort(output     = mlt2.output) ;
		
		connectAll() ;

		setup1() ;
		setupPhase(0.5f) ;
	}
	
	void connectAll()
	{
		// fm
		carrierOsc.frequency.connect(0, fm1.output, 0) ;
		// The carrier has no other frequency source, so its frequency follows fm1's output and
		// stays within plus or minus fm1_gain, for example within ±846.508 after setup1.
		fm1	 .frequency.connect(0, fm2.output, 0) ;
		fm2	 .frequency.connect(0, fm3.output, 0) ;
		fm3	 .frequency.connect(0, fm4.output, 0) ;
		
		// am
		carrierOsc.amplitude.connect(0, am1.output, 0) ;
		am1	 .frequency.connect(0, am2.output, 0) ;
		am2	 .frequency.connect(0, am3.output, 0) ;
		am3	 .frequency.connect(0, am4.output, 0) ;
		
		carrierOsc.output.connect(0, mlt1.inputA, 0) ;
		// Output is carrier × envelopeIn × masterGain, so either input at 0 mutes the voice.
		mlt1.output.connect(0, mlt2.inputA, 0) ;	
	}
	
	// sets the same phase on every oscillator
	private void setupPhase(float p)
	{
		carrierOsc.phase.set(p) ;
		fm1.phase.set(p) ;
		fm2.phase.set(p) ;
		fm3.phase.set(p) ;
		fm4.phase.set(p) ;
		am1.phase.set(p) ;
		am2.phase.set(p) ;
		am3.phase.set(p) ;
		am4.phase.set(p) ;
	}
	
	// set some values
	public void setup(int id)
	{
		// Only ids 0 and 1 are handled; any other id changes nothing.
		switch(id)
		{
			case 0 : setup0() ; break ;
			case 1 : setup1() ; break ;
			default: break ;
		}
	}

	void setup0()
	{
		// Zeroes every exported input, including envelopeIn and masterGain, which leaves the
		// output silent.
		fm1_gain.set(0) ;
		fm2_gain.set(0) ;
		fm3_gain.set(0) ;
		fm4_gain.set(0) ;
		fm4_freq.set(0) ;
		am1_gain.set(0) ;
		am2_gain.set(0) ;
		am3_gain.set(0) ;
		am4_gain.set(0) ;
		am4_freq.set(0) ;	
		envelopeIn.set(0) ;
		masterGain.set(0) ;
	}
	
	void setup1()
	{
		fm1_gain.set(846.508 ) ;
		fm2_gain.set(972.0411 ) ;
		fm3_gain.set(244.2511) ;
		fm4_gain.set(401.9456 ) ;
		fm4_freq.set(843.4502 ) ;
		am1_gain.set(2) ;
		am2_gain.set( 8.0635) ;
		am3_gain.set( 9.3964) ;
		am4_gain.set( 9.3964) ;
		am4_freq.set( 6.5824) ;
		envelopeIn.set(1) ;
		masterGain.set(1) ;

		System.out.println("set") ;
	}
}
