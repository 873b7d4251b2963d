/*
 * Mixes synth outputs down to stereo with a JSyn SynthMixer of 10 inputs and 4 outputs by default:
 * outputs 0 and 1 feed the line out, and outputs 2 and 3 are send buses. The first inputs (8 by
 * default) are channels handed out in order by addInput and addSynth through the counter numSynth,
 * and the last two are kept for the delay returns wired by setupDelay. Each gain or pan change is
 * stored in the arrays and then pushed to the mixer by an update method. The Swing panel's tracks
 * call back into the same setters.
 */
package jsyn;

import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.SynthMixer;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.circuits.MultiTapDelay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsyn.unit.SoundUnit;

public class MasterMixer extends SoundUnit{
	SynthMixer mixer;
	com.softsynth.jsyn.LineOut lineOut;
	com.softsynth.jsyn.circuits.MultiTapDelay mtDelayL,mtDelayR;
	int numInput, numOutput;
	int numSendChannel=2;
	int numSynth=0;
	double[] channelGain,sendGain;
	double[] channelPan, sendPan;
	MixerGUI gui;
	String name="Mixer";
	public MasterMixer(){
		this(10,4);
	}
	/**
	 * Order matters here. The arrays must exist before setDefaultParameter writes them, and the
	 * mixer must exist before the update methods set its gains. The panel comes last because
	 * MixerGUI sizes its tracks from numInput and numSendChannel. out must be at least 4, since
	 * the send updates write outputs 2 and 3. Channels start at gain 0, so nothing is heard until
	 * a unit is added.
	 */
	public MasterMixer(int in, int out){
		numInput=in;
		numOutput=out;
		channelGain=new double[numInput-numSendChannel];
		channelPan=new double[numInput-numSendChannel];
		sendGain=new double[numSendChannel];
		sendPan=new double[numSendChannel];
		mixer=new SynthMixer(numInput, numOutput);
		mixer.start();
		lineOut=new com.softsynth.jsyn.LineOut();
		mixer.connectOutput(0, lineOut.input, 0);
		mixer.connectOutput(1, lineOut.input, 1);
		setDefaultParameter(0.0);
		lineOut.start();
		gui=new MixerGUI();
	}
	/**
	 * Builds a four-tap delay for each side, with taps at 0.2 to 0.8 and gains halving from 0.8 to
	 * 0.1, and feeds mixer outputs 2 and 3 into them. Their outputs come back on the last two
	 * inputs, 8 and 9 by default, at gain 1.0 to the left and right outputs respectively.
	 */
	void setupDelay(){
 	    double ltimes[] = { 0.2, 0.4, 0.6, 0.8 };
	    double lgains[] = { 0.8, 0.4, 0.2, 0.1 };
	    double rtimes[] = { 0.2, 0.4, 0.6, 0.8 };
	    double rgains[] = { 0.8, 0.4, 0.2, 0.1 };
		//	delay unit
		mtDelayL=new com.softsynth.jsyn.circuits.MultiTapDelay(ltimes, lgains);
 		mtDelayR=new com.softsynth.jsyn.circuits.MultiTapDelay(rtimes, rgains);
 		
 		mtDelayL.start();
 		mtDelayR.start();
		//route to send channel
		mixer.connectOutput(2, mtDelayL.input, 0);
		mixer.connectOutput(3, mtDelayR.input, 0);
		//return
 		mixer.connectInput(numInput-numSendChannel,  mtDelayL.output, 0);
 		mixer.connectInput(numInput-numSendChannel+1,mtDelayR.output, 0);
 		//set level
 		mixer.setGain(20, numInput-numSendChannel  , 0, 1.0);
 		mixer.setGain(20, numInput-numSendChannel+1, 1, 1.0);
	}
	private void setDefaultParameter(double gain){
		for(int i=0;i<channelGain.length;i++){
			channelGain[i]=gain;
			channelPan[i]=0.5;
			this.updateChannelGain(i);
		}	
		for(int i=0;i<sendGain.length;i++){
			sendGain[i]=0.2;
			sendPan[i]=0.5;
			this.updateSendGain(i);			
		}
	}
	public void setChannelGain(int in, double value){
		channelGain[in]=value;
		this.updateChannelGain(in);
	}
	public void setChannelPan(int in, double value){
		channelPan[in]=value;
		this.updateChannelGain(in);
	}
	/**
	 * Linear pan law: output 0 gets gain*(1-pan) and output 1 gets gain*pan. For example, gain 0.7
	 * at pan 0.5 sends 0.35 to each side, while pan 0.0 sends everything to output 0.
	 */
	private void updateChannelGain(int in){
		mixer.setGain(0, in, 0, channelGain[in]*(1-channelPan[in]));
		mixer.setGain(0, in, 1, channelGain[in]*(channelPan[in]));
	}
	public void setSendGain(int in, double value){
		sendGain[in]=value;
		this.updateSendGain(in);
	}
	public void setSendPan(int in, double value){
		sendPan[in]=value;
		this.updateSendGain(in);
	}
	/**
	 * Same pan law on outputs 2 and 3. The index picks mixer input in, so sendGain[0] and
	 * sendGain[1] set how much of inputs 0 and 1 reach the send buses.
	 */
	private void updateSendGain(int in){
		mixer.setGain(0, in, 2, sendGain[in]*(1-sendPan[in]));
		mixer.setGain(0, in, 3, sendGain[in]*(sendPan[in]));
		
	}
	public void connectInput(int inputIndex, SynthOutput output, int partnum){
		mixer.connectInput(inputIndex, output, partnum);
	}
	/**
	 * Takes the next free input at gain 1.0 and center pan. Once numSynth reaches
	 * channelGain.length, setChannelGain throws ArrayIndexOutOfBoundsException before anything is
	 * connected.
	 */
	public void addInput(SynthOutput out){
		this.setChannelGain(numSynth, 1.0);
		this.setChannelPan(numSynth, 0.5);
		this.updateChannelGain(numSynth);
		this.connectInput(numSynth++, out, 0);
	}
	/**
	 * Gives each part of the output its own consecutive input, part i going to input numSynth, all
	 * centered at gain 1.0.
	 */
	public void addSynth(SynthOutput out){//Do not use SoundUnit but synthOutput
		System.out.println("Mixer input port : "+out.getNumParts()+"\n");
		for(int i=0;i<out.getNumParts();i++){
			this.setChannelGain(numSynth, 1.0);
			this.setChannelPan(numSynth, 0.5);
			this.updateChannelGain(numSynth);
			this.connectInput(numSynth++,out, i);
		}		
	}
	/**
	 * A stereo unit takes two consecutive inputs and labels track numSynth/2; for example, one
	 * added at numSynth 2 uses inputs 2 and 3 and track 1. A mono unit takes one input at gain 0.7
	 * and center pan, and numbers no track, so its track's sliders stay inert.
	 */
	public void addSynth(SoundUnit su){
		gui.setStereoSynth(su);
		if(su.isStereo()){
			gui.track[numSynth/2].setNumber(numSynth);
			gui.track[numSynth/2].setName(su.getName());
			this.setChannelGain(numSynth, 1.0);
			// The left output goes to pan 0.0, which is mixer output 0, and the right output to
			// pan 1.0, which is output 1.
			this.setChannelPan(numSynth, 0.0);
			this.updateChannelGain(numSynth);
			this.connectInput(numSynth++,su.getOutput()[0], 0);
			this.setChannelGain(numSynth, 1.0);
			this.setChannelPan(numSynth, 1.0);			
			this.updateChannelGain(numSynth);
			this.connectInput(numSynth++,su.getOutput()[1], 0);
		}else{
			this.setChannelGain(numSynth, 0.7);
			this.setChannelPan(numSynth, 0.5);
			this.updateChannelGain(numSynth);
			this.connectInput(numSynth++,su.getOutput()[0], 0);	
		}		
	}
	 public JPanel getGUIPanel(){
		 return gui;
	 }
	 /**
	  * Each call wraps the one shared panel in a new closable, non-resizable frame. Since a Swing
	  * component has a single parent, the panel leaves any frame it was in before.
	  */
	 public JInternalFrame getGUIInternalFrame(){
		 JInternalFrame iframe=new JInternalFrame(name,
		                false,//resizable
		                true,//closable
		                false,//maximizable
		                true//iconifiable
		 );
		 iframe.getContentPane().add(gui);
		 iframe.pack();
		 iframe.setVisible(true);
		 return iframe;
		 
	 }
	 class MixerGUI extends JPanel{
		 	private static final long serialVersionUID = 1L;
			Track[] track;
		 	MixerGUI(){
		 		this.setLayout(new FlowLayout(FlowLayout.LEFT,10,10));
		 		// One Track per channel input, 8 by default.
		 		track = new Track[numInput-numSendChannel];
		 		for(int i=0;i<track.length;i++){
		 			this.add(track[i]=new Track());
		 		}
		 	}
		 	void setSynth(SoundUnit su){
		 	}
		 	void setStereoSynth(SoundUnit su){
		 		
		 	}
		 	class Track extends JPanel implements ChangeListener{
		 			private static final long serialVersionUID = 1L;
					String name="none";
		 			JLabel nameLabel;
		 			JSlider gainSlider,panSlider;
		 			JComboBox insertEffectBox[];
		 			/**
		 			 * First mixer input this track controls; -1 means unassigned.
		 			 */
		 			int number=-1;
		 			Track(){
		 				this.setLayout(new BorderLayout());
		 				JPanel centerPanel=new JPanel();
		 				centerPanel.setPreferredSize(new Dimension(100,80));
		 				// Five rows: the pan slider, then four insert-effect boxes that start
		 				// empty.
		 				centerPanel.setLayout(new GridLayout(5,1));
		 					panSlider=new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
		 					panSlider.addChangeListener(this); 

		 					insertEffectBox=new JComboBox[4];
		 					
		 					centerPanel.add(panSlider);
		 					for(int i=0;i<4;i++){
		 						insertEffectBox[i]=new JComboBox();
		 						insertEffectBox[i].setPreferredSize(new Dimension(60,20));
		 						centerPanel.add(insertEffectBox[i]);
		 					}

		 				nameLabel=new JLabel(name);
		 				nameLabel.setPreferredSize(new Dimension(100,20));
		 				gainSlider=new JSlider(JSlider.VERTICAL,0,100,10);
		 				gainSlider.setPreferredSize(new Dimension(20,100));
		 				gainSlider.addChangeListener(this);
		 				
		 				this.add(nameLabel,BorderLayout.NORTH);
		 				this.add(gainSlider,BorderLayout.WEST);
		 				this.add(centerPanel,BorderLayout.CENTER);
		 				
		 			}
		 			/**
		 			 * The label is the name followed by the input index: a unit named X on input 2
		 			 * reads X2, and before setName it reads none2.
		 			 */
		 			public void setNumber(int i){
		 				number=i;
		 				nameLabel.setText(name+Integer.toString(i));
		 			}
		 			public void setName(String name){
		 				this.name=name;
		 				nameLabel.setText(name+Integer.toString(number));
		 			}
		 			/**
		 			 * Each track controls its input and the next one; a track no unit was given
		 			 * controls nothing. A gain slider at 0 to 100 maps to 0.0 to 10.0, so its
		 			 * start at 10 is the gain 1.0 a stereo unit gets, and pan at 0 to 100 maps to
		 			 * 0.0 to 1.0. Moving the pan slider sets both channels to the same pan, so a
		 			 * stereo pair collapses to one side.
		 			 */
		 			public void stateChanged(ChangeEvent e){
		 				if(number<0) return;
		 				if(e.getSource()==gainSlider){
		 					MasterMixer.this.setChannelGain(number, gainSlider.getValue()*0.1);
		 					MasterMixer.this.setChannelGain(number+1, gainSlider.getValue()*0.1);
		 				}else if(e.getSource()==panSlider){
		 					MasterMixer.this.setChannelPan(number,panSlider.getValue()*0.01);
		 					MasterMixer.this.setChannelPan(number+1, panSlider.getValue()*0.01);
		 				}
		 			}
		 	}
	 	}
		public void beat(int now, int duration, int beatIndex) {
		}
}
