/*
 * Runs one Filter per channel (one for mono, two for stereo) and exposes their inputs and outputs
 * as this unit's port arrays. A Swing panel offers a combo box for the filter type and slider/text
 * pairs for gain, cutoff and resonance. Slider moves push scaled values into every channel's
 * LinearLag inputs and echo a shortened number into the text field. Entering text sets both the
 * slider and the lags. getGUIPanel creates every widget, so it must run before start, getStorage
 * or restore. Saved settings are raw slider positions and the combo index.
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

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsyn.unit.SoundUnit;
import jsyn.unit.circuit.Filter;

public class EffectorFilter extends SoundUnit implements ActionListener,ChangeListener {
	Filter[] filter;
	String name="filter";
	int width=180;
	int height=80;
	JSlider amp;
    JSlider freq;
    JSlider Q;
    JTextField ampT;
    JTextField freqT;
    JTextField qT;
    JComboBox selectBox;
    
	public EffectorFilter(){
		this(false);
	}
	
    /**
     * Each Filter is started as soon as it is built. Index i of filter, input and output always
     * refers to the same channel.
     */
    public EffectorFilter(boolean STERERO){
    	stereo = STERERO;
		if(stereo){
			NUM_CHANNEL = 2;
		}else{
			NUM_CHANNEL = 1;
		}
		
		filter=new Filter[NUM_CHANNEL];
		output =new SynthOutput[NUM_CHANNEL];
		input=new SynthInput[NUM_CHANNEL];
		System.out.append("filter channel "+NUM_CHANNEL);
		
		for(int i=0;i<NUM_CHANNEL;i++){
			filter[i]=new Filter();
			output[i]=filter[i].output;
			input[i] =filter[i].input;
			filter[i].start();
		}
    	
    	
    }
    
    /**
     * Applies the combo box's current filter name to every channel. selectBox exists only after
     * getGUIPanel has run.
     */
    public void start(){
    	for(int i=0;i<NUM_CHANNEL;i++){
    		filter[i].updateFilter((String) selectBox.getSelectedItem() );
    	}
    }
    
    /**
     * Channel i of this filter is tied to send/return i of the insert, so the insert must have at
     * least NUM_CHANNEL channels.
     */
    public void setEffectorInsert(EffectorInsert e){
    	for(int i=0;i<NUM_CHANNEL;i++){
    		filter[i].setEffectInsert(e.getSendReturn()[i]);
    	}
    }
    
    /**
     * Slider defaults are not sent to the filters here. The lags get values only when a slider
     * moves or text is entered.
     */
    public JPanel getGUIPanel(int wieth,int height){
    	com_2=new Component[4];
    	JPanel p=new JPanel();
	    p.setPreferredSize(new Dimension(wieth,height));
	    p.setLayout(new GridLayout(4,0));
	   
	    com_2[0]=createLabelComponent("filter    ",selectBox=new JComboBox(filter[0].getFilterName()));
	    com_2[1]=createFieldPanel("gain  ",amp=new JSlider(0,300,150),ampT=new JTextField(4));
        com_2[2]=createFieldPanel("cutoff",freq=new JSlider(0,2000,300),freqT=new JTextField(4));
        com_2[3]=createFieldPanel("res   ",Q=new JSlider(0,10000,100),qT=new JTextField(4));
        
        p.add(com_2[0]);
        p.add(com_2[1]);
        p.add(com_2[2]);
        p.add(com_2[3]);
        
        ampT.setText("1.5");
        freqT.setText("300");
        qT.setText("1.0");
        
        ampT.addActionListener(this);
        freqT.addActionListener(this);
        qT.addActionListener(this);
        selectBox.addActionListener(this);
        
        amp.addChangeListener(this);
        freq.addChangeListener(this);
        Q.addChangeListener(this);
        
        return p;
    }
    
    /**
     * Stores unscaled slider integers, for example gain 150 rather than 1.5. restore feeds them
     * back through setValue, which fires stateChanged, and through setSelectedIndex, which fires
     * actionPerformed, whenever the value differs.
     */
    public Hashtable getStorage(){
		Hashtable ht=new Hashtable();
		ht.put("selectBox" ,new Integer(selectBox.getSelectedIndex()));
		ht.put("amp" ,new Integer(amp.getValue()));
		ht.put("freq",new Integer(freq.getValue()));
		ht.put("Q" ,new Integer(Q.getValue()));
		return ht;
	}
	
	public void restore(Hashtable ht){
		// Missing keys are skipped. Present values must be Integers, or the cast throws.
		if(ht.get("selectBox")!=null) selectBox.setSelectedIndex((Integer)ht.get("selectBox"));
		if(ht.get("amp")!=null) amp.setValue((Integer)ht.get("amp"));
		if(ht.get("freq")!=null) freq.setValue((Integer)ht.get("freq"));
		if(ht.get("Q")!=null) Q.setValue((Integer)ht.get("Q"));
	}
	
	public JSlider getGainSlider(){
		return amp;
	}
	
	public JSlider getCutoffSlider(){
		return freq;
	}
	
	public JSlider getResonanceSlider(){
		return Q;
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

    public JPanel createLabelComponent(String name,Component c){
        JPanel panel=new JPanel();
        panel.setLayout(new BorderLayout());
        JLabel label=new JLabel(name);
        label.setPreferredSize(new Dimension(45,30));
        panel.add(label,BorderLayout.WEST);
        panel.add(c,BorderLayout.CENTER);
        return panel;
    }
    
    /**
     * Gain is the slider value divided by 100 (150 gives 1.5), cutoff is passed unscaled, and
     * resonance is divided by 1000 (100 gives 0.1). The text shows at most four characters: 300.0
     * shows as "300." and 1234.0 as "1234".
     */
    public void stateChanged( ChangeEvent e ) {
        if(e.getSource()==amp){
            double v=((double)amp.getValue())*0.01;
            for(int i=0;i<NUM_CHANNEL;i++){
                filter[i].ampLinear.input.set(v);
            }
            String s=Double.toString(v);
            if(s.length()>=4) ampT.setText(s.substring(0,4));
            else ampT.setText(s);
						
        }else if(e.getSource()==freq){
            double v=(double)freq.getValue();

            for(int i=0;i<NUM_CHANNEL;i++){
                 filter[i].freqLinear.input.set(v);
            }
            String s=Double.toString(v);
            if(s.length()>=4) freqT.setText(s.substring(0,4));
            else freqT.setText(s);
						

        }else if(e.getSource()==Q){
            double v=((double)Q.getValue())*0.001;
            for(int i=0;i<NUM_CHANNEL;i++){
                filter[i].QLinear.input.set(v);
            }
            String s=Double.toString(v);
            if(s.length()>=4) qT.setText(s.substring(0,4));
            else qT.setText(s);
		
        }
    }

    /**
     * Typed text is parsed, scaled back to a slider position (1.5 becomes 150), and written to the
     * slider, which fires stateChanged. The exact typed value is then set on the lags. Non-numeric
     * text makes parseDouble throw NumberFormatException.
     */
    public void actionPerformed( ActionEvent e ) {
        if(e.getSource()==ampT){
        	double v=Double.parseDouble(ampT.getText());
        	int sv=(int) (v*100);
            amp.setValue(sv);
            for(int i=0;i<NUM_CHANNEL;i++){
                filter[i].ampLinear.input.set(v);
            }
		
        }else if(e.getSource()==freqT){
        	double v=Double.parseDouble(freqT.getText());
        	int sv=(int) v;
        	freq.setValue(sv);
            for(int i=0;i<NUM_CHANNEL;i++){
                filter[i].freqLinear.input.set(v);
            }

        }else if(e.getSource()==qT){
        	double v=Double.parseDouble(qT.getText());
        	int sv=(int) (v*1000);
        	Q.setValue(sv);
            for(int i=0;i<NUM_CHANNEL;i++){
                filter[i].QLinear.input.set(v);
            }

        }else{
            for(int i=0;i<NUM_CHANNEL;i++){
                filter[i].updateFilter( (String)((JComboBox)e.getSource()).getSelectedItem() );
            }
        }

    }
    
    /**
     * Each call builds a new panel, replacing the widget fields that the listeners and storage
     * read.
     */
    public void showGUIFrame(){
    	JFrame f=new JFrame(name);
		f.getContentPane().add(getGUIPanel(width,height));
		f.pack();
		f.setVisible(true);
    }

}
