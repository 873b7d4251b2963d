/*
 * Plays a loaded sample by driving its read position with one envelope and its loudness with
 * another. The constructor wires a position EnvelopePlayer through a RangeControl into the
 * WaveShape input, and an amplitude EnvelopePlayer into the WaveShape amplitude. Each trigger
 * method rebuilds the shared points and ampPoints lists, calls updateEnvelope to copy them into
 * envelopes, sets head and tail on the RangeControl and queues the envelopes at a tick. Because
 * all triggers share those lists and players, a new trigger replaces what an earlier one queued
 * from its start tick on. An inner Swing panel lists sample files from a directory and sets the
 * gain.
 */
package jsyn.unit.synth;

import com.softsynth.jsyn.EnvelopePlayer;
import com.softsynth.jsyn.EnvelopePoints;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthEnvelope;
import com.softsynth.jsyn.SynthOutput;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsyn.unit.SoundUnit;
import jsyn.unit.circuit.RangeControl;
import jsyn.unit.circuit.WaveShape;

public class SamplerUnit extends SoundUnit implements SynthInterface{
	public WaveShape ws;
	SynthEnvelope envelope;
	SynthEnvelope ampEnvelope;
	EnvelopePoints points, ampPoints;
	EnvelopePlayer player;
	EnvelopePlayer ampPlayer;
	RangeControl rc;
	
	/**
	 * Multiplier applied in setAmplitude; the slider sets it to its value times 0.01, so the
	 * slider's starting position 400 matches this 4.0.
	 */
	double gain = 4.0;
	
	static String defaultSample =  "./samplePath/Cloud.wav";
	
	SamplerUnitGUI gui;
	
	/**
	 * Last ramp time, which trigger and triggerR compare against to decide whether the position
	 * ramp must be rebuilt.
	 */
	double _triggerLinearTime;
	
	public SamplerUnit() {
		this(defaultSample);
	}
	
	public SamplerUnit(String sampleName) {
		this(new File(sampleName));
	}
	
	public SamplerUnit(File samplePath) {
		ws = new WaveShape(samplePath);
		ws.start();
		
		rc = new RangeControl();
		rc.start();
		
		ampPlayer = new EnvelopePlayer();
		ampPlayer.amplitude.set(1.0);
		ampPlayer.start();
		ampPlayer.output.connect(ws.amplitude);
		
		player = new EnvelopePlayer();
		player.amplitude.set(1.0);
		player.start();
		
		player.output.connect(rc.input);
		rc.output.connect(ws.input);

		// Default fall from 1 to 0 over 0.1 for both envelopes, so both envelopes exist before any
		// trigger; each point is a duration and a target value.
		points = new EnvelopePoints();
		points.add(0.0, 1.0);
		points.add(0.1, 0.0);
		
		ampPoints = new EnvelopePoints();
		ampPoints.add(0.0, 1.0);
		ampPoints.add(0.1, 0.0);

		//ここのエンベローブをまとめてupdate
		updateEnvelope();
		
		//WaveshapeのOutputをSoundUnitのOutputへ接続
		output = new SynthOutput[1];
		// Exposes the WaveShape output as this unit's single output, which getOutput returns.
		output[0] = ws.output;
	}
	
	/**
	 * Copies the point lists into fresh envelope buffers of their size; must run after every change
	 * to points or ampPoints before queueing.
	 */
	public void updateEnvelope() {
		// One frame per point, written at offset 0 with count 1; the envelopes are recreated
		// because their size must match the current point count, which the queue calls also pass.
		int numFrames = points.size();
		envelope = new SynthEnvelope(numFrames);
		for (int i = 0; i < numFrames; i++) {
			envelope.write(i, points.getPoint(i), 0, 1);
		}
		
		numFrames = ampPoints.size();
		ampEnvelope = new SynthEnvelope(numFrames);
		for( int i = 0; i < numFrames; i++) {
			ampEnvelope.write(i, ampPoints.getPoint(i), 0, 1);
		}
	}
	
	public void trigger(double head, double tail, double linearTime) {
		int now = Synth.getTickCount();
		trigger(now, head, tail, linearTime);
	}
	
	/**
	 * 
	 * @param atTime
	 * @param head / 0~1.0 is the position of head.
	 * @param tail /  0~1.0 is the position of tail.
	 */
	
