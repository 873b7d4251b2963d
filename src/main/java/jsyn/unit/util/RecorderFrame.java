/*
 * Records a JSyn output or mixer into a WAV file for a typed number of seconds, behind a toggle
 * button, a seconds field, a file name field and a progress slider. Each press flips the recording
 * flag while holding the frame's lock. Starting builds a fresh SignalRecorder and launches a
 * thread that wakes every 100 ms, moves the slider and lets the recorder write its file once its
 * buffer is full. A second press, or the tick count passing the slider maximum, calls stopRecord,
 * which writes the file unless checkOut already has.
 */
package jsyn.unit.util;

import com.softsynth.jsyn.SynthMixer;
import com.softsynth.jsyn.SynthOutput;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * ボタンにより録音開始，終了するGUI
 * 
 * 系列の出力の直後に接続して利用
 *
 */
public class RecorderFrame extends JFrame implements ActionListener,Runnable {

	private static final long serialVersionUID = 1L;
	/**
	 * A single toggle flag drives both the button state and the progress thread; the thread exits
	 * when it goes false or when a later recording has started its own thread.
	 */
	boolean recording;
	Thread th;

	JButton recordButton;
	JTextField inputSec;
	JTextField inputFileName;
	JSlider processBar;

	SignalRecorder r;
	/**
	 * Only one of source and mixer is set, depending on which constructor ran; record uses source
	 * when it is non-null and otherwise the mixer.
	 */
	SynthOutput source;
	SynthMixer mixer;

	JInternalFrame iframe;

	public RecorderFrame(SynthOutput source){
		super("Recording Unit");
		this.source = source;
		this.getContentPane().add(createGUI());
	}

	public RecorderFrame(SynthMixer mixer){
		super("Recording Unit");
		this.mixer = mixer;
		this.getContentPane().add(createGUI());
	}

	private JPanel createGUI() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());

		recordButton = new JButton("RECORDER");
		recordButton.setBackground(Color.LIGHT_GRAY);
		recordButton.addActionListener(this);
		
		inputSec = new JTextField(3);
		inputSec.setHorizontalAlignment(JTextField.RIGHT);
		inputSec.addActionListener(this);
		inputSec.setText("15");
		
		inputFileName = new JTextField(10);
		inputFileName.setHorizontalAlignment(JTextField.RIGHT);
		inputFileName.setText("A");
		
		processBar = new JSlider(0,150,0);
		
		JPanel np = new JPanel();
		
		np.add(recordButton);
		np.add(inputSec);
		np.add(new JLabel("sec"));
		
		JPanel cp = new JPanel();
		cp.add(new JLabel("File Name"));
		cp.add(inputFileName);
		cp.add(new JLabel(".wav"));
		
		p.add(np,BorderLayout.NORTH);
		p.add(cp,BorderLayout.CENTER);
		p.add(processBar,BorderLayout.SOUTH);

		return p;
	}

	/**
	 * Builds a second panel through createGUI, which reassigns recordButton, both text fields and
	 * the slider. From then on, the handler and the thread read and update the components of the
	 * returned internal frame, not those of this frame.
	 */
	public JInternalFrame getGUIInternalFrame() {
		JInternalFrame iframe = new JInternalFrame("RECORDER",
				false,
				true,
				false,
				true);
		iframe.getContentPane().add(createGUI());
		iframe.pack();
		iframe.setVisible(true);
		return iframe;
	}

	@Override
	public synchronized void actionPerformed(ActionEvent e) {

		recording = !recording;

		if(recording){
			recordButton.setBackground(Color.RED);
			// A non-numeric seconds field starts nothing and turns the flag and color back.
			try {
				record(Integer.parseInt(inputSec.getText()),inputFileName.getText());
			} catch (NumberFormatException ex) {
				recording = false;
				recordButton.setBackground(Color.LIGHT_GRAY);
			}
		}else{
			recordButton.setBackground(Color.LIGHT_GRAY);
			// Stopping early keeps only the part captured so far, which SignalRecorder.write sizes
			// from elapsed ticks.
			stopRecord(inputFileName.getText());
		}

	}

	void record(int sec,String fileName){
		if(source!=null) r = new SignalRecorder(source);
		else r = new SignalRecorder(mixer);
		r.record(sec);

		// The slider counts 100 ms ticks: 15 seconds gives a maximum of 15*10-1 = 149, so the
		// thread ends the recording on its 150th tick, about 15 seconds in.
		processBar.setMaximum(Integer.parseInt(inputSec.getText()) * 10 - 1);
		processBar.setValue(0);

		th = new Thread(this);
		th.start();
	}

	/**
	 * Works like the seconds variant, but the recorder starts at the given synth time with an
	 * explicit frame count; the slider length still comes from the seconds field.
	 */
	void record(int time,int frame){
		if(source!=null) r = new SignalRecorder(source);
		else r = new SignalRecorder(mixer);
		r.record(time,frame);

		processBar.setMaximum(Integer.parseInt(inputSec.getText()) * 10 - 1);
		processBar.setValue(0);

		th = new Thread(this);
		th.start();
	}

	void stopRecord(String fileName){
		// Write comes before stop, and an IOException is printed so the UI keeps going.
		try {
			r.write(fileName);
			r.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run(){
		// Each wake-up counts as one tick, including a sleep cut short by an interrupt.
		int counter = 0;
		while(recording){
			try {
				counter++;
				Thread.sleep(100);
			} catch (InterruptedException e) {

			}
			// Holds the frame's lock, as a press does, so a press never lands between the check and
			// the recorder's use.
			synchronized(this){
				if(!recording || th != Thread.currentThread()) break;
				try {
					// Runs on every tick and writes the WAV as soon as the recorder's buffer has
					// filled, which can happen before the slider reaches its end.
					r.checkOut(inputFileName.getText());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// With maximum 149, the slider shows values 1 to 148; when counter reaches 150,
				// the thread stops the recording as a press would and resets the slider.
				if(counter<processBar.getMaximum()) processBar.setValue(counter);
				if(processBar.getMaximum()<counter){
					recording = false;
					stopRecord(inputFileName.getText());
					recordButton.setBackground(Color.LIGHT_GRAY);
					processBar.setValue(0);
					break;
				}
			}
		}
	}

}
