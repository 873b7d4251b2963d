/*
 * Base type for a sound unit that holds its input and output port arrays, a stereo flag, a name
 * and a table of LinearLag controls keyed by name. The GUI methods here return null or do nothing,
 * and getGUIComponents relies on getGUIPanel to fill com_2.
 */
package jsyn.unit;

import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthOutput;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

public class SoundUnit {
	/**
	 * Adding under an existing name replaces the earlier LinearLag, and a missing key makes
	 * getLinearInput return null.
	 */
	Hashtable linearInput = new Hashtable();
	protected boolean stereo = false;
	protected int NUM_CHANNEL =1;
	public SynthOutput[] output;
	public SynthInput[] input;
	protected Component[] com_2;
	protected String name;
	
	protected void addLinearInput(String name,LinearLag linear) {
		this.linearInput.put(name,linear);
	}

	public LinearLag getLinearInput(String key){
		
		return (LinearLag)this.linearInput.get(key);
	}
	public void printLinearInputNames(){
		Enumeration e = this.linearInput.keys();
		while(e.hasMoreElements())
			System.out.println(e.nextElement());
	}
	public SynthOutput[] getOutput(){
		return output;
	}
	public SynthInput[] getInput(){
		return input;
	}
	public boolean isStereo(){
		return this.stereo;
	}
	public JPanel getGUIPanel(int wieth, int height ){
		return null;
	}
	
	public void showGUIFrame(){
		
		
	}
	public Component[] getGUIComponents() {
		// Calls getGUIPanel only so that it sets com_2; the version here sets nothing, so the
		// result stays null.
		if(this.com_2 == null) this.getGUIPanel(100, 20); 
		return this.com_2;
	}
	public String getName(){
		return name;
	}

}
