/*
 * Runs one Plucker per channel and exposes their ports as this unit's input and output arrays. A
 * Swing panel holds sliders for frequency, feedback and gain, each paired with a text field.
 * Slider moves map positions to plucker settings and echo the value as text. Typed values are
 * applied only when they fall inside the slider's range. getGUIPanel creates the widgets that
 * storage, restore and the listeners use, so it must run first.
 */
package jsyn.unit.effect;

import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthOutput;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsyn.unit.SoundUnit;
import jsyn.unit.circuit.Plucker;

public class EffectorPlucker extends SoundUnit implements ActionListener,ChangeListener{
	public Plucker[] plucker;
	String name="Plucker";
	int width=250;
	int height=100;
	
	JSlider freqSlider,feedbackSlider,gainSlider;
	JTextField freqField,feedbackField,gainField;
	public EffectorPlucker(){
		this(false);
	}

	public EffectorPlucker(boolean STERERO){
		stereo = STERERO;
		if(stereo){
			NUM_CHANNEL = 2;
		}else{
			NUM_CHANNEL = 1;
		}
		
		plucker=new Plucker[NUM_CHANNEL];
		output =new SynthOutput[NUM_CHANNEL];
		input=new SynthInput[NUM_CHANNEL];
		
		for(int i=0;i<NUM_CHANNEL;i++){
			plucker[i]=new Plucker();
			output[i]=plucker[i].output;
			input[i] =plucker[i].input;
			plucker[i].start();
		}
		
	}
	
	public SynthInput[] getInput(){
		return input;
	}
	 
	public SynthOutput[] getOutput(){
		return output;
	}
	
	/**
	 * Initial slider positions are not pushed to the pluckers. Each plucker keeps its own defaults
	 * until a slider moves or text is entered.
	 */
	public JPanel getGUIPanel(int width,int height){
		com_2=new Component[3];
    	JPanel p=new JPanel();
	    p.setPreferredSize(new Dimension(width,height));
	    p.setLayout(new GridLayout(3,1));
	    
	     // Create Slider.
        freqSlider=new JSlider(0,4000,1000);
        freqSlider.addChangeListener(this);
        freqField=new JTextField(4);
        freqField.addActionListener(this);
        freqField.setText("1000");
        com_2[0] =createFieldPanel(" freq",freqSlider,freqField);
        
        p.add(com_2[0]);
        
        // Create Slider.
        feedbackSlider=new JSlider(0,1000,100);
        feedbackSlider.addChangeListener(this);
        feedbackField=new JTextField(4);
        feedbackField.addActionListener(this);
        feedbackField.setText("0.10");
        com_2[1]=createFieldPanel(" feed",feedbackSlider,feedbackField);
        
        p.add(com_2[1]);
        
        // Create Slider.
        gainSlider=new JSlider(0,1000,500);
        gainSlider.addChangeListener(this);
        gainField=new JTextField(4);
        gainField.addActionListener(this);
        gainField.setText("0.50");
        com_2[2]=createFieldPanel(" gain",gainSlider,gainField);
        p.add(com_2[2]);
       return p;
	}
	
	/**
	 * Stores raw slider positions, which restore writes back through setValue and so re-triggers
	 * stateChanged when a value differs.
	 */
	public Hashtable getStorage(){
		Hashtable ht=new Hashtable();
		ht.put("freqSlider" ,new Integer(freqSlider.getValue()));
		ht.put("feedbackSlider",new Integer(feedbackSlider.getValue()));
		ht.put("gainSlider" ,new Integer(gainSlider.getValue()));
		return ht;
	}
	
	public void restore(Hashtable ht){
		if(ht.get("freqSlider")!=null) freqSlider.setValue((Integer)ht.get("freqSlider"));
		if(ht.get("feedbackSlider")!=null) feedbackSlider.setValue((Integer)ht.get("feedbackSlider"));
		if(ht.get("gainSlider")!=null) gainSlider.setValue((Integer)ht.get("gainSlider"));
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
	
	public void showGUIFrame(){
    	JFrame f=new JFrame(name);
		f.getContentPane().add(getGUIPanel(width,height));
		f.pack();
		f.setVisible(true);
    }
	
	public JSlider getFreqSlider() {
		return freqSlider;
	}

	public JSlider getFeedbackSlider() {
		return feedbackSlider;
	}

	public JSlider getGainSlider() {
		return gainSlider;
	}


	@Override
	public void stateChanged(ChangeEvent e) {
		if(e.getSource()==feedbackSlider){
			// Positions 0 to 1000 map to feedback 0.5 to 1.02; for example, 100 gives 0.5 + 0.052
			// = 0.552.
			double v=0.5+(double)feedbackSlider.getValue()*0.00052;
			
			for(int i=0;i<NUM_CHANNEL;i++){
				plucker[i].setFeedback(v);
			}
			String s=Double.toString(v);
			if(s.length()>=4) feedbackField.setText(s.substring(0,4));
			else feedbackField.setText(s);
				
        }else if(e.getSource()==freqSlider){
        	for(int i=0;i<NUM_CHANNEL;i++){
        		// Frequency is passed unscaled, 0 to 4000.
        		plucker[i].setFrequency((double)freqSlider.getValue());
        	}
        	freqField.setText(Integer.toString(freqSlider.getValue()));

		}else if(e.getSource()==gainSlider){
			// Positions 0 to 1000 map to gain 0 to 3.0; for example, 500 gives 1.5.
			double g=gainSlider.getValue()*0.003;
			for(int i=0;i<NUM_CHANNEL;i++){
				plucker[i].setGain(g);
			}
			String s=Double.toString(g);
			if(s.length()>=4) gainField.setText(s.substring(0,4));
			else gainField.setText(s);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==feedbackField){
			double v=Double.parseDouble(feedbackField.getText());
            // This inverts the slider mapping: 0.8 gives 0.3 / 0.00052 = 576.9, truncated to 576.
            // The cast truncates toward zero, so a value just under 0.5, such as 0.4999, gives 0
            // and is accepted. setValue fires stateChanged with the slider-derived value first,
            // then the exact typed value overwrites it on each plucker.
            int sv=(int) ((v-0.5)/0.00052);
            if(sv>=0 && sv<=1000){
            	feedbackSlider.setValue(sv);
				for(int i=0;i<NUM_CHANNEL;i++){
					 plucker[i].setFeedback(v);
				}
            }
						
        }else if(e.getSource()==freqField){
        	double v=Double.parseDouble(freqField.getText());
		 	// The slider gets the truncated integer while the pluckers get the typed value, so
		 	// 440.7 moves the slider to 440 but plays 440.7.
		 	int sv=(int) v;
		 	if(sv>=0 && sv<=4000){
		 		freqSlider.setValue(sv);
		 		for(int i=0;i<NUM_CHANNEL;i++){
		 			plucker[i].setFrequency(v);
		 		}
		 	}

        }else if(e.getSource()==gainField){
			double v=Double.parseDouble(gainField.getText());
			// Gain above 3.0 is ignored, because 3.003 / 0.003 = 1001, which is out of range.
			// Negative values also fail the check.
			int sv=(int) (v/0.003);
			if(sv>=0 && sv<=1000){
				gainSlider.setValue(sv);
				for(int i=0;i<NUM_CHANNEL;i++){
					plucker[i].setGain(v);
				}
			}

		}
		
	}
}
