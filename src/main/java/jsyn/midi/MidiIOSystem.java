package jsyn.midi;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/**
 * MIDI input. The chosen device's transmitter sends to this receiver, and each Control Change
 * moves the slider registered for its controller number; the slider's own listeners then update
 * the synth.
 */
public class MidiIOSystem implements Receiver, ActionListener {

	// controller number (Integer) -> JSlider
	public static Hashtable ccDestination;

	JPanel panel;
	JComboBox deviceBox;
	JLabel ccLabel;
	MidiDevice device;
	String name="MIDI";

	public MidiIOSystem(){
		MidiIOSystem.ccDestination=new Hashtable();
		panel=createGUI();
	}

	private JPanel createGUI(){
		JPanel p=new JPanel();
		p.setLayout(new BorderLayout());

		// Only devices with transmitters can send to us.
		deviceBox=new JComboBox();
		// "none" is a String, so choosing it makes actionPerformed close the device and stop
		// there.
		deviceBox.addItem("none");
		MidiDevice.Info[] info=MidiSystem.getMidiDeviceInfo();
		for(int i=0;i<info.length;i++){
			try{
				// getMaxTransmitters is -1 for unlimited and 0 for none; != 0 keeps both kinds.
				// Devices that cannot be obtained are left out.
				if(MidiSystem.getMidiDevice(info[i]).getMaxTransmitters()!=0){
					deviceBox.addItem(info[i]);
				}
			}catch(MidiUnavailableException e){
			}
		}
		deviceBox.addActionListener(this);

		ccLabel=new JLabel("CC -");
		ccLabel.setPreferredSize(new Dimension(200,20));

		p.add(deviceBox,BorderLayout.NORTH);
		p.add(ccLabel,BorderLayout.CENTER);
		return p;
	}

	public JInternalFrame getGUIInternalFrame(){
		JInternalFrame iframe=new JInternalFrame(name,
				false,//resizable
				true,//closable
				false,//maximizable
				true//iconifiable
		);
		iframe.getContentPane().add(panel);
		iframe.pack();
		iframe.setVisible(true);
		return iframe;
	}

	/**
	 * A later registration for the same controller replaces the earlier one.
	 */
	public static void setCCDestination(int controller, JSlider slider){
		MidiIOSystem.ccDestination.put(new Integer(controller), slider);
	}

	/**
	 * Closes the previous device, then opens the chosen one and hooks its transmitter to this
	 * receiver. "none" just closes.
	 */
	public void actionPerformed(ActionEvent e){
		// The old device is closed first, so two transmitters never feed this receiver at once.
		if(device!=null){
			device.close();
			device=null;
		}
		Object item=deviceBox.getSelectedItem();
		if(!(item instanceof MidiDevice.Info)) return;
		MidiDevice d=null;
		try{
			d=MidiSystem.getMidiDevice((MidiDevice.Info)item);
			d.open();
			d.getTransmitter().setReceiver(this);
			device=d;
		}catch(MidiUnavailableException ex){
			// On failure the half-opened device is closed and device stays null.
			if(d!=null) d.close();
			ccLabel.setText("unavailable");
		}
	}

	/**
	 * Called on the device's thread. 0..127 is scaled onto the slider's own min..max, and the
	 * slider moves on the Swing thread.
	 */
	public void send(MidiMessage message, long timeStamp){
		if(!(message instanceof ShortMessage)) return;
		ShortMessage sm=(ShortMessage)message;
		// getCommand masks off the channel, so Control Change on any channel passes; all other
		// messages are ignored.
		if(sm.getCommand()!=ShortMessage.CONTROL_CHANGE) return;
		final int channel=sm.getChannel();
		final int controller=sm.getData1();
		final int value=sm.getData2();
		// The label updates even when no slider is registered for the controller.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				ccLabel.setText("ch "+(channel+1)+"  CC "+controller+" : "+value);
				JSlider slider=(JSlider)ccDestination.get(new Integer(controller));
				if(slider==null) return;
				int min=slider.getMinimum();
				int max=slider.getMaximum();
				// 0 gives min and 127 gives max; on a 0..100 slider, 64 gives round(50.39) = 50.
				slider.setValue(min+(int)Math.round((max-min)*value/127.0));
			}
		});
	}

	public void close(){
	}
}
