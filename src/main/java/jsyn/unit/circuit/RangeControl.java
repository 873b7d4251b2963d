/*
 * Scales a control signal into the span between two lagged bounds: output = input × (max − min) +
 * min. Here min and max are the smaller and larger of inputA and inputB, so the bounds can be
 * given in either order. Both bounds glide over CONTROL_TIME seconds when changed.
 */
package jsyn.unit.circuit;

import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.MaximumUnit;
import com.softsynth.jsyn.MinimumUnit;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;

public class RangeControl extends SynthNote {
	public LinearLag inputA, inputB;
	MaximumUnit maxUnit;
	MinimumUnit minUnit;
	MultiplyUnit   mlt, mltMinus;
	AddUnit        add, addMinus;
	public SynthInput input;
	public SynthOutput output;
	
	double CONTROL_TIME = 0.2;
	
	public RangeControl() {
		add(inputA = new LinearLag() );
		add(inputB = new LinearLag() );
		add( maxUnit = new MaximumUnit() );
		add( minUnit = new MinimumUnit() );
		add( mlt = new MultiplyUnit() );
		add( mltMinus = new MultiplyUnit() );
		add( add = new AddUnit() );
		add( addMinus = new AddUnit() );
		
		addPort( input = mlt.inputA );
		addPort( output = add.output );
		
		inputA.output.connect( 0, maxUnit.inputA, 0 );
		inputB.output.connect( 0, maxUnit.inputB, 0 );
		inputA.output.connect( 0, minUnit.inputA, 0 );
		inputB.output.connect( 0, minUnit.inputB, 0 );
		
		minUnit.output.connect( 0, mltMinus.inputA, 0 );
		minUnit.output.connect( 0, add.inputB, 0 );
		mltMinus.output.connect( 0, addMinus.inputB, 0 );
		// Multiplying min by −1 lets addMinus produce max − min; for example, bounds 200 and 800
		// with input 0.5 give 0.5 × 600 + 200 = 500.
		mltMinus.inputB.set( -1 );
		maxUnit.output.connect( 0, addMinus.inputA, 0 );
		addMinus.output.connect( 0, mlt.inputB, 0 );
		mlt.output.connect( 0, add.inputA, 0 );
		
		// initialize
		inputA.time.set(CONTROL_TIME);
		inputB.time.set(CONTROL_TIME);
		// Defaults of 1 and 0 give min 0 and a span of 1, so output equals input.
		inputA.input.set( 1 );
		inputB.input.set( 0 );
	}
	public void setControlTime(double d)
	{
		CONTROL_TIME = d;
		inputA.time.set(CONTROL_TIME);
		inputB.time.set(CONTROL_TIME);
	}
}