	public void trigger(int atTime, double head, double tail, double linearTime) {
		// Rebuilds a rise from 0 to 1 over linearTime only when linearTime differs from the stored
		// value; otherwise the existing envelope is queued again.
		if(_triggerLinearTime != linearTime) {
			points.clear();
			points.add(0.0, 0.0);
			points.add(linearTime, 1.0);
			updateEnvelope();
		}
		else
			 _triggerLinearTime = linearTime;
		
		// Head and tail go to the RangeControl's two inputs at atTime, and the player's 0-to-1
		// ramp feeds its input, so the ramp steers the read position between them.
		rc.setControlTime(linearTime);
		rc.inputA.input.set(atTime, head);
		rc.inputB.input.set(atTime, tail);
		
		// Clearing from one tick before atTime drops frames queued by an earlier trigger, so the
		// new envelope starts at atTime.
		player.envelopePort.clear(atTime-1);
		player.envelopePort.queue(atTime, envelope, 0, points.size());
	}
	
	public void triggerR(double head, double tail, double linearTime) {
		int now = Synth.getTickCount();
		triggerR(now, head,tail, linearTime, false, false);
	}
	
	/**
	 * 
	 * @param atTime / to start sample.
	 * @param head / 0~1.0 is the position of head.
	 * @param tail /  0~1.0 is the position of tail.
	 * @param linearTime / 0~
	 * @param reverseMode / plays from tail to head.
	 */

	public void triggerR(int atTime, double head, double tail, double linearTime,boolean onceLoop, boolean reverseMode) {
		// The ramp length scales with linearTime times the sample length in frames; a fixed factor
		// converts that product to envelope time.
		double ltime = linearTime * ws.getSampleLength()*2.267e-05;
		if(_triggerLinearTime != linearTime) {
			points.clear();
			ampPoints.clear();
			
			// Reverse mode ramps from 1 to 0, so the read position moves from tail toward head.
			if(reverseMode) {
				points.add(0.0, 1.0);
				points.add(ltime, 0.0);
		
			}else {
				points.add(0.0, 0.0);
				points.add(ltime, 1.0);
			}
			
			// Amplitude starts at full; with onceLoop it fades to 0 over four ramp lengths,
			// otherwise it keeps the single 1.0 point.
			ampPoints.add(0.0, 1.0);
			if(onceLoop)
				ampPoints.add(ltime*4., 0.);
			updateEnvelope();
		}
		else
			 _triggerLinearTime = linearTime;
		
		rc.setControlTime(ltime);
		rc.inputA.input.set(atTime, head);
		rc.inputB.input.set(atTime, tail);
		
		player.envelopePort.clear(atTime-1);
		ampPlayer.envelopePort.clear(atTime-1);
				
		ampPlayer.envelopePort.queue(atTime, ampEnvelope, 0, ampPoints.size());
		// With onceLoop the position ramp repeats while the amplitude envelope fades it out;
		// otherwise the ramp plays once.
		if(onceLoop)
			player.envelopePort.queueLoop(atTime, envelope, 0, points.size());
		else
			player.envelopePort.queue(atTime, envelope, 0, points.size());
	}
	
