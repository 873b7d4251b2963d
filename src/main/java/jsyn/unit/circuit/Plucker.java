/*
 * Plucked-string style feedback loop. A delay line whose length is 1/frequency minus 0.1 ms is
 * read, smoothed by a two-point average, scaled by the feedback amount and added to the incoming
 * signal before being written back. The delayed signal times gain is the output. Frequency,
 * feedback and gain each glide over lagTime (0.1 s) through LinearLag units, and the setters only
 * change the lag targets.
 */
package jsyn.unit.circuit;

import com.softsynth.jsyn.DivideUnit;
import com.softsynth.jsyn.Filter_1o1z;
import com.softsynth.jsyn.InterpolatingDelayUnit;
import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.MultiplyAddUnit;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.SubtractUnit;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;

public class Plucker extends SynthNote {
	DivideUnit     div;
	SubtractUnit   sub;
	InterpolatingDelayUnit iDelay;
	Filter_1o1z flt1o1z;
	MultiplyAddUnit  mltAdd;
	MultiplyUnit mlt;
	public LinearLag freqLinear, feedbackLinear, gainLinear;
	double lagTime = 0.1 ;
	public SynthInput input;
	public SynthOutput output;
	
	public Plucker() throws SynthException {
		this(Synth.getSharedContext());
	}

	public Plucker(SynthContext context) throws SynthException {
		add( div= new DivideUnit() );
		add( sub= new SubtractUnit() );
		add( iDelay= new InterpolatingDelayUnit() );
		add( flt1o1z = new Filter_1o1z() );
		add( mltAdd = new MultiplyAddUnit() );
		add( mlt = new MultiplyUnit() );
		add( freqLinear = new LinearLag() );
		add( feedbackLinear = new LinearLag() );
		add( gainLinear = new LinearLag() );

		addPort( input = mltAdd.inputC );
		addPort( output = mlt.output );
		
		// div computes 1/frequency and sub takes 0.0001 off it to give the delay time; at the
		// default 200 Hz that is 0.005 − 0.0001 = 0.0049 s.
		div.output.connect( 0, sub.inputA, 0 );
		sub.output.connect( 0, iDelay.delay, 0 );
		iDelay.output.connect( 0, flt1o1z.input, 0 );
		flt1o1z.output.connect( 0, mltAdd.inputB, 0 );
		// mltAdd computes feedback × filtered delay output + input and writes the result back into
		// the delay, closing the loop.
		mltAdd.output.connect( 0, iDelay.input, 0 );
		iDelay.output.connect( 0, mlt.inputA, 0);
		
		freqLinear.output.connect( 0, div.inputB, 0 );
		feedbackLinear.output.connect( 0, mltAdd.inputA, 0 );
		gainLinear.output.connect( 0, mlt.inputB, 0 );
		// parameter initialize
		div.inputA.set( 1 );
		sub.inputB.set( 0.0001 );
		// A0 = A1 = 0.5 averages each sample with the previous one.
		flt1o1z.A0.set(0.5);
		flt1o1z.A1.set(0.5);
		freqLinear.time.set( lagTime );
		feedbackLinear.time.set( lagTime );
		gainLinear.time.set( lagTime );
		freqLinear.input.set( 200 );
		feedbackLinear.input.set( 0.6 );
		gainLinear.input.set( 0.5 );
	}
	public void setFrequency( double f ) {freqLinear.input.set( f );}
	public void setFeedback( double f ) {feedbackLinear.input.set( f );}
	public void setGain( double g ) {gainLinear.input.set( g );}
}
