/*
 * Wraps one of five JSyn filter types whose amplitude, frequency and Q glide through three
 * LinearLag units over 0.03 s instead of jumping. setEffectInsert places the filter in a
 * SendReturn's effect loop. updateFilter swaps the type: it stops and disconnects the old filter,
 * creates the new one, reattaches the lags and reconnects it to the loop. The lags start at
 * amplitude 0.5, frequency 300 and Q 50.
 */
package jsyn.unit.circuit;

import com.softsynth.jsyn.Filter_BandPass;
import com.softsynth.jsyn.Filter_BandStop;
import com.softsynth.jsyn.Filter_HighPass;
import com.softsynth.jsyn.Filter_LowPass;
import com.softsynth.jsyn.Filter_PeakingEQ;
import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.SynthFilter;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.TunableFilter;

/*
 * LowPass,HighPass,BandPass,BandStop,PeakingEQ filter
 * has portament for tuning
 */

public class Filter extends SynthNote
{
	SynthFilter filter = null;
	public SynthInput input = null;
	public SynthOutput output = null;
	String[] filterName = {"LowPass", "HighPass", "BandPass", "BandStop", "PeakingEQ"};
	public LinearLag ampLinear, freqLinear, QLinear;
	
	public Filter()
	{
		// This initial filter is never started or connected here; the first updateFilter call with
		// a known name replaces it.
		filter = new Filter_LowPass();
		
		add(ampLinear = new LinearLag());
		ampLinear.time.set(0.03);
		ampLinear.input.set(0.5);
		ampLinear.start();
		
		add(freqLinear = new LinearLag());
		freqLinear.time.set(0.03);
		freqLinear.input.set(300);
		freqLinear.start();
		
		add(QLinear = new LinearLag());
		QLinear.time.set(0.03);
		QLinear.input.set(50);
		QLinear.start();
	}
	public void setEffectInsert(SendReturn ei)
	{
		// The field named output holds the send's wet output effectIn, which the filter reads
		// from, and input holds the return input effectOut, which the filter feeds; updateFilter
		// makes both connections.
		output = ei.effectIn;
		input = ei.effectOut;
		updateFilter("LowPass");
	}
	public void updateFilter(String name)
	{
		// An unknown name keeps the current filter object and starts it again rather than
		// replacing it; the current one is first stopped and cut from the send.
		filter.stop();
		filter.input.disconnect();
		filter.output.disconnect();
		if("LowPass".equals(name)) filter = new Filter_LowPass();
		else if("HighPass".equals(name)) filter = new Filter_HighPass();
		else if("BandPass".equals(name)) filter = new Filter_BandPass();
		else if("BandStop".equals(name)) filter = new Filter_BandStop();
		else if("PeakingEQ".equals(name)) filter = new Filter_PeakingEQ();
		filter.start();
		if(filter != null) updateConnect();
		// With no SendReturn set, both fields are null and the new filter is left unconnected.
		if(input != null) filter.output.connect(input);
		if(output != null) filter.input.connect(output);
	}
	public void updateConnect()
	{
		// Only TunableFilter subclasses get the lag outputs; for any other filter type the lags
		// stay unconnected.
		if (filter instanceof TunableFilter)
		{
			((TunableFilter)filter).amplitude.connect(ampLinear.output);
			((TunableFilter)filter).frequency.connect(freqLinear.output);
			((TunableFilter)filter).Q.connect(QLinear.output);
			ampLinear.start();
			freqLinear.start();
			QLinear.start();
		}	
	}
	public void stop()
	{
		filter.stop();
		ampLinear.stop();
		freqLinear.stop();
		QLinear.stop();
	}
	public String[] getFilterName(){return filterName;}
}