	public void triggerNote(int atTime, int note, double time) {
		double sampleLength = ws.getSampleLength()*2.2675736e-05;
		
		// Each semitone divides the sweep time by the twelfth root of two: note 12 halves it and
		// note -12 doubles it.
		double playTime = sampleLength / Math.pow(2.0, (note/12.0));
		
		double playValue = 0.0;
		double playTimeSum = 0.0;
		points.clear();
		ampPoints.clear();
		
		// sample shorter than the note: sweep back and forth until the note time is filled
		if(playTime < time) {
			points.add(0., 0.);
			// Example: playTime 1.0 and time 2.5 add (1,1), (1,0) and (1,1), and the sum reaches
			// 3.0, so the sweep can run past time by less than one playTime.
			while( playTimeSum < time) {
				playTimeSum += playTime;
				if(playValue == 0.) playValue = 1.;
				else playValue = 0.;
				points.add(playTime, playValue);
			}
		}
		else {
			// When the sample is longer than the note, the ramp only reaches time/playTime: time
			// 0.5 and playTime 2.0 end at position 0.25.
			playValue = time / playTime;
			points.add(0., 0.);
			points.add(time, playValue);
		}
		
		
		// Amplitude starts at 1.0, reaches 0.8 after half the note and 0 after the whole note.
		ampPoints.add(0., 1.0);
		ampPoints.add(0.5*time, 0.8);
		ampPoints.add(0.5*time, 0.0);
		
		updateEnvelope();
		
		// Head is fixed at 0 and tail at 1 with a 0.01 control time, so the envelope alone sets
		// the position across the whole sample; these values are set at once rather than at
		// atTime.
		rc.setControlTime(0.01);
		rc.inputA.input.set(0.);
		rc.inputB.input.set(1.);
		
		player.envelopePort.clear(atTime-1);
		ampPlayer.envelopePort.clear(atTime-1);
				
		player.envelopePort.queue(atTime, envelope, 0, points.size());
		ampPlayer.envelopePort.queue(atTime, ampEnvelope, 0, ampPoints.size());
	}
	/**
	 * Works like triggerNote, except that the amplitude starts at 5.0, and when the sample
	 * outlasts the note the ramp rises to 1 over note times 0.00095.
	 */
	public void triggerNotePoint(int atTime, int note, double time) {
		double sampleLength = ws.getSampleLength()*2.2675736e-05;
		
		double playTime = sampleLength / Math.pow(2.0, (note/12.0));
		
		double playValue = 0.0;
		double playTimeSum = 0.0;
		points.clear();
		ampPoints.clear();
		
		if(playTime < time) {
			points.add(0., 0.);
			while( playTimeSum < time) {
				playTimeSum += playTime;
				if(playValue == 0.) playValue = 1.;
				else playValue = 0.;
				points.add(playTime, playValue);
			}
		}
		else {
			playValue = time / playTime;
			points.add(0., 0.);
			points.add(note*0.00095, 1.);
		}
		
		
		ampPoints.add(0., 5.0);
		ampPoints.add(0.5*time, 0.8);
		ampPoints.add(0.5*time, 0.0);
		
		updateEnvelope();
		
		rc.setControlTime(0.01);
		rc.inputA.input.set(0.);
		rc.inputB.input.set(1.);
		
		player.envelopePort.clear(atTime-1);
		ampPlayer.envelopePort.clear(atTime-1);
				
		player.envelopePort.queue(atTime, envelope, 0, points.size());
		ampPlayer.envelopePort.queue(atTime, ampEnvelope, 0, ampPoints.size());
	}
	
	//ベーシックなトリガー。あとは、急にループしたい時とか
	public void triggerNote(int atTime, int note, double time, boolean loopmode) {
		double sampleLength = ws.getSampleLength()*2.2675736e-05;
		double playTime = sampleLength / Math.pow(2.0, note/12.0);
		double playValue = 0.0;
		double playTimeSum = 0.0;
		points.clear();
		ampPoints.clear();
		
		if(playTime < time) {
			points.add(0., 0.);
			while( playTimeSum < time) {
				playTimeSum += playTime;
				if(playValue == 0.) playValue = 1.;
				else playValue = 0.;
				points.add(playTime, playValue);
			}
		}
		else {
			playValue = time / playTime;
			points.add(0., 0.);
			points.add(time, playValue);
		}
		
		// Loop mode starts the amplitude at 0.8 instead of 1.0 and repeats the position envelope
		// until the queue is cleared.
		if(loopmode) {
			ampPoints.add(0., 0.8);
			ampPoints.add(0.5*time, 0.8);
			ampPoints.add(0.5*time, 0.0);
		}else {
			ampPoints.add(0., 1.0);
			ampPoints.add(0.5*time, 0.8);
			ampPoints.add(0.5*time, 0.0);
		}
		
		
		updateEnvelope();
		
		rc.setControlTime(0.01);
		rc.inputA.input.set(0.);
		rc.inputB.input.set(1.);
		
		player.envelopePort.clear(atTime-1);
		ampPlayer.envelopePort.clear(atTime-1);
				
		if(loopmode)
			player.envelopePort.queueLoop(atTime, envelope, 0, points.size());
		else
			player.envelopePort.queue(atTime, envelope, 0, points.size());
		ampPlayer.envelopePort.queue(atTime, ampEnvelope, 0, ampPoints.size());
	}
	
	public void replaceSample(File f) {
		ws.replaceSample(f);
	}
	
	/**
	 * Only later setAmplitude calls use the new gain; the current level is not rescaled.
	 */
	public void setGain(double g) {
		gain = g;
	}
	
