/*
 * Splits an input into a wet send and a dry path, and sums the dry path with an effect's return.
 * The input is first scaled by gain. The wet part (× depth) leaves through effectIn, and the dry
 * part (× (1 − depth)) is added to whatever reaches effectOut to give output. Gain and depth glide
 * over 0.1 s.
 */
package jsyn.unit.circuit;

import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.SubtractUnit;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthVariable;

public class SendReturn extends SynthNote {
	public SynthInput input;
	public SynthInput effectOut;
	public SynthOutput   output;
	public SynthOutput effectIn;
	public SynthVariable   gain;
	public SynthVariable   depth;
	public LinearLag gainLinear, depthLinear;
	MultiplyUnit   mltGain, mltWet, mltDry;
	SubtractUnit   sub;
	AddUnit        add;
	
	public SendReturn() {
		
		add( gainLinear = new LinearLag() );
		add( depthLinear = new LinearLag() );
		add( mltGain = new MultiplyUnit() );
		add( mltWet = new MultiplyUnit() );
		add( mltDry = new MultiplyUnit() );
		add( sub = new SubtractUnit() );
		add( add = new AddUnit() );
		
		addPort( gain = gainLinear.input );
		addPort( depth = depthLinear.input );
		addPort( effectIn = mltWet.output );
		addPort( effectOut = add.inputA );
		addPort( input = mltGain.inputA );
		addPort( output = add.output );
		
		gainLinear.output.connect( mltGain.inputB );
		mltGain.output.connect( mltWet.inputA );
		mltGain.output.connect( mltDry.inputA );
		depthLinear.output.connect( mltWet.inputB );
		depthLinear.output.connect( sub.inputB );
		// sub computes 1 − depth for the dry path; depth 0.3 sends 0.3 of the signal to the effect
		// and keeps 0.7 dry.
		sub.output.connect( mltDry.inputB );
		mltDry.output.connect( add.inputB );
		
		gainLinear.time.set( 0.1 );
		gainLinear.input.set( 1 );
		
		depthLinear.time.set( 0.1 );
		// With the default depth of 1 the dry path is 0, so output is only the effect return.
		depthLinear.input.set( 1 );
		
		sub.inputA.set( 1 );
	}
}
