/*
 * Effect units expose per-channel input and output port arrays, a sized Swing control panel, and a
 * standalone window.
 */
package jsyn.unit.effect;

import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthOutput;

import javax.swing.JPanel;

public interface EffectorInterface {
	public SynthInput[] getInput();
	public SynthOutput[] getOutput();
	public JPanel getGUIPanel(int wieth,int height);
	public void showGUIFrame();
}