	public void setAmplitude(double value) {
		int now = Synth.getTickCount();
		setAmplitude(now, value);
	}
	
	public void setAmplitude(int time, double value) {
		setAmplitude(time, value, 0.01);
	}
	
	/**
	 * Sets the ramp time, then the target at atTime; for example, value 0.5 with gain 4.0 ramps to
	 * 2.0 over the default 0.01.
	 */
	public void setAmplitude(int atTime, double value, double linearTime) {
		ws.ampLinear.time.set(linearTime);
		ws.ampLinear.input.set(atTime, value*gain);
	}
	
	public int getSampleLength(){
		return ws.getSampleLength();
	}
	
	public double getSampleSecond() {
		return ws.getSampleSecond();
	}
	
	public SynthOutput[] getOutput() {
		return output;
	}
	
	public void showGUIFrame() {
		JFrame f = new JFrame();
		f.getContentPane().add(gui);
		f.pack();
		f.setVisible(true);
	}
	
	public JPanel getGUIPanel() {
		return gui;
	}
	
	class SamplerUnitGUI extends JPanel implements ActionListener,  ItemListener, ChangeListener{
		private static final long serialVersionUID = 1L;
		
		JButton triggerButton;
		JComboBox fileBox;
		JSlider ampSlider;
		/**
		 * Directory listed in the file box, against which selected names are resolved.
		 */
		File path = new File("./sample");
		
		SamplerUnitGUI() {
			setLayout(new BorderLayout());
			
			triggerButton = new JButton();
			triggerButton.setPreferredSize(new Dimension(20, 20));
			triggerButton.addActionListener(this);
			
			fileBox = new JComboBox();
			entryFileNames();
			fileBox.setPreferredSize(new Dimension(100, 20));
			fileBox.addItemListener(this);
			
			ampSlider = new JSlider(0, 500, 400);
			ampSlider.setPreferredSize(new Dimension(70, 20));
			ampSlider.addChangeListener(this);
		
			add(triggerButton, BorderLayout.WEST);
			add(fileBox, BorderLayout.CENTER);
			add(ampSlider, BorderLayout.EAST);
			
		}
		
		/**
		 * The first item is always the CHANGE DIR entry; if path is not a readable directory,
		 * listFiles gives null and only that entry remains.
		 */
		private void entryFileNames() {
			fileBox.removeAllItems();
			
			fileBox.addItem("CHANGE DIR");
			File[] files = path.listFiles();
			
			if(files == null)
				return;
			for(int i = 0; i < files.length; i++) {
				
				fileBox.addItem(files[i].getName());
			}
		}
		
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == triggerButton) {
				System.out.println("trigger");
				
				// Restarts the current position envelope at once and leaves the amplitude envelope
				// as it is.
				player.envelopePort.clear();
				player.envelopePort.queue(envelope, 0, points.size(),16);
			}
		}
		
		/**
		 * Repopulating or reselecting the box fires item events, and these flags keep those events
		 * from re-entering the handler.
		 */
		boolean CHANGING = false;
		boolean REPLACING = false;
		
		public void itemStateChanged(ItemEvent e) {
			if(e.getStateChange() == ItemEvent.SELECTED && e.getSource() ==fileBox) {
				if(CHANGING)
					return;
				
				if(fileBox.getSelectedItem().equals("CHANGE DIR")){
					JFileChooser fc = new JFileChooser(path);
					fc.updateUI();
					int returnVal = fc.showDialog(this, "\ufffdI\ufffd\ufffd");
					
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						CHANGING = true;
						path =fc.getCurrentDirectory();
						entryFileNames();
						// Selects the chosen file in the rebuilt list while CHANGING is set, then
						// loads that file from the new directory.
						fileBox.setSelectedItem(fc.getSelectedFile().getName());
						CHANGING = false;
						ws.replaceSample(path, fc.getSelectedFile().getName());
					}
				}
				else {
					if(REPLACING)
						return;
					REPLACING = true;
					ws.replaceSample(path, (String)fileBox.getSelectedItem());
					REPLACING = false;
				}
			}
		}

		/**
		 * 
		 * Sets the gain from the slider value.
		 */
		public void stateChanged(ChangeEvent e) {
			// The slider range 0 to 500 maps to a gain of 0 to 5.0.
			gain = ampSlider.getValue()*0.01;
		}
		
	}
}
