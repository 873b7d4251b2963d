/*
 * Plays WAV samples through a SampleReader_16V1 that is started at construction and exposed as
 * output. A sample is loaded from the classpath, from a File, or from a file chooser, and the
 * loaders print I/O and memory errors instead of throwing. play clears the reader's queue and
 * queues the current sample, and line can route the reader to a LineOut. SamplerGUI is a small
 * panel with a trigger button and a combo box of files; choosing a file reloads the sample.
 */
package jsyn.unit.circuit;

import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.SampleReader_16V1;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.SynthSampleWAV;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/*
 * sampler 
 */

public class Sampler
{
	SampleReader_16V1 player = new SampleReader_16V1();
	SynthSample samp;
	InputStream stream;
	public SynthOutput output;
	LineOut line;
	
	public Sampler()
	{
		// This sentinel path makes the String constructor skip loading, leaving samp null until a
		// loader runs.
		this("samplePath is nothing");
	}
	
	public Sampler(String samplePath)
	{
		player.start();
		output = player.output;
		
		if(!samplePath.equals("samplePath is nothing"))
		{
			loadData(samplePath);
		}
	}
	
	public Sampler(File path)
	{
		player.start();
		output = player.output;
		
		replaceSample(path);
	}
	
	public void loadData(String path)
	{
		try
		{
			// The path is resolved against the classpath; an unknown path is reported as a
			// missing file.
			URL url = Sampler.class.getResource(path);
			if(url == null) throw new FileNotFoundException(path);
			stream = url.openConnection().getInputStream();
			// samp is replaced before load, so a load that fails afterwards leaves a fresh,
			// unloaded sample in samp rather than the previous one.
			samp = new SynthSampleWAV();
			samp.load( stream );
			stream.close();
		}
		catch (OutOfMemoryError e)
		{
			System.out.print(e);
		}
		catch (FileNotFoundException ex)
		{
			System.out.print(ex);
		}
		catch (IOException ex)
		{
			System.out.print(ex);
		}
	}
	
	public void replaceSample(File file)
	{
		try
		{
			// File.toURL turns the file into a URL so it is opened the same way as classpath
			// resources.
			URL url = file.toURL();
			stream = url.openConnection().getInputStream();
			samp = new SynthSampleWAV();
			samp.load(stream);
			stream.close();
			System.out.println("sampler : read : "+file.getName());
		}
		catch (OutOfMemoryError e)
		{
			System.out.print(e);
		}
		catch (FileNotFoundException ex)
		{
			System.out.print(ex);
		}
		catch (IOException ex)
		{
			System.out.print(ex);
		}
	}
	public void loadData(Component j)
	{
		JFileChooser fc = new JFileChooser(".");
		int returnVal = fc.showOpenDialog(j);
		// A cancelled dialog leaves the current sample in place.
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			try
			{
				URL url = file.toURL();
				stream = url.openConnection().getInputStream();
				samp = new SynthSampleWAV();
				samp.load(stream);
				stream.close();
			}
			catch (OutOfMemoryError e)
			{
				System.out.print(e);
			}
			catch (FileNotFoundException ex)
			{
				System.out.print(ex);
			}
			catch (IOException ex)
			{
				System.out.print(ex);
			}
		}
	}
	public void play()
	{
		try
		{
			if(samp != null)
			{
				// Clearing first makes a retrigger restart the sample instead of queueing it after
				// the part still playing.
				player.samplePort.clear();
				player.samplePort.queueOn(samp);
			}
			else System.out.println("null samplePath!!. please load samplePath file.");
		}
		catch (SynthException e){System.out.println(e);}
	}
	public void play(int time)
	{
		try
		{
			if(samp != null)
			{
				player.samplePort.clear();
				// The time argument is passed to queueOn as the start time for the queued sample.
				player.samplePort.queueOn(time,samp);
			}
			else System.out.println("null samplePath!!. please load samplePath file.");
		}
		catch (SynthException e){System.out.println(e);}
		
	}
	public void line(boolean on)
	{
		if(on)
		{
			line = new LineOut();
			player.start();
			// The mono reader output feeds both LineOut channels, 0 and 1.
			player.output.connect(0, line.input, 0);
			player.output.connect(0, line.input, 1);
			line.start();
		}
		else
		{
			// Turning off needs an earlier line(true), since line is only created there.
			line.stop();
		}
	}
	public void stop()
	{
		player.stop();
		// The player is discarded, so play, setAmp and line cannot be used after stop.
		player = null;
		if(line != null)
		{
			line.stop();
			line = null;
		}
	}
	public void setAmp(double amp)
	{
		player.amplitude.set(amp);
	}
	public SynthOutput getOutput()
	{
		return output;
	}
	public void showGUIFrame()
	{
		SamplerGUI gui = new SamplerGUI();
		JFrame f = new JFrame();
		f.getContentPane().add(gui);
		f.pack();
		f.setVisible(true);
	}
	public JPanel getGUIPanel()
	{
		return new SamplerGUI();
	}
	class SamplerGUI extends JPanel implements ActionListener, ItemListener
	{
		private static final long serialVersionUID = 1L;
		// GUI components
		JButton  triggerButton;
		JComboBox fileBox;
		/**
		 * Starting directory for the file list; a CHANGE DIR choice replaces it.
		 */
		File path = new File("./samplePath");
		
		SamplerGUI()
		{
			setLayout( new BorderLayout() );
			
			triggerButton = new JButton();
			triggerButton.setPreferredSize(new Dimension(20,20));
			triggerButton.addActionListener(this);
			
			fileBox = new JComboBox();
			entryFileNames();
			fileBox.setPreferredSize(new Dimension(140,20));
			fileBox.addItemListener(this);
			
			add(triggerButton,BorderLayout.WEST);
			add(fileBox,BorderLayout.CENTER);
		}
		private void entryFileNames()
		{
			fileBox.removeAllItems();
			
			// CHANGE DIR is always the first entry, ahead of the directory's files.
			fileBox.addItem("CHANGE DIR");
			File[] files = path.listFiles();
			// listFiles returns null when the directory is missing
			if(files != null)
			{
				for(int i=0; i<files.length; i++) fileBox.addItem(files[i].getName());
			}
		}
		
		public void actionPerformed(ActionEvent e)
		{
			if(e.getSource() == triggerButton)
			{
				System.out.println("trigger");
				play();
			}
		}
		
		/**
		 * Set while the list is rebuilt, so the selection events fired by removeAllItems, addItem
		 * and setSelectedItem do not load samples.
		 */
		boolean CHANGING = false;
		public void itemStateChanged(ItemEvent e)
		{
			if(e.getSource() == fileBox && e.getStateChange() == ItemEvent.SELECTED)
			{
				if(CHANGING) return;
				if( fileBox.getSelectedItem().equals("CHANGE DIR") )
				{
					JFileChooser fc = new JFileChooser(path);
					fc.updateUI();
					int returnVal = fc.showDialog(this,"\ufffdI\ufffd\ufffd");
					if(returnVal == JFileChooser.APPROVE_OPTION)
					{
						CHANGING = true;
						path = fc.getCurrentDirectory();
						entryFileNames();
						// The chosen file is selected while CHANGING is still true and is then
						// loaded once, explicitly, just below.
						fileBox.setSelectedItem((fc.getSelectedFile()).getName()) ;
						CHANGING = false;
						replaceSample(fc.getSelectedFile());
					}
				}
				else
				{
					// Any other entry is a file name resolved against the current directory.
					replaceSample(new File(path, (String)fileBox.getSelectedItem() ) );
				}
			}
		}
	}	
}
