/*
 * Wraps one SendReturn per channel, so this unit's inputs and outputs are the SendReturns' own
 * ports. An effect's per-channel ports are hooked into each SendReturn's effect loop through
 * addEffector. A slider sets the send depth from 0 to 1 on all channels at once.
 */
package jsyn.unit.effect;

import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthOutput;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsyn.unit.SoundUnit;
import jsyn.unit.circuit.SendReturn;

public class EffectorInsert extends SoundUnit implements ChangeListener {
	SendReturn[] sr ;
	JSlider sendSlider;
	JTextField sendField;
	
	public EffectorInsert(){
		this(false);
	}
	
	public EffectorInsert(boolean STERERO){
		stereo = STERERO;
		if(stereo){
			NUM_CHANNEL = 2;
		}else{
			NUM_CHANNEL = 1;
		}
		
		sr=new SendReturn[NUM_CHANNEL];
		output =new SynthOutput[NUM_CHANNEL];
		input=new SynthInput[NUM_CHANNEL];
		
		for(int i=0;i<NUM_CHANNEL;i++){
			sr[i]=new SendReturn();
			output[i]=sr[i].output;
			input[i] =sr[i].input;
			sr[i].start();
			// Depth starts at 0, so the effect path stays silent until the slider moves.
			sr[i].depthLinear.input.set(0.0);
		}
		
	}
	
	public SendReturn[] getSendReturn(){
		return sr;
	}
	
	/**
	 * Channel i of the effect is wired to sr[i], so the effect must expose at least NUM_CHANNEL
	 * inputs and outputs.
	 */
	public void addEffector(SoundUnit e){
		
			for(int i=0;i<NUM_CHANNEL;i++){
				sr[i].effectIn.connect(e.getInput()[i]);
				sr[i].effectOut.connect(e.getOutput()[i]);
			}
		
			
	}
	
	/**
	 * Takes the effect's outputs first and its inputs second, the reverse of the names used on the
	 * SendReturn.
	 */
	public void addEffector(SynthOutput[] o,SynthInput[] in){
			
			for(int i=0;i<NUM_CHANNEL;i++){
				sr[i].effectIn.connect(in[i]);
				sr[i].effectOut.connect(o[i]);
			}
			
			
	}
	
	public void connectInput(SynthOutput[] o){
		for(int i=0;i<NUM_CHANNEL;i++){
		 	o[i].connect(input[i]);
		}
	}
	
	public void connectInput(SoundUnit sc){
		for(int i=0;i<NUM_CHANNEL;i++){
			sc.output[i].connect(input[i]);
		}
	}
	
	public SynthInput[] getInput(){
		return input;
	}
	
	public void connectOutput(SynthInput[] si){
		for(int i=0;i<NUM_CHANNEL;i++){
		 	output[i].connect(si[i]);
		}
	}
	
	public void connectOutput(SoundUnit sc){
		for(int i=0;i<NUM_CHANNEL;i++){
			output[i].connect(sc.input[i]);
		}
	}
	
	public SynthOutput[] getOutput(){
		return output;
	}
	
	/**
	 * sendSlider is created here, so getSendSlider returns null until this has been called.
	 */
	public JPanel getGUIPanel(String name,int width,int height){
		JPanel p=new JPanel();
    	p.setPreferredSize(new Dimension(width,height));
    	p.setLayout(new GridLayout(1,1));
		sendSlider=new JSlider(0,100,0);
		sendSlider.addChangeListener(this);
		sendField=new JTextField(4);
		sendField.setText("0");
		p.add(createFieldPanel(name,sendSlider,sendField));
		return p;
	}
		
	private Component createFieldPanel(String name,Component c,JTextField textField){
        JPanel panel=new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(c,BorderLayout.CENTER);
        panel.add(textField,BorderLayout.EAST);
        JLabel label=new JLabel(name);
        label.setPreferredSize(new Dimension(45,30));
        panel.add(label,BorderLayout.WEST);
        return panel;
    }
	
	public void stateChanged( ChangeEvent e ) {
        if(e.getSource()==sendSlider){
			for(int i=0;i<NUM_CHANNEL;i++){
				// Slider range 0 to 100 maps to depth 0.0 to 1.0; for example, 35 gives 0.35. The
				// field shows the raw integer.
				sr[i].depthLinear.input.set(sendSlider.getValue()*0.01);
			}
			sendField.setText(Integer.toString(sendSlider.getValue()));
			
		}
	}

	public JSlider getSendSlider() {
		return sendSlider;
	}
	
	
	
}
