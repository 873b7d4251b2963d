/*
 * Builds a two-channel sound unit: on each channel, an envelope player's values pass through a
 * circuit into the input of a ws unit. That circuit maps them between two slider-set levels, and a
 * second player drives the same ws unit's amplitude. The ws outputs then run through the plucker
 * insert, the filter insert and a linear pan circuit. The nested E_SHAPE_GUI panel generates
 * breakpoint lists step by step from a partition, weighted shape odds, a drawn weight table and
 * note settings. updateEnvelope turns those lists into envelopes, which queueEnvelope or the loop
 * methods hand to the players, and beat() re-queues them after each bar while looping. Settings
 * are saved as nested Hashtables through eight storage buttons or a project file, and SimpleRecord
 * writes two bars of output to WAV files from a polling thread.
 */
package jsyn.unit.synth;

import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.EnvelopePlayer;
import com.softsynth.jsyn.EnvelopePoints;
import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.MaximumUnit;
import com.softsynth.jsyn.MinimumUnit;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.SampleWriter_16F2;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthEnvelope;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.util.WAVFileWriter;
import com.softsynth.jsyn.view11x.EditListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import jsyn.gui.unit.OxEnvelopeEditor;
import jsyn.gui.unit.OxPartition;
import jsyn.gui.unit.UtilClass;
import jsyn.midi.MidiIOSystem;
import jsyn.unit.SoundUnit;
import jsyn.unit.UnitTerminal;
import jsyn.unit.circuit.WaveShape;
import jsyn.unit.effect.EffectorFilter;
import jsyn.unit.effect.EffectorInsert;
import jsyn.unit.effect.EffectorPlucker;
import jsyn.unit.sequencer.SequencerInterface;

/**
 * Holds all synthesis state; the inner GUI, recorder and storage-button classes read and write
 * these package-visible fields directly through the outer instance.
 */
public class E_SHAPE extends SoundUnit implements EditListener, SequencerInterface {
	WaveShape[] ws;
	/**
	 * One per channel; each maps the value coming from that channel's player into the range
	 * between the mL and mR levels before it reaches that channel's ws input.
	 */
	MidiInputCircuit[] midiInputCircuit;
	SynthEnvelope[] envelope;
	SynthEnvelope[] ampEnvelope;
	/**
	 * player feeds the position path and ampPlayer the amplitude input of each ws unit; index 0
	 * and 1 are the two channels everywhere in this class.
	 */
	EnvelopePlayer[] player;
	EnvelopePlayer[] ampPlayer;
	/**
	 * Editable breakpoint lists, one per channel, as (duration in seconds, value) pairs; they
	 * affect the sound only after updateEnvelope copies them into envelope and ampEnvelope, which
	 * are what the players queue.
	 */
	EnvelopePoints[] points;
	EnvelopePoints[] _points;
	EnvelopePoints[] ampPoints;
	String defaultSample = "samplePath/Cloud.wav";

	/**
	 * Frame capacity of every SynthEnvelope built here and the most points the editor accepts;
	 * each point list must stay within it.
	 */
	static int MAX_FRAMES = 300;
	OxEnvelopeEditor envEditor;
	boolean standby = false;
	/**
	 * While true, beat() queues the envelopes again at the end of every pass; loopUpdate
	 * additionally regenerates them each pass.
	 */
	boolean looping = false;
	/**
	 * ampLink and antiGlitch together choose one of the four amplitude shapes in calcAmpPoints;
	 * panLink ties the pan position to channel 0's player.
	 */
	boolean ampLink = false;
	boolean panLink = false;
	boolean loopUpdate = false;
	boolean antiGlitch = false;
	/**
	 * Length of one bar in synth ticks, set by updateEnvelope; with startTime, the tick of the
	 * last queue call, beat() uses it to tell when a pass has ended.
	 */
	int loopDuration;
	int startTime;
	/**
	 * Shown in the internal frame title and used to pick a block of eight numbers passed to
	 * MidiIOSystem.setCCDestination.
	 */
	int id;
	JPanel centerPanel;
	E_SHAPE_GUI gui;
	EffectorInsert srPlucker;
	EffectorInsert srFilter;
	EffectorPlucker ePlucker;
	EffectorFilter eFilter;
	PanCircuit panCurcuit;
	int EDITOR_WIDTH = 450;
	int EDITOR_HEIGHT = 80;
	/**
	 * Shared by both channels: mL and mR are the two range ends fed to every MidiInputCircuit,
	 * gliding to new targets over their time setting.
	 */
	LinearLag mL;
	LinearLag mR;


	/**
	 * The default instance uses id 1, so its block of setCCDestination numbers is 9 to 16.
	 */
	public E_SHAPE(){this(1);}

	/**
	 * Order matters: players, circuits, effectors and the editor must exist before E_SHAPE_GUI is
	 * built, since its constructor wires their sliders and panels, and updateEnvelope must run
	 * after the GUI exists because it reads the tempo and beat spinners.
	 */
	public E_SHAPE(int id){
		this.id = id;

		name = "E_SHAPE";
		stereo = true;
		NUM_CHANNEL = 2;

		output = new SynthOutput[NUM_CHANNEL];
		player = new EnvelopePlayer[NUM_CHANNEL];
		ampPlayer = new EnvelopePlayer[NUM_CHANNEL];
		midiInputCircuit = new MidiInputCircuit[NUM_CHANNEL];
		envelope = new SynthEnvelope[NUM_CHANNEL];
		ampEnvelope = new SynthEnvelope[NUM_CHANNEL];
		points = new EnvelopePoints[NUM_CHANNEL];
		_points = new EnvelopePoints[NUM_CHANNEL];
		ampPoints = new EnvelopePoints[NUM_CHANNEL];
		ws = new WaveShape[NUM_CHANNEL];
		mL = new LinearLag();
		mR = new LinearLag();

		// Per channel: player to MidiInputCircuit to ws input, and ampPlayer to ws amplitude; both
		// players run from the start at amplitude 1, so envelopes queued later play unscaled.
		for(int i=0; i<NUM_CHANNEL; i++){
			player[i] =  new EnvelopePlayer();
			player[i].amplitude.set(1.0);
			player[i].start();
			ampPlayer[i] =  new EnvelopePlayer();
			ampPlayer[i].amplitude.set(1.0);
			ampPlayer[i].start();

			midiInputCircuit[i] = new MidiInputCircuit();
			midiInputCircuit[i].start();

			// The mL and mR levels feed both the max and the min unit, so the range runs from the
			// lower to the higher level whatever order they are in.
			mL.output.connect(midiInputCircuit[i].maxUnit.inputA);
			mL.output.connect(midiInputCircuit[i].minUnit.inputA);
			mR.output.connect(midiInputCircuit[i].maxUnit.inputB);
			mR.output.connect(midiInputCircuit[i].minUnit.inputB);
			player[i].output.connect(midiInputCircuit[i].input);

			envelope[i] = new SynthEnvelope(MAX_FRAMES);
			ampEnvelope[i] = new SynthEnvelope(MAX_FRAMES);
			points[i] = new EnvelopePoints();
			_points[i] = new EnvelopePoints();
			ampPoints[i] = new EnvelopePoints();
			// Both channels start on the same default sample; choosing a file in the GUI's file
			// box replaces it in both.
			ws[i] = new WaveShape(defaultSample);
			midiInputCircuit[i].output.connect(ws[i].input);
			ampPlayer[i].output.connect(ws[i].amplitude);
			ws[i].start();
		}
		mL.start();
		mR.start();
		// Starts the range at 0 to 1 with a 0.2 s glide, the same time the GUI's time field shows;
		// the MIDI sliders overwrite these inputs only when they change.
		mL.time.set(0.2);
		mR.time.set(0.2);
		mL.input.set(0.0);
		mR.input.set(1.0);


		envEditor = new OxEnvelopeEditor();
		envEditor.setSize(EDITOR_WIDTH,EDITOR_HEIGHT);
		envEditor.setPreferredSize(new Dimension(EDITOR_WIDTH, EDITOR_HEIGHT));
		envEditor.setEnabled(true);
		envEditor.addEditListener(this);
		envEditor.setBackground(Color.LIGHT_GRAY);
		// The editor shows and edits channel 1's list in place; each edit reaches the players
		// through objectEdited.
		envEditor.setPoints(points[1]);
		envEditor.setMaxPoints(MAX_FRAMES);

		// Effect chain: the ws outputs go through the plucker insert, then the filter insert, then
		// the pan circuit, whose two outputs become this unit's output.
		ePlucker = new EffectorPlucker(true);
		eFilter = new EffectorFilter(true);
		srPlucker = new EffectorInsert(true);
		srPlucker.addEffector(ePlucker);

		srFilter = new EffectorInsert(true);
		eFilter.setEffectorInsert(srFilter);
		panCurcuit = new PanCircuit();
		panCurcuit.start();


		SynthOutput[] wso = new SynthOutput[NUM_CHANNEL];
		for(int i=0; i<NUM_CHANNEL; i++){
			wso[i] = ws[i].output;
		}

		srPlucker.connectInput(wso);
		srFilter.connectInput(srPlucker.output);
		panCurcuit.connectInput(srFilter.output);
		// From here on getOutput and SimpleRecord use the pan circuit's outputs, not the array
		// allocated at the top.
		output = panCurcuit.getOutput();

		UnitTerminal.addSoundUnit("E_SHAPE",this);
		gui = new E_SHAPE_GUI(this);
		updateEnvelope();

	}

	/**
	 * Called by the envelope editor after each edit; rebuilding both channels' envelopes makes the
	 * next queue play the edited list.
	 */
	public void objectEdited(Object editor,  Object objPoints){
		updateEnvelope();
	}

	int loopCounter =0;
	/**
	 * While looping, once now is past the end of the last pass by more than half a beat, the
	 * envelopes are queued again and startTime moves to now. Example: loopDuration 1000, startTime
	 * 5000, beat duration 200 re-queues on the first beat after tick 6100. With loopUpdate the new
	 * pattern is generated after queueing, so it plays from the following pass.
	 */
	public void beat(int now, int duration, int beatIndex){
		if(looping & (startTime + loopDuration + duration*0.5 < now)){
			System.out.println("loop one more : "+(loopCounter++));
			queueEnvelope();
			if(loopUpdate) gui.createEnvelope();
		}
	}
	public void updateEnvelope(){
		// Bar length in ticks is tick rate × 60/tempo × beats; at tempo 100 and 4 beats that is
		// 2.4 seconds' worth of ticks.
		loopDuration = (int)(Synth.getTickRate() * ((60.0/getSpinnerInt(gui.tempo))*getSpinnerInt(gui.beat)));
		for(int i=0; i<NUM_CHANNEL; i++){
			// New envelopes are built each time rather than rewritten, and each point becomes one
			// frame of (duration, value).
			envelope[i] = new SynthEnvelope(MAX_FRAMES);
			int numFrames = points[i].size();
			for( int k=0; k<numFrames; k++){
				envelope[i].write(k, points[i].getPoint(k), 0, 1);
			}
			ampEnvelope[i] = new SynthEnvelope(MAX_FRAMES);
			int numAmpFrames = ampPoints[i].size();
			for( int k=0; k<numAmpFrames; k++){
				ampEnvelope[i].write(k, ampPoints[i].getPoint(k), 0, 1);
			}
		}
	}

	public Component createFieldPanel(Component c, JTextField f){
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(c, BorderLayout.CENTER);
		p.add(f, BorderLayout.EAST);
		return p;
	}



	/**
	 * Starts pitch and amplitude envelopes of both channels once, 10 ticks after the current tick,
	 * and records that tick in startTime for beat().
	 */
	public void queueEnvelope(){
		startTime = Synth.getTickCount();
		for( int i=0; i<NUM_CHANNEL; i++){
			player[i].envelopePort.queue( startTime+10, envelope[i]);
			ampPlayer[i].envelopePort.queue( startTime+10, ampEnvelope[i]);
		}
	}

	/**
	 * Clears every queued frame on all four players and turns looping off, so beat() stops
	 * re-queueing.
	 */
	public void stopEnvelope(){
		looping = false;
		for( int i=0; i<NUM_CHANNEL; i++){
			player[i].envelopePort.clear();
			ampPlayer[i].envelopePort.clear();
		}
	}

	/**
	 * Queues the envelopes to repeat on their own, unlike queueEnvelope, which beat() must call
	 * again each pass.
	 */
	public void loopEnvelope(){
		startTime = Synth.getTickCount();
		for( int i=0; i<NUM_CHANNEL; i++){
			player[i].envelopePort.queueLoop( startTime+10, envelope[i]);
			ampPlayer[i].envelopePort.queueLoop( startTime+10, ampEnvelope[i]);
		}
	}
	/**
	 * Loops from a given tick over exactly the frames the point lists hold; the loop button passes
	 * the same tick the recorder starts on.
	 */
	public void loopEnvelope(int time){
		for( int i=0; i<NUM_CHANNEL; i++){
			player[i].envelopePort.queueLoop( time, envelope[i], 0, points[i].size());
			ampPlayer[i].envelopePort.queueLoop( time, ampEnvelope[i], 0, ampPoints[i].size());
		}
	}
	/**
	 * Queues only frame 0 of each envelope at the given tick.
	 */
	public void stopEnvelope(int time){
		for( int i=0; i<NUM_CHANNEL; i++){
			player[i].envelopePort.queue( time, envelope[i], 0, 1);
			ampPlayer[i].envelopePort.queueLoop( time, ampEnvelope[i], 0, 1);
		}
	}

	public EnvelopePlayer[] getEnvelopePlayer(){
		return player;
	}

	/**
	 * gui is a single panel, so showing it in a new frame takes it out of any frame that held it,
	 * as a Swing component has one parent.
	 */
	public void showGUIFrame(){
		final JFrame f = new JFrame(name);
		f.getContentPane().add(gui);
		f.pack();
		f.setVisible(true);
	}

	public JPanel getGUIPanel(){
		return gui;
	}
	public JInternalFrame getGUIInternalFrame(){
		// Title shows name and id; the frame is closable and iconifiable but not resizable or
		// maximizable.
		JInternalFrame iframe = new JInternalFrame(name + "("+id+")", false, true , false, true);
		iframe.getContentPane().add(gui);
		iframe.pack();
		iframe.setVisible(true);
		return iframe;
	}

	public SynthOutput[] getOutput(){
		return output;
	}

	public void stopAll(){}

	/**
	 * Saves the eight storage buttons under storage0 to storage7 plus storageSize; each entry is
	 * the button's own table object as returned by getHash.
	 */
	public Hashtable getAllStorage(){
		Hashtable hash = new Hashtable();
		hash.put("storageSize", new Integer(gui.NUM_STORAGE));
		for(int i=0; i<gui.NUM_STORAGE; i++){
			hash.put("storage"+i ,gui.storageButtons[i].getHash());
		}
		return hash;
	}
	/**
	 * Restores only the slots whose keys exist; each restored slot is applied at once by load(),
	 * so for each part the last slot holding it decides the final settings.
	 */
	public void restoreAllStorage(Hashtable hash){
		if(hash.containsKey("storageSize")){
			int size = ((Integer)hash.get("storageSize")).intValue();
			for(int i=0; i<size; i++){
				if(hash.containsKey("storage"+i)){
					gui.storageButtons[i].setHash((Hashtable)hash.get("storage"+i));
					gui.storageButtons[i].load();
					gui.storageButtons[i].repaint();
				}
			}
		}
	}



	/**
	 * Bundles the three parts under envelope, effector and others; restore applies whichever are
	 * present, in that order.
	 */
	public Hashtable getStorage(){
		Hashtable hash = new Hashtable();
		hash.put("envelope", getEnvelopeStorage());
		hash.put("effector", getEffectorStorage());
		hash.put("others", getOthersStorage());
		return hash;
	}
	public void restore(Hashtable hash){
		if(hash.get("envelope") != null) restoreEnvelopeStorage((Hashtable)hash.get("envelope"));
		if(hash.get("effector") != null) restoreEffectorStorage((Hashtable)hash.get("effector"));
		if(hash.get("others") != null) restoreOthersStorage((Hashtable)hash.get("others"));
	}

	/**
	 * Keys: tempo, bu (beats), battuta (notes per beat), oxp, then per channel points{i}length and
	 * one dur/val pair per point, and the same for ampPoints. Example: channel 0 with two points
	 * gives points0length=2, points0dur0, points0val0, points0dur1, points0val1.
	 */
	public Hashtable getEnvelopeStorage(){
		Hashtable hash = new Hashtable();
		hash.put("tempo", new Integer(getSpinnerInt(gui.tempo)));
		hash.put("bu", new Integer(getSpinnerInt(gui.beat)));
		hash.put("battuta", new Integer(getSpinnerInt(gui.notePerBeat)));
		hash.put("oxp", gui.oxp.getStorage());
		for( int i=0; i<NUM_CHANNEL; i++){
			int numFrames = points[i].size();
			hash.put("points"+i+"length", new Integer(numFrames));
			for( int k=0; k<numFrames; k++){
				hash.put("points"+i+"dur"+k, new Double(points[i].getPoint(k)[0]));
				hash.put("points"+i+"val"+k, new Double(points[i].getPoint(k)[1]));
			}

			numFrames = ampPoints[i].size();
			hash.put("ampPoints"+i+"length", new Integer(numFrames));
			for( int k=0; k<numFrames; k++){
				hash.put("ampPoints"+i+"dur"+k, new Double(ampPoints[i].getPoint(k)[0]));
				hash.put("ampPoints"+i+"val"+k, new Double(ampPoints[i].getPoint(k)[1]));
			}
		}
		return hash;
	}

	/**
	 * Spinners are set before oxp is restored: setting bu or battuta fires updatePartition, which
	 * resets the partition, so restoring oxp afterwards keeps the saved one. A list is replaced
	 * only when its length key exists, and then every dur/val key up to that length must be
	 * present.
	 */
	public void restoreEnvelopeStorage(Hashtable hash){
		if(hash.get("tempo") != null) gui.tempo.setValue((Integer)hash.get("tempo"));
		if(hash.get("bu") != null) gui.beat.setValue((Integer)hash.get("bu"));
		if(hash.get("battuta") != null) gui.notePerBeat.setValue((Integer)hash.get("battuta"));
		if(hash.get("oxp") != null) gui.oxp.restore((Hashtable)hash.get("oxp"));

		for( int i=0; i<NUM_CHANNEL; i++){
			if(hash.get("points"+i+"length") != null){ 
				points[i].clear();
				int numFrames = ((Integer)hash.get("points"+i+"length")).intValue();
				for( int k=0; k<numFrames; k++){
					double dur = ((Double)hash.get("points"+i+"dur"+k)).doubleValue();
					double val = ((Double)hash.get("points"+i+"val"+k)).doubleValue();
					points[i].add(dur, val);
				}
			}
			if(hash.get("ampPoints"+i+"length") != null){ 
				ampPoints[i].clear();
				int numFrames = ((Integer)hash.get("ampPoints"+i+"length")).intValue();
				for( int k=0; k<numFrames; k++){
					double dur = ((Double)hash.get("ampPoints"+i+"dur"+k)).doubleValue();
					double val = ((Double)hash.get("ampPoints"+i+"val"+k)).doubleValue();
					ampPoints[i].add(dur, val);
				}
			}
		}
		// The editor's X range is taken from the duration of channel 0's last point when that is
		// non-zero; otherwise the previous range stays.
		if((points[0].size() != 0) && (points[0].getPoint(points[0].size()-1)[0] != 0))
			envEditor.setMaxWorldX(points[0].getPoint(points[0].size()-1)[0]);
		// Rebuilds the envelopes so the restored lists are what the next queue plays.
		updateEnvelope();
		envEditor.repaint();
	}

	/**
	 * Send levels are stored as slider positions; each effector stores its own settings.
	 */
	public Hashtable getEffectorStorage(){
		Hashtable hash = new Hashtable();
		hash.put("pluckerSend", new Integer(srPlucker.getSendSlider().getValue()));
		hash.put("plucker", ePlucker.getStorage());
		hash.put("filterSend", new Integer(srFilter.getSendSlider().getValue()));
		hash.put("filter", eFilter.getStorage());
		return hash;
	}
	public void restoreEffectorStorage(Hashtable hash){
		if(hash.get("pluckerSend") != null) srPlucker.getSendSlider().setValue(((Integer)hash.get("pluckerSend")).intValue());
		if(hash.get("plucker") != null) ePlucker.restore((Hashtable)hash.get("plucker"));
		if(hash.get("filterSend") != null) srFilter.getSendSlider().setValue(((Integer)hash.get("filterSend")).intValue());
		if(hash.get("filter") != null) eFilter.restore((Hashtable)hash.get("filter"));
	}

	/**
	 * Saves each slider together with its text field, and the whole weight table as tableSize plus
	 * tableData0, tableData1 and so on.
	 */
	public Hashtable getOthersStorage(){
		Hashtable hash = new Hashtable();
		for( int i=0; i<gui.shapeOdds.length; i++){
			hash.put("shapeOdds"+i, new Integer(gui.shapeOdds[i].getValue()));
			hash.put("shapeOddsField"+i, gui.shapeOddsField[i].getText());
		}
		hash.put("slopeSlider", new Integer(gui.slopeSlider.getValue()));
		hash.put("detuneSlider", new Integer(gui.detuneSlider.getValue()));
		hash.put("antiGlitchSlider", new Integer(gui.antiGlitchSlider.getValue()));
		hash.put("envTypeBox", new Integer(gui.envTypeBox.getSelectedIndex()));
		hash.put("baseToneSpinner", new Integer(getSpinnerInt(gui.baseToneSpinner)));
		hash.put("octaveRangeSpinner", new Integer(getSpinnerInt(gui.octaveRangeSpinner)));
		hash.put("scaleBox", new Integer(gui.scaleBox.getSelectedIndex()));
		hash.put("seqBox", new Integer(gui.seqBox.getSelectedIndex()));
		hash.put("seqNumberField", gui.seqNumberField.getText());
		int tableSize = gui.tableData.length;
		hash.put("tableSize", new Integer(tableSize));
		for(int i=0; i<tableSize; i++){
			hash.put("tableData"+i, new Double(gui.tableData[i]));
		}
		hash.put("midiInputASlider", new Integer(gui.midiInputASlider.getValue()));
		hash.put("midiInputBSlider", new Integer(gui.midiInputBSlider.getValue()));
		hash.put("midiInputTimeField", gui.midiInputTimeField.getText());
		return hash;
	}
	/**
	 * Setting the combo indices fires the GUI's item listener when an index changes, so the
	 * enabled state of the base, octave and scale controls follows the restored modes.
	 */
	public void restoreOthersStorage(Hashtable hash){
		for( int i=0; i<gui.shapeOdds.length; i++){
			if(hash.get("shapeOdds"+i) != null){ 
				gui.shapeOdds[i].setValue( ((Integer)hash.get("shapeOdds"+i)).intValue());
				gui.shapeOddsField[i].setText( (String)hash.get("shapeOddsField"+i));
			}
		}
		if(hash.get("slopeSlider") != null) gui.slopeSlider.setValue( ((Integer)hash.get("slopeSlider")).intValue());
		if(hash.get("detuneSlider") != null) gui.detuneSlider.setValue( ((Integer)hash.get("detuneSlider")).intValue());
		if(hash.get("antiGlitchSlider") != null) gui.antiGlitchSlider.setValue( ((Integer)hash.get("antiGlitchSlider")).intValue());
		if(hash.get("envTypeBox") != null) gui.envTypeBox.setSelectedIndex(((Integer)hash.get("envTypeBox")).intValue());
		if(hash.get("baseToneSpinner") != null) gui.baseToneSpinner.setValue((Integer)hash.get("baseToneSpinner"));
		if(hash.get("octaveRangeSpinner") != null) gui.octaveRangeSpinner.setValue((Integer)hash.get("octaveRangeSpinner"));
		if(hash.get("scaleBox") != null) gui.scaleBox.setSelectedIndex(((Integer)hash.get("scaleBox")).intValue());
		if(hash.get("seqBox") != null) gui.seqBox.setSelectedIndex(((Integer)hash.get("seqBox")).intValue());
		// setText fires no action event, so the sequence text is parsed here directly.
		if(hash.get("seqNumberField") != null){
			gui.seqNumberField.setText((String)hash.get("seqNumberField"));
			gui.updateSeqNumbers();
		}

		int tableSize = gui.tableData.length;
		int size = 0;
		if(hash.get("tableSize") != null) size = ((Integer)hash.get("tableSize")).intValue();
		// The table is restored only when the stored size fits the current table: a smaller stored
		// table fills the first entries and leaves the rest as they were, a larger one restores
		// nothing.
		for(int i=0; i<size & size<=tableSize; i++){
			gui.tableData[i] = ((Double)hash.get("tableData"+i)).doubleValue();
		}
		gui.wte.repaint();
		// setValue fires stateChanged when the value changes, which moves the mL or mR target.
		if(hash.get("midiInputASlider") != null) gui.midiInputASlider.setValue( ((Integer)hash.get("midiInputASlider")).intValue());
		if(hash.get("midiInputBSlider") != null) gui.midiInputBSlider.setValue( ((Integer)hash.get("midiInputBSlider")).intValue());
		// The lag times are set here because setText fires no action event; text that is not a
		// number makes parseDouble throw.
		if(hash.get("midiInputTimeField") != null){
			gui.midiInputTimeField.setText((String)hash.get("midiInputTimeField"));
			mL.time.set(Double.parseDouble(gui.midiInputTimeField.getText()));
			mR.time.set(Double.parseDouble(gui.midiInputTimeField.getText()));
		}
	}

	/**
	 * Trigger entry point: id 1 plays the envelopes once; other ids do nothing.
	 */
	public void bang(int id){
		if(id == 1) queueEnvelope();
	}

	/**
	 * Casts to SpinnerNumberModel, as every spinner built here uses; a spinner with another model
	 * makes the cast throw.
	 */
	private int getSpinnerInt(JSpinner s){
		return ((SpinnerNumberModel)s.getModel()).getNumber().intValue();
	}




	/**
	 * Inner panel that reads and writes the outer unit's points, players, flags and effectors
	 * directly; es is the same outer instance, passed in by the constructor.
	 */
	public class E_SHAPE_GUI extends JPanel implements ChangeListener, ItemListener, ActionListener, MouseListener {
		private static final long serialVersionUID = 1L;

		JSlider slopeSlider;
		JSlider detuneSlider;
		JSlider antiGlitchSlider;
		JSlider midiInputASlider;
		JSlider midiInputBSlider;
		JSlider midiInputTimeSlider;

		JTextField slopeField;
		JTextField detuneField;
		JTextField antiGlitchField;
		JTextField seqNumberField;
		JTextField midiInputAField;
		JTextField midiInputBField;
		JTextField midiInputTimeField;

		JButton rbutton;

		JButton ampLinkButton;
		JButton panLinkButton;
		JButton changeDirButton;
		JButton loopUpdateButton;
		JButton loopButton;
		JButton antiGlitchButton;
		JButton importButton;
		JButton exportButton;

		JSpinner tempo;
		JSpinner beat;
		JSpinner notePerBeat;
		JSpinner baseToneSpinner;
		JSpinner octaveRangeSpinner;

		JComboBox fileBox;
		JComboBox envTypeBox;
		JComboBox scaleBox;
		JComboBox seqBox;

		File path = new File("./samplePath");

		/**
		 * Shape slider labels by index: 0 hold (pulse), 1 f-saw, 2 r-saw, matching the cases in
		 * addPoints.
		 */
		String[] rmode = {"pulse", "f-saw", "r-saw", "per-step"};
		/**
		 * Order matches the switches in createEnvelope and checkEnvTypeBox: 0 ORIGINAL, 1 SCALED,
		 * 2 MOUNTAIN, 3 FORWARD, 4 REVERSE.
		 */
		String[] envType = {"ORIGINAL", "SCALED", "MOUNTAIN", "FORWARD", "REVERSE"};
		String[] scaleType = {"Major", "Minor", "Major Penta Tonic", "Minor Penta Tonic", "Blues", "Hole Tone"};
		/**
		 * calcNote produces notes for indices 0 to 2; for the other indices the note stays 0.
		 * Indices 0 and 3 disable the number field.
		 */
		String[] seqType = {"random", "forward", "select", "Random from Strage", "Forward from Storage", "Select from Strage"};
		StorageButton[] storageButtons;
		/**
		 * getAllStorage and restoreAllStorage rely on this count of slots.
		 */
		int NUM_STORAGE = 8;
		int[] seqNumbers;
		int[][] scaleNote;
		{
			// Semitone offsets per scale, in scaleType order; element 0 of each array stays at its
			// default 0, the base note. Example: Major gives 0 2 4 5 7 9 11.
			int[][] scales = new int[6][];
			int[] majorScale = new int[7];
			majorScale[1] = 2;
			majorScale[2] = 4;
			majorScale[3] = 5;
			majorScale[4] = 7;
			majorScale[5] = 9;
			majorScale[6] = 11;
			scales[0] = majorScale;
			int[] minorScale = new int[7];
			minorScale[1] = 2;
			minorScale[2] = 3;
			minorScale[3] = 5;
			minorScale[4] = 7;
			minorScale[5] = 9;
			minorScale[6] = 11;
			scales[1] = minorScale;
			int[] majorPentaScale = new int[5];
			majorPentaScale[1] = 2;
			majorPentaScale[2] = 4;
			majorPentaScale[3] = 7;
			majorPentaScale[4] = 9;
			scales[2] = majorPentaScale;
			int[] minorPentaScale = new int[5];
			minorPentaScale[1] = 3;
			minorPentaScale[2] = 5;
			minorPentaScale[3] = 7;
			minorPentaScale[4] = 10;
			scales[3] = minorPentaScale;
			int[] bluesScale = new int[6];
			bluesScale[1] = 3;
			bluesScale[2] = 5;
			bluesScale[3] = 6;
			bluesScale[4] = 7;
			bluesScale[5] = 10;
			scales[4] = bluesScale;
			int[] holeToneScale = new int[6];
			holeToneScale[1] = 2;
			holeToneScale[2] = 4;
			holeToneScale[3] = 6;
			holeToneScale[4] = 8;
			holeToneScale[5] = 10;
			scales[5] = holeToneScale;
			scaleNote= scales;
		}
		JSlider[] shapeOdds;
		JTextField[] shapeOddsField;
		/**
		 * Count of shape sliders and of the shapes selectEnvShape and selectShape can return, 0 to
		 * 2.
		 */
		int NUM_SHAPE = 3;
		Random rand = new Random();
		OxPartition oxp;
		E_SHAPE es;
		WaveTableEditor wte;
		/**
		 * One weight per entry; getStartPosition and getTableValue pick an index with probability
		 * proportional to its weight, and index/100 becomes a position value.
		 */
		int NUM_TABLE_DATA = 100;
		double[] tableData;

		/**
		 * original chooses calcOriginalPoints over calcScaledPoints; mountain chooses the chained
		 * form inside calcScaledPoints.
		 */
		boolean original = true;
		/**
		 * Where the previous mountain step ended and so where the next one starts; it is also the
		 * value used to pad the envelope ends.
		 */
		double lastPositionValue;
		boolean mountain = true;
		/**
		 * Keeps its sign between steps and between calls: each generated step flips it, so
		 * neighbouring steps stretch the two channels in opposite directions.
		 */
		double detune = 0;
		/**
		 * Marks held steps, which calcAmpPoints silences; rebuilt by calcEnvelope with one entry
		 * per partition step.
		 */
		boolean[] pulseCheck;
		/**
		 * Index into seqNumbers for forward mode; calcEnvelope resets it, so every generated
		 * pattern starts from the first number.
		 */
		int NoteForwardPointer = 0;
		/**
		 * lv is the last value used; lrv and lfv carry the value of the last r-saw and f-saw step
		 * into the next step of that kind; calcEnvelope resets all three to 0.
		 */
		double lv, lrv, lfv;

		/**
		 * Set while a directory change refills the file list; clicks on the cd button are ignored
		 * meanwhile.
		 */
		boolean CHANGING = false; 	

		public E_SHAPE_GUI(E_SHAPE es){
			super();
			this.es = es;
			setLayout( new BorderLayout());

			JPanel northUpPanel = new JPanel();
			northUpPanel.setLayout( new FlowLayout(FlowLayout.LEFT, 0,0));
			northUpPanel.setPreferredSize( new Dimension(EDITOR_WIDTH + 180, 20));
			int buttonWidth = 60;
			int buttonHeight = 18;
			
			rbutton = new JButton("Gen");
			rbutton.addMouseListener(this);
			rbutton.setPreferredSize(new Dimension(buttonWidth,20));

			loopButton = new JButton("Loop");
			loopButton.addMouseListener(this);
			loopButton.setPreferredSize(new Dimension(buttonWidth,20));

			ampLinkButton = new JButton("Amp");
			ampLinkButton.addMouseListener(this);
			ampLinkButton.setPreferredSize(new Dimension(buttonWidth,20));

			panLinkButton = new JButton("Pan");
			panLinkButton.addMouseListener(this);
			panLinkButton.setPreferredSize(new Dimension(buttonWidth,20));

			loopUpdateButton = new JButton("L-U");
			loopUpdateButton.addMouseListener(this);
			loopUpdateButton.setPreferredSize(new Dimension(buttonWidth,20));

			antiGlitchButton = new JButton("Anti-G");
			antiGlitchButton.addMouseListener(this);
			antiGlitchButton.setPreferredSize(new Dimension(buttonWidth,20));

			fileBox = new JComboBox();
			entryFileNames();
			fileBox.addItemListener(this);
			fileBox.setPreferredSize( new Dimension( 3*buttonWidth,20));

			changeDirButton = new JButton("> cd");
			changeDirButton.addMouseListener(this);
			changeDirButton.setPreferredSize(new Dimension(buttonWidth-5,20));

			// Tempo 100 (10 to 200 in steps of 10), 4 beats and 4 notes per beat (each 1 to 8), so
			// updatePartition gives 4 × 4 = 16 steps.
			SpinnerNumberModel snm = new SpinnerNumberModel(100, 10, 200, 10);
			tempo = new JSpinner(snm);
			tempo.addChangeListener(this);
			SpinnerNumberModel snm1 = new SpinnerNumberModel(4, 1, 8, 1);
			beat = new JSpinner(snm1);
			beat.addChangeListener(this);
			SpinnerNumberModel snm2 = new SpinnerNumberModel(4, 1, 8, 1);
			notePerBeat = new JSpinner(snm2);
			notePerBeat.addChangeListener(this);


			northUpPanel.add(rbutton);
			northUpPanel.add(loopButton);
			northUpPanel.add(ampLinkButton);
			northUpPanel.add(panLinkButton);
			northUpPanel.add(loopUpdateButton);
			northUpPanel.add(antiGlitchButton);
			northUpPanel.add(fileBox);
			northUpPanel.add(changeDirButton);
			northUpPanel.add(createLabelComponent("  tempo", tempo));
			northUpPanel.add(createLabelComponent("  beat", beat));
			northUpPanel.add(createLabelComponent("  n/b", notePerBeat));

			JPanel northDownPanel = new JPanel();
			northDownPanel.setLayout( new FlowLayout(FlowLayout.LEFT, 0,0));
			northDownPanel.setPreferredSize( new Dimension(EDITOR_WIDTH + 180, 20));


			JLabel seqLabel = new JLabel("sequence");
			seqLabel.setPreferredSize(new Dimension(60,20));

			seqBox = new JComboBox(seqType);
			seqBox.addItemListener(this);
			seqBox.setPreferredSize(new Dimension(120,20));
			
			// Starts disabled because the sequence mode starts on random; it is parsed at once so
			// seqNumbers is never null when calcNote runs.
			seqNumberField = new JTextField("0 8 6 2");
			seqNumberField.setPreferredSize(new Dimension(270,20));
			seqNumberField.setEnabled(false);
			seqNumberField.addActionListener(this);
			updateSeqNumbers();

			JLabel storageLabel = new JLabel("    storage");
			storageLabel.setPreferredSize(new Dimension(55, 20));

			storageButtons = new StorageButton[NUM_STORAGE];
			for( int i=0; i<NUM_STORAGE; i++){
				storageButtons[i] = new StorageButton(20,20);
				storageButtons[i].setPreferredSize(new Dimension(20,20));
			}
			importButton = new JButton("\ufffd\ufffdIMPORT");
			importButton.addMouseListener(this);
			importButton.setPreferredSize(new Dimension(90, buttonHeight));
			exportButton = new JButton("EXPORT\ufffd\ufffd");
			exportButton.addMouseListener(this);
			exportButton.setPreferredSize(new Dimension(90, buttonHeight));
			
			northDownPanel.add(seqLabel);
			northDownPanel.add(seqBox);
			northDownPanel.add(seqNumberField);
			northDownPanel.add(storageLabel);
			for( int i=0; i<NUM_STORAGE; i++){
				northDownPanel.add(storageButtons[i]);
			}
			northDownPanel.add(importButton);
			northDownPanel.add(exportButton);

			JPanel northPanel = new JPanel();
			northPanel.setLayout(new GridLayout(2,1));
			northPanel.add(northUpPanel);
			northPanel.add(northDownPanel);

			JPanel westPanel = new JPanel();
			westPanel.setLayout(new GridLayout(10,1));
			westPanel.setPreferredSize(new Dimension(180,0));

			shapeOdds = new JSlider[NUM_SHAPE];
			shapeOddsField = new JTextField[NUM_SHAPE];

			for( int i=0; i<NUM_SHAPE; i++){
				// Each slider runs 0 to 100 with default 30, so the three shapes start equally
				// likely.
				westPanel.add(createFieldPanel(rmode[i], (shapeOdds[i] = new JSlider(0, 100, 30)), (shapeOddsField[i] = new JTextField(3))));
				shapeOdds[i].setPreferredSize(new Dimension(65, 20));
				shapeOdds[i].addChangeListener(this);
				shapeOddsField[i].setText(Integer.toString(shapeOdds[i].getValue()));
			}

			// Slope, detune and anti-glitch scale different maxima: slope up to 50% of a step,
			// detune up to 2% (5% in forward mode), anti-glitch fades up to 10%.
			slopeSlider = new JSlider(0, 100, 0);
			slopeSlider.addChangeListener(this);
			slopeField = new JTextField(3);
			slopeField.setText(Integer.toString(slopeSlider.getValue()));
			westPanel.add(createFieldPanel("slope", slopeSlider, slopeField));

			detuneSlider = new JSlider(0, 100, 0);
			detuneSlider.addChangeListener(this);
			detuneField = new JTextField(3);
			detuneField.setText(Integer.toString(detuneSlider.getValue()));
			westPanel.add(createFieldPanel("detune", detuneSlider, detuneField));

			antiGlitchSlider = new JSlider(0, 100, 0);
			antiGlitchSlider.addChangeListener(this);
			antiGlitchField = new JTextField(3);
			antiGlitchField.setText(Integer.toString(antiGlitchSlider.getValue()));
			westPanel.add(createFieldPanel("anti glitch", antiGlitchSlider, antiGlitchField));

			envTypeBox = new JComboBox(envType);
			envTypeBox.addItemListener(this);
			
			westPanel.add(createLabelComponent("Env", envTypeBox, 45,20));

			// Base tone in semitones, -48 to 48; octave range 1 to 8, where 1 adds no octave
			// shift.
			SpinnerNumberModel snm3 = new SpinnerNumberModel(0, -48, 48, 1);
			baseToneSpinner = new JSpinner(snm3);
			baseToneSpinner.addChangeListener(this);
			SpinnerNumberModel snm4 = new SpinnerNumberModel(1, 1, 8, 1);
			octaveRangeSpinner = new JSpinner(snm4);
			octaveRangeSpinner.addChangeListener(this);
			scaleBox = new JComboBox(scaleType);
			westPanel.add(createLabelComponent("Base",baseToneSpinner, 45,20));
			westPanel.add(createLabelComponent("Octave",octaveRangeSpinner, 45,20));
			westPanel.add(createLabelComponent("Scale",scaleBox, 45,20));

			JPanel eastPanel = new JPanel();
			eastPanel.setPreferredSize(new Dimension(220,100));
			eastPanel.setLayout(new GridLayout(10,1));

			JPanel midiInputPanel = new JPanel();
			midiInputPanel.setLayout(new GridLayout(1,3));
			// Range 1 to 128; stateChanged scales the value by 0.007874, so 1 gives about 0.008
			// and 128 about 1.008.
			midiInputASlider = new JSlider(1,128,1);
			midiInputBSlider = new JSlider(1,128,128);
			midiInputAField = new JTextField(3);
			midiInputBField = new JTextField(3);
			midiInputTimeField = new JTextField("0.2");
			midiInputTimeField.addActionListener(this);
			midiInputASlider.addChangeListener(this);
			midiInputBSlider.addChangeListener(this);
			midiInputPanel.add(createLabelComponent("midi  in", midiInputAField));
			midiInputPanel.add(createLabelComponent("     out", midiInputBField));
			midiInputPanel.add(createLabelComponent("    time", midiInputTimeField));
			eastPanel.add(midiInputPanel);
			
			setEffectorGUI(eastPanel, srPlucker, ePlucker, "PLUCKER");
			setEffectorGUI(eastPanel, srFilter, eFilter, "FILTER");

			// Each unit uses 1+8·id to 8+8·id in the order listed; with id 1 these are 9 to 16.
			MidiIOSystem.setCCDestination( 1 + 8*id, midiInputASlider);
			MidiIOSystem.setCCDestination( 2 + 8*id, midiInputBSlider);
			MidiIOSystem.setCCDestination( 3 + 8*id, srPlucker.getSendSlider());
			MidiIOSystem.setCCDestination( 4 + 8*id, ePlucker.getFreqSlider());
			MidiIOSystem.setCCDestination( 5 + 8*id, ePlucker.getFeedbackSlider());
			MidiIOSystem.setCCDestination( 6 + 8*id, srFilter.getSendSlider());
			MidiIOSystem.setCCDestination( 7 + 8*id, eFilter.getCutoffSlider());
			MidiIOSystem.setCCDestination( 8 + 8*id, eFilter.getResonanceSlider());

			JPanel tablePanel = new JPanel();
			tablePanel.setLayout(new GridLayout(1,0));

			// The array is shared with the editor, so drawing in it changes the weights
			// calcEnvelope uses directly.
			tableData = new double[NUM_TABLE_DATA];
			tablePanel.add(wte = new WaveTableEditor(EDITOR_WIDTH,EDITOR_HEIGHT,tableData));
			es.envEditor.setBackground(Color.LIGHT_GRAY);


			oxp = new OxPartition(EDITOR_WIDTH,20,16);
			oxp.setPreferredSize( new Dimension(EDITOR_WIDTH,20));

			JPanel centerPanel = new JPanel();
			centerPanel.setLayout( new BorderLayout());
			centerPanel.add(es.envEditor, BorderLayout.NORTH);
			centerPanel.add(oxp, BorderLayout.CENTER);
			centerPanel.add(tablePanel, BorderLayout.SOUTH);


			add(northPanel,BorderLayout.NORTH);
			add(westPanel,BorderLayout.WEST);
			add(centerPanel,BorderLayout.CENTER);
			add(eastPanel,BorderLayout.EAST);

			// Matches the ORIGINAL type the env box starts on, which uses none of these controls.
			setEnvComsEnable(false,false,false);
		}

		private void setEffectorGUI(JPanel p, EffectorInsert ei, SoundUnit e, String name){
			p.add(ei.getGUIPanel(name, 100, 25));
			Component[] com = e.getGUIComponents();
			for( int i=0; i<com.length; i++){
				p.add( com[i] );
			}
		}

		/**
		 * Refills the box with every entry of path, folders included. In the constructor this runs
		 * before the item listener is added, so filling the list there loads no sample.
		 */
		private void entryFileNames(){
			fileBox.removeAllItems();
			File[] files = path.listFiles();
			for( int i=0; i<files.length; i++){
				fileBox.addItem((files[i].getName()));
				System.out.println((files[i].getName()));
			}
		}


		/**
		 * FORWARD and REVERSE build one ramp over the whole sample and return; the other modes
		 * only set the flags and then go through calcEnvelope's step loop.
		 */
		public void createEnvelope(){
			switch (envTypeBox.getSelectedIndex()){
				case 0:
					original = true;
					break;
				case 1:
					mountain = false;
					original = false;
					break;
				case 2:
					mountain = true;
					original = false;
					break;
				case 3:
					calcForwardEnvelope(true);
					return;
				case 4:
					calcForwardEnvelope(false);
					return;
			}
			calcEnvelope();
		}

		public void calcEnvelope(){
			// The X range is one bar in seconds, 60/tempo × beats, e.g. 60/100 × 4 = 2.4.
			es.envEditor.setMaxWorldX( 60f/getSpinnerInt(tempo)*getSpinnerInt(beat));
			// Copies of the old lists are taken before clearing, so steps that are not regenerated
			// can reuse their previous points.
			int pLsize = points[0].size();
			int pRsize = points[1].size();
			double[][] _pL = new double[pLsize][2];
			double[][] _pR = new double[pRsize][2];
			// Sized from the partition's step count; calcAmpPoints reads it by step index.
			pulseCheck = new boolean[oxp.getNumStep()];

			for( int k=0; k<pLsize; k++){
				double d[] = points[0].getPoint(k);
				_pL[k][0] = d[0];
				_pL[k][1] = d[1];
			}
			for( int k=0; k<pRsize; k++){
				double d[] = points[1].getPoint(k);
				_pR[k][0] = d[0];
				_pR[k][1] = d[1];
			}
			for( int i=0; i<NUM_CHANNEL; i++){
				es.points[i].clear();
				es.ampPoints[i].clear();
			}

			lrv = 0;
			lfv = 0;
			lv = 0;
			// Each pattern starts from a fresh weighted table position; for example, index 37 of
			// 100 gives 0.37.
			lastPositionValue = (double)(getStartPosition())/tableData.length;
			NoteForwardPointer = 0;

			envEditor.rebuildSequenceNumbers(oxp.getNumStep());

			for( int i=0; i<oxp.getNumStep(); i++){
				double length = oxp.getStepLength(i);
				double rand = Math.random();
				// A step is regenerated with probability oxp.getValue(i): 0.3 gives about 30%, 1
				// or more always. Every branch appends exactly two points to each channel, which
				// calcAmpPoints relies on when it reads points num*2 and num*2+1.
				if( rand < oxp.getValue(i) || i >= _pL.length/2 || i >= _pR.length/2){
					if (original){
						calcOriginalPoints(i,length);
					}else{
						calcScaledPoints(i,length);
					}
				}else{
					// A step is kept only when the old lists have a pair of points for it (indices
					// 2i and 2i+1); otherwise it is generated above.
					es.points[0].add((_pL[i*2][0]), _pL[i*2][1]);
					// The first point keeps its stored duration; the second takes the rest of
					// the step at the current tempo, so the step keeps its length.
					es.points[0].add(60f/getSpinnerInt(tempo)*getSpinnerInt(beat)*length - _pL[i*2][0], _pL[i*2+1][1]);
					es.points[1].add((_pR[i*2][0]), _pR[i*2][1]);
					es.points[1].add(60f/getSpinnerInt(tempo)*getSpinnerInt(beat)*length - _pR[i*2][0], _pR[i*2+1][1]);
				}
				// Amplitude points for a step are built after its pitch points, so the linked
				// modes can read them.
				calcAmpPoints(i,length);
			}
			// detune is left with the sign from the last step; when it is negative, channel 0 gets
			// a zero-length point and channel 1 a point lasting the detune amount, both at
			// lastPositionValue, and detune ends positive.
			if( detune < 0){
				detune *= -1.0;
				es.points[0].add(0, lastPositionValue);
				es.points[1].add(detune, lastPositionValue);
			}

			// pad the shorter of pitch and amplitude envelope so both end together
			for( int i=0; i<NUM_CHANNEL; i++){
				int numPoint = points[i].size();
				int numPointA = ampPoints[i].size();
				double length = 0.0;
				double lengthA = 0.0;
				for( int k=0; k<numPoint; k++){
					length += points[i].getPoint(k)[0];
				}
				for( int k=0; k<numPointA; k++){
					lengthA += ampPoints[i].getPoint(k)[0];
				}
				System.out.println("env length " + i + " = " + length);
				System.out.println("amp length " + i + " = " + lengthA);
				// Example: pitch total 2.45 s against amplitude 2.4 s gives the amplitude list a
				// 0.05 s point; with equal totals the pitch list gets a zero-length point. Both
				// pads use lastPositionValue as the value.
				if( length > lengthA ){
					double d = length-lengthA;
					es.ampPoints[i].add(d,lastPositionValue);
				}else{
					double d = lengthA-length;
					es.points[i].add(d,lastPositionValue);
				}
			}
			// Nothing is queued here; the Gen button or beat() does that.
			es.updateEnvelope();
			es.envEditor.setPartitionLengths(oxp.getPartitionLengths());
			es.envEditor.repaint();
		}

	/**
	 * Builds one step of amplitude points per channel. Example: tempo 100, 4 beats and step length
	 * 0.25 give blockL 0.6 s, and anti-glitch 50 gives antiL 0.6 × 0.05 = 0.03 s.
	 */
	private void calcAmpPoints(int num, double l){
		double blockL = 60f/getSpinnerInt(tempo)*getSpinnerInt(beat)*l;
		double antiL = blockL*0.001*antiGlitchSlider.getValue();
		double amp = 0.7;

		for(int i=0; i<NUM_CHANNEL; i++){
			// Held steps are silent: two zero points that together fill the step.
			if(pulseCheck[num]){
				es.ampPoints[i].add(antiL,0.0);
				es.ampPoints[i].add(blockL-antiL,0.0);
				continue;
			}

			// Five points: hold at 0 for antiL, rise over antiL to the step's first pitch value,
			// move to its second value, then two antiL points at 0; 4 × antiL plus the middle span
			// make blockL.
			if(ampLink & antiGlitch){
				es.ampPoints[i].add(antiL,0);
				es.ampPoints[i].add(antiL,es.points[i].getPoint(num*2)[1]);
				es.ampPoints[i].add(blockL-(antiL*4),es.points[i].getPoint(num*2 +1)[1]);
				es.ampPoints[i].add(antiL,0);
				es.ampPoints[i].add(antiL,0);
			}else if(ampLink & !antiGlitch){
				// Durations and values are both those of this step's two pitch points.
				es.ampPoints[i].add(es.points[i].getPoint(num * 2)[0], es.points[i].getPoint(num * 2)[1]);
				es.ampPoints[i].add(es.points[i].getPoint(num * 2 +1)[0], es.points[i].getPoint(num * 2 +1)[1]);
			}else if(!ampLink & antiGlitch){
				// The same five-point fade with a fixed level of 0.7 in place of the pitch values.
				es.ampPoints[i].add(antiL,0);
				es.ampPoints[i].add(antiL,amp);
				es.ampPoints[i].add(blockL-(antiL*4),amp);
				es.ampPoints[i].add(antiL,0);
				es.ampPoints[i].add(antiL,0);
			}else if(!ampLink & !antiGlitch){
				// A plain 0.7 level for the whole step.
				es.ampPoints[i].add(antiL,amp);
				es.ampPoints[i].add(blockL-antiL,amp);
			}
		}
	}

	/**
	 * Returns semitones relative to note 0. Example: Major with random degree 4 gives 7; base -12;
	 * octave range 2 with a random octave of 1 adds 12, giving 7.
	 */
	private int calcNote(){
		int n = 0;
		int base = getSpinnerInt(baseToneSpinner);
		int octave = getSpinnerInt(octaveRangeSpinner);
		switch (seqBox.getSelectedIndex()){
			case 0: // ScaleRandom
				{
					int type = scaleBox.getSelectedIndex();
					int scaleLength = scaleNote[type].length;
					n = scaleNote[type][rand.nextInt(scaleLength)];
					n += base;
					if( octave>1)	n += (rand.nextInt(octave)*12);
				}
				break;
			case 1: // Forward
				n = seqNumbers[NoteForwardPointer++];
				n += base;
				if( octave>1)	n += (rand.nextInt(octave)*12);
				// Wraps after the last number, so 0 8 6 2 repeats every four notes.
				if(NoteForwardPointer>=seqNumbers.length)	NoteForwardPointer=0;
				break;
			case 2: // Select
				{
					int point = rand.nextInt(seqNumbers.length);
					n = seqNumbers[point];
					n += base;
					if( octave>1)	n += (rand.nextInt(octave)*12);
				}
				break;
		}

		return n;
	}

	/**
	 * Plays the whole sample once at the base-tone pitch for sampleLength/44100 × 2^(−base/12)
	 * seconds. Example: 88200 frames with base +12 give 2 × 0.5 = 1.0 s. Channel 1 is offset by
	 * det, up to 5% of that time.
	 */
	private void calcForwardEnvelope(boolean direction){
		for( int i=0; i<NUM_CHANNEL; i++){
			es.points[i].clear();
			es.ampPoints[i].clear();
		}

		int sl = ws[0].getSampleLength();
		int base = getSpinnerInt(baseToneSpinner);
		base *= -1;
		double playL = sl * (1/44100.0) * Math.pow(2, (double)base/12.0);
		es.envEditor.setMaxWorldX( playL);
		System.out.println(playL);

		double det = ((double)detuneSlider.getValue() * 0.0005) * playL;

		// Forward ramps 0 to 1 and reverse 1 to 0; in both, channel 1 holds its start value for
		// det before its ramp, so the two channels end together.
		if(direction){
			es.points[0].add( 0.0, 0.0);
			es.points[0].add( playL, 1.0);
			es.points[1].add( det, 0.0);
			es.points[1].add( playL-det, 1.0);
		}else{
			es.points[0].add( 0.0, 1.0);
			es.points[0].add( playL, 0.0);
			es.points[1].add( 0.0, 1.0);
			es.points[1].add( det, 1.0);
			es.points[1].add( playL-det, 0.0);
		}

		// Amplitude stays at 1 for the whole play time.
		for( int i=0; i<NUM_CHANNEL; i++){
			es.ampPoints[i].add( 0.0, 1.0);
			es.ampPoints[i].add( playL, 1.0);
		}
		es.updateEnvelope();
		es.envEditor.repaint();
	}

	/**
	 * playL is the fraction of the sample crossed in block seconds at this note: block × 44100 /
	 * sampleLength × 2^(note/12). Example: block 0.6 s, a 441000-frame sample and note 12 give 0.6
	 * × 44100 / 441000 × 2 = 0.12.
	 */
	private void calcScaledPoints(int num, double l){
		int note = calcNote();

		int s;
		int sl = ws[0].getSampleLength();
		double blockL = 60f/getSpinnerInt(tempo)*getSpinnerInt(beat)*l;
		double slope = (double)slopeSlider.getValue() * 0.005 * blockL;
		// Slopes under 1 ms are dropped to 0.
		if( slope < 0.001) slope = 0.0;

		{
			// Up to 2% of the step; the sign flips each step as described at the detune field.
			double det = (double)detuneSlider.getValue() * 0.0002 *blockL;
			if( detune < 0){
				detune = det;
			}else{
				detune = det*-1.0;
			}
		}

		double block = blockL - slope;
		double playL = (block * 44100.0 / sl * Math.pow(2, (double)note/12.0));
		int startPosition=0;

		// Steps switched off in the partition always hold.
		if (oxp.isOn(num)){
			s = selectEnvShape();
		}else{
			s = 0;
		}

		// Mountain mode chains steps from lastPositionValue: an up step that would pass 1 turns
		// down, a down step that would pass 0 turns up, and one that fits neither way holds.
		// Example: last 0.9 and playL 0.12: up would reach 1.02, so it goes down to 0.78.
		if( mountain){
			switch( s){
				case 1:
					if( lastPositionValue + playL > 1){	
						if( lastPositionValue - playL < 0)
							s = 0;
						else
							s = 2;
					}
					break;
				case 2:
					if( lastPositionValue - playL < 0){	
						if( lastPositionValue + playL > 1)
							s = 0;
						else
							s = 1;
					}
					break;
			}
			switch( s){
				case 0:
					// Held steps are marked for calcAmpPoints to silence and are labelled 0 in the
					// editor below.
					pulseCheck[num] = true;
					es.points[0].add( slope, lastPositionValue);
					es.points[0].add( block-detune, lastPositionValue);

					es.points[1].add( slope, lastPositionValue);
					es.points[1].add( block+detune, lastPositionValue );
					break;
				case 1:	// up
					es.points[0].add( slope, lastPositionValue);
					es.points[0].add( block-detune, lastPositionValue + playL);

					es.points[1].add( slope, lastPositionValue);
					es.points[1].add( block+detune, lastPositionValue + playL);

					lastPositionValue += playL;
					break;
				case 2:	// down
					es.points[0].add( slope, lastPositionValue);
					es.points[0].add( block-detune, lastPositionValue - playL);

					es.points[1].add( slope, lastPositionValue);
					es.points[1].add( block+detune, lastPositionValue - playL );
					lastPositionValue -= playL;
					break;
			}
		}else{
			// Scaled mode draws a new weighted start for each step instead of chaining from the
			// last end.
			startPosition = getStartPosition();
			double startPositionValue = (double)startPosition / tableData.length;
			switch( s){
				case 0:
					pulseCheck[num] = true;
					es.points[0].add( slope, startPositionValue);
					es.points[0].add( block-detune, startPositionValue);

					es.points[1].add( slope, startPositionValue);
					es.points[1].add( block+detune, startPositionValue );
					lv = startPositionValue;
					break;
				case 1:	// up
					// Moves the start down one table entry at a time until the ramp stays at or
					// under 1. Example: start 95 and playL 0.125: 0.95 down to 0.88 all overshoot,
					// and 0.87 reaches 0.995. Running below entry 0 sets playL to 1.0 and stops.
					while( startPositionValue + playL > 1){
						startPosition--;
						startPositionValue = (double)(startPosition) / tableData.length;
						if( startPosition<0){
							startPosition = 0;
							playL = 1.0;
							break;
						}
					}
					es.points[0].add( slope, startPositionValue);
					es.points[0].add( block-detune, startPositionValue + playL);

					es.points[1].add( slope, startPositionValue);
					es.points[1].add( block+detune, startPositionValue + playL);

					// lastPositionValue still moves by playL here, while lv records this step's
					// end value for the next getStartPosition draw.
					lastPositionValue += playL;
					lv = startPositionValue + playL;
					break;
				case 2:	// down
					// Mirror of the up case: the start moves up until the ramp stays at or above
					// 0, and reaching the last entry sets playL to 1.0.
					while( (startPositionValue - playL) < 0){
						startPosition++;
						startPositionValue = (double)startPosition / tableData.length;
						if( startPosition >= tableData.length){
							startPosition = tableData.length-1;
							playL = 1.0;
							break;
						}
					}
					es.points[0].add( slope, startPositionValue);
					es.points[0].add( block-detune, startPositionValue - playL);

					es.points[1].add( slope, startPositionValue);
					es.points[1].add( block+detune, startPositionValue - playL);
					lastPositionValue -= playL;
					lv = startPositionValue - playL;
					break;
			}
		}

		// Held steps are labelled 0 in the editor, the others with their note.
		if( pulseCheck[num]){
			envEditor.setSequenceNumbers( num, 0);
		}else{
			envEditor.setSequenceNumbers( num, note);
		}
	}

	/**
	 * Weighted draw: a random fraction of the total weight is walked through the running sums.
	 * Example: weights of 0.5 at entries 10 and 20 and a random 0.3 give threshold 0.3, passed at
	 * entry 10. The draw repeats while it lands on lv's value and more than one entry is non-zero;
	 * with all weights 0 it returns 0.
	 */
	private int getStartPosition(){
		boolean redraw = true;
		double v = 0;
		int position = 0;

		do{
			double sum = 0;
			double arrow = 0;
			int counter = 0;
			for( int i=0; i<tableData.length; i++){
				if( tableData[i] != 0){
					sum += tableData[i];
					counter++;
				}
			}
			if( counter<=1)	redraw = false;
			sum *= Math.random();
			for( int i=0; i<tableData.length; i++){
				arrow += tableData[i];
				if( sum < arrow){
					v = (double)i/tableData.length;
					position = i;
					break;
				}
			}
			if(v != lv)	redraw = false;
		}while(redraw);
		return position;
	}

	/**
	 * Picks shape 0 to 2 with odds from the sliders. Example: 30, 30, 30 sum to 90; a random 0.5
	 * gives 45, first exceeded by the running total 60, so shape 1. With all sliders at 0 it
	 * returns 0.
	 */
	private int selectEnvShape(){
		int sum = 0;
		double arrow = 0;
		for( int i=0; i<NUM_SHAPE; i++){
			sum += shapeOdds[i].getValue();
		}
		sum = (int)((double)sum*Math.random());
		for( int i=0; i<NUM_SHAPE; i++){
			arrow += (double)shapeOdds[i].getValue();
			if( sum < arrow)	return i;
		}
		return 0;
	}

	/**
	 * Unpitched step: a weighted table value is used directly as the position, and the step is
	 * labelled 0.
	 */
	private void calcOriginalPoints(int num, double l){
		double value = getTableValue();
		envEditor.setSequenceNumbers( num, 0);
		selectShape( num, value, l);
	}

	/**
	 * Same weighted draw as getStartPosition, but returns index/length instead of the index and
	 * sets the editor's Y range to 1.0 when an entry is found.
	 */
	private double getTableValue(){
		boolean redraw = true;
		double v = 0;
		do{
			double sum = 0;
			double arrow = 0;
			int counter = 0;
			for( int i=0; i<tableData.length; i++){
				if( tableData[i] != 0){
					sum += tableData[i];
					counter++;
				}
			}
			if( counter<=1)	redraw = false;
			sum *= Math.random();
			for( int i=0; i<tableData.length; i++){
				arrow += tableData[i];
				if( sum < arrow){
					v = (double)i/tableData.length;
					es.envEditor.setMaxWorldY(1.0);
					break;
				}
			}
			if(v != lv)	redraw = false;
		}while(redraw);
		return v;
	}

	/**
	 * Same weighted shape pick as selectEnvShape. If all odds are 0, the shape is 0, as there.
	 */
	private void selectShape( int num, double v, double l){
		int sum = 0;
		double arrow = 0;
		for( int i=0; i<NUM_SHAPE; i++){
			sum += shapeOdds[i].getValue();
		}
		if( sum == 0)	addPoints( num, 0, v, l);
		// With sum 0 the loop below never matches, because 0 < 0 is false, so the call above is
		// the only one; otherwise exactly one shape matches, since int(sum × random) is below the
		// total.
		sum = (int)((double)sum*Math.random());
		for( int i=0; i<NUM_SHAPE; i++){
			arrow += (double)shapeOdds[i].getValue();
			if( sum < arrow){	
				addPoints( num, i, v, l);
				break;
			}
		}
	}

	/**
	 * Durations follow calcScaledPoints, slope first and then block ∓ detune, but the value v
	 * comes straight from the table with no pitch scaling.
	 */
	private void addPoints(int num, int i, double v, double l){
		double blockL = 60f/getSpinnerInt(tempo)*getSpinnerInt(beat)*l;
		double slope = (double)slopeSlider.getValue() * 0.005 * blockL;
		double block = blockL - slope;
		{
			double det = (double)detuneSlider.getValue() * 0.0002 *blockL;
			if( detune < 0){
				detune = det;
			}else{
				detune = det*-1.0;
			}
		}

		// Off steps hold, whatever shape was drawn.
		if(!oxp.isOn(num))	i = 0;
		switch( i){
			case 0:
				pulseCheck[num] = true;
				es.points[0].add( slope, v);
				es.points[0].add( block-detune, v);
				es.points[1].add( slope, v);
				es.points[1].add( block+detune, v );
				break;
			// Starts at v and ends at the previous f-saw step's v, 0 for the first, then remembers
			// v.
			case 1: // f
				es.points[0].add( slope, v);
				es.points[0].add( block-detune, lfv);
				es.points[1].add( slope, v);
				es.points[1].add( block+detune, lfv );
				lfv = v;
				break;
			// Starts at the previous r-saw step's v, 0 for the first, ramps to v, then remembers
			// v.
			case 2: // r
				es.points[0].add( slope, lrv);
				es.points[0].add( block-detune, v);
				es.points[1].add( slope, lrv);
				es.points[1].add( block+detune, v );
				lrv = v;
				break;
		}
		lv = v;
	}

	/**
	 * Step count is beats × notes per beat, e.g. 4 × 4 = 16.
	 */
	public void updatePartition(){
		int numSteps = getSpinnerInt(beat)*getSpinnerInt(notePerBeat);
		oxp.resetPartition( numSteps);
	}

	/**
	 * Cleans the text to digits, spaces and a '-' that precedes a digit, collapses runs of spaces,
	 * drops a leading and a trailing space and parses the numbers. Empty input becomes "0". Text
	 * such as "1-2" survives the filter and makes parseInt throw.
	 */
	private void updateSeqNumbers(){
		// Example: "0  8 x-3 " filters to "0  8 -3 ", collapses to "0 8 -3" and parses to 0, 8,
		// -3.
		String seqText = seqNumberField.getText();
		String seqText2 = "";
		for( int i=0; i<seqText.length(); i++){
			char c = seqText.charAt(i);
			if( c == ' ' || Character.isDigit(c)){
				seqText2 +=c ;
			}else if( c == '-' && ((i < seqText.length()-1) && Character.isDigit(seqText.charAt(i+1)))){
				seqText2 +=c;
			}
		}
		if( seqText2.length() == 0) seqText2 = "0";
		String seqText3 = "";
		for( int i=0; i<seqText2.length() - 1; i++){
			if( seqText2.charAt(i) != ' ' || seqText2.charAt(i+1) != ' '){
				seqText3 +=seqText2.charAt(i);
			}
		}
		if( seqText2.length() == 0) seqText2 = "0";
		if( seqText2.charAt(seqText2.length() -1) != ' ')
			seqText3 +=seqText2.charAt(seqText2.length() -1);
		seqText3 = seqText3.trim();
		if( seqText3.length() == 0) seqText3 = "0";

		// Writes the cleaned text back, then counts the numbers as spaces plus one; the last
		// number has no space after it, so it is parsed after the loop.
		seqNumberField.setText(seqText3);
		int seqLength=0;
		for( int i=0; i<seqText3.length(); i++){
			if( seqText3.charAt(i) == ' ')	seqLength++;
		}
		if( seqText3.length()!= 0 ) seqLength++;
		seqNumbers = new int[seqLength];
		int counter = 0;
		String buffer = "";
		for( int i=0; i<seqText3.length(); i++){
			if( seqText3.charAt(i) == ' '){
				seqNumbers[counter] = Integer.parseInt(buffer);
				counter++;
				buffer = "";
			}else{
				buffer += seqText3.charAt(i);
			}
		}
		seqNumbers[counter] = Integer.parseInt(buffer);
		System.out.print("sequencer : ");
		for( int i=0; i<seqNumbers.length; i++){
			System.out.print(seqNumbers[i] + " ");
		}
		System.out.println();
	}

		/**
		 * One foreground colour for on and another for off; the loop button gets a third one while
		 * recording.
		 */
		void setButtonColor( JButton button, boolean b){
			if(b){
				button.setForeground(new Color(0,164,131));
			}else{
				button.setForeground(new Color(14,59,74));
			}
		}

		/**
		 * A new file is loaded into both ws units; the table editor is given each unit's data in
		 * turn and ends up showing channel 1's.
		 */
		public void itemStateChanged (ItemEvent e){
			if( e.getSource() == fileBox & e.getStateChange() == ItemEvent.SELECTED){
				for( int i=0; i<NUM_CHANNEL; i++){
					es.ws[i].replaceSample( path, (String)fileBox.getSelectedItem());
					wte.setWaveData( ws[i].getShortData());
				}
			}else if( e.getSource() == envTypeBox & e.getStateChange() == ItemEvent.SELECTED){
				checkEnvTypeBox();
			}else if( e.getSource() == seqBox & e.getStateChange() == ItemEvent.SELECTED){
				checkSeqTypeBox();
			}
		}

		/**
		 * Random modes 0 and 3 take no typed numbers, so the field is disabled there; every mode
		 * re-checks the env-type controls.
		 */
		private void checkSeqTypeBox(){
			switch ( seqBox.getSelectedIndex()){
				case 0:
				case 3:
					seqNumberField.setEnabled(false);
					envTypeBox.setEnabled(true);
					checkEnvTypeBox();
					break;
				default:
					seqNumberField.setEnabled(true);
					envTypeBox.setEnabled(true);
					checkEnvTypeBox();
			}
		}

		/**
		 * ORIGINAL uses no pitch controls; SCALED and MOUNTAIN use base, octave range and scale;
		 * FORWARD and REVERSE use only the base tone, which sets their play time.
		 */
		private void checkEnvTypeBox(){
			switch (envTypeBox.getSelectedIndex()){
				case 0:
					setEnvComsEnable(false, false, false);
					break;
				case 1:
					setEnvComsEnable(true, true, true);
					break;
				case 2:
					setEnvComsEnable(true, true, true);
					break;
				case 3:
					setEnvComsEnable(true, false, false);
					break;
				case 4:
					setEnvComsEnable(true, false, false);
					break;
			}
		}

		private void setEnvComsEnable(boolean base, boolean range, boolean scale){
			baseToneSpinner.setEnabled(base);
			octaveRangeSpinner.setEnabled(range);
			scaleBox.setEnabled(scale);
		}

		public Component createFieldPanel(Component c, JTextField f){
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add(c, BorderLayout.CENTER);
			p.add(f, BorderLayout.EAST);
			return p;
		}

		public Component createFieldPanel(String s, Component c, JTextField f){
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add(c, BorderLayout.CENTER);
			p.add(f, BorderLayout.EAST);
			JLabel label = new JLabel(s);
			label.setPreferredSize(new Dimension(45,30));
			p.add(label, BorderLayout.WEST);
			return p;
		}

		public JPanel createLabelComponent(String s, Component c){
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add(new JLabel(s), BorderLayout.WEST);
			p.add(c, BorderLayout.CENTER);
			return p;
		}

		public JPanel createLabelComponent(String s, Component c, int x, int y){
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			JLabel label = new JLabel(s);
			label.setPreferredSize(new Dimension(x,y));
			p.add(label, BorderLayout.WEST);
			p.add(c, BorderLayout.CENTER);
			return p;
		}

		public void createBorder(JPanel p, String s){
			p.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(s),
				BorderFactory.createEmptyBorder(2,2,2,2)));
		}

		/**
		 * Tempo is read whenever envelopes are built, so a change here takes effect at the next
		 * generation.
		 */
		public void stateChanged(ChangeEvent e){
			if( e.getSource() == tempo){

			}else if( e.getSource() == beat){
				updatePartition();
			}else if( e.getSource() == notePerBeat){
				updatePartition();
			}else if( e.getSource() == slopeSlider){
				slopeField.setText(Integer.toString(slopeSlider.getValue()));
			}else if( e.getSource() == detuneSlider){
				detuneField.setText(Integer.toString(detuneSlider.getValue()));
			}else if( e.getSource() == antiGlitchSlider){
				antiGlitchField.setText(Integer.toString(antiGlitchSlider.getValue()));

			}else if( e.getSource() == midiInputASlider){
				// v × 0.007874 is about v/127, so 64 gives 0.504; mL glides there over its time
				// setting and moves one end of every channel's range.
				int v = midiInputASlider.getValue();
				midiInputAField.setText(Integer.toString(v));
				for( int i=0; i<NUM_CHANNEL; i++){
					mL.input.set(v*0.007874);
				}
			}else if( e.getSource() == midiInputBSlider){
				int v = midiInputBSlider.getValue();
				midiInputBField.setText(Integer.toString(v));
				for( int i=0; i<NUM_CHANNEL; i++){
					mR.input.set(v*0.007874);
				}

			}
			for( int i=0; i<NUM_SHAPE; i++){
				if( e.getSource() == shapeOdds[i]){
					shapeOddsField[i].setText(Integer.toString(shapeOdds[i].getValue()));
				}
			}
		}

		/**
		 * Enter in the sequence field re-parses it; Enter in the time field sets both lag times,
		 * and text that is not a number makes parseDouble throw.
		 */
		public void actionPerformed(ActionEvent e){
			if( e.getSource() == seqNumberField ){
				updateSeqNumbers();
			}else if( e.getSource() == midiInputTimeField ){
				mL.time.set(Double.parseDouble(midiInputTimeField.getText()));
				mR.time.set(Double.parseDouble(midiInputTimeField.getText()));
			}
		}

		public void mouseClicked( MouseEvent e){
			if( e.getSource() == loopButton ){
				if( e.isControlDown() ){
					// Ctrl-click records two bars at 44100 Hz: tempo 100 and 4 beats give 2.4 s,
					// so 105840 frames per bar and 211680 in all. Holding Shift as well splits the
					// file by step.
					int frame = (int)(44100.0*(60.0/getSpinnerInt(gui.tempo)*getSpinnerInt(gui.beat)))*2;
					System.out.println("rec : "+frame);
					SimpleRecord rec = new SimpleRecord();
					if( e.isShiftDown() ){
						rec.div = true;
					}
					// The recorder and the envelope loop both start at now+1, so the file begins
					// at the start of the loop.
					int now = Synth.getTickCount();
					rec.start( now+1, frame);
					if( looping ){
						stopEnvelope();
					}else{
						looping = true;
					}
					loopEnvelope( now+1);
					loopButton.setForeground(new Color(180,59,74));
				}else{
					// Turning looping on queues nothing here, since beat() queues the next pass;
					// turning it off clears the queues at once.
					looping = !looping;
					setButtonColor(loopButton, looping);
					if( !looping ){
						stopEnvelope();
					}
				}
			}else if( e.getSource() == rbutton ){
				// Gen builds a new pattern; while looping, beat() plays it at the next pass,
				// otherwise it plays at once.
				createEnvelope();
				standby = true;
				if( !looping )	es.queueEnvelope();
			}else if( e.getSource() == panLinkButton ){
				// While on, the pan follows channel 0's player output; turning it off restores the
				// 0.5 centre.
				panLink = !panLink;
				setButtonColor(panLinkButton, panLink);
				if( panLink ){
					panCurcuit.connectPan( player[0].output);
				}else{
					panCurcuit.disconnectPan();
				}
			}else if( e.getSource() == ampLinkButton ){
				ampLink = !ampLink;
				setButtonColor(ampLinkButton, ampLink);
			}else if( e.getSource() == loopUpdateButton ){
				loopUpdate = !loopUpdate;
				setButtonColor(loopUpdateButton, loopUpdate);
			}else if( e.getSource() == antiGlitchButton ){
				antiGlitch = !antiGlitch;
				setButtonColor(antiGlitchButton, antiGlitch);
			}else if( e.getSource() == changeDirButton ){
				// Selecting the chosen file name after the refill fires itemStateChanged, which
				// loads that file into both channels.
				if( CHANGING ) return;
				JFileChooser fc = new JFileChooser( path);
				fc.updateUI();
				int returnVal = fc.showDialog(this, "\ufffdI\ufffd\ufffd");
				if( returnVal == JFileChooser.APPROVE_OPTION ){
					CHANGING = true;
					path = fc.getCurrentDirectory();
					entryFileNames();
					fileBox.setSelectedItem( fc.getSelectedFile().getName() );
					CHANGING = false;
				}
			}else if( e.getSource() == exportButton ){
				// Export and import hand the whole storage table to UtilClass; a null read leaves
				// every setting as it is.
				UtilClass.writeObject("./Project", getAllStorage(), this);
			}else if( e.getSource() == importButton ){
				Hashtable hash = (Hashtable)UtilClass.readObject("./Project", this);
				if(hash != null)	restoreAllStorage(hash);
			}
		}

		public void mousePressed( MouseEvent e){}
		public void mouseReleased( MouseEvent e){}
		public void mouseEntered( MouseEvent e){}
		public void mouseExited( MouseEvent e){}

	// end of E_SHAPE_GUI
	}

	/**
	 * Records the unit's two outputs into a stereo sample from a given tick; a polling thread
	 * writes WAV files under ./export once enough frames have moved.
	 */
	class SimpleRecord implements Runnable{
		Thread th;
		SampleWriter_16F2 sampleWriter;
		SynthSample sample;
		int NUM_CHANNELS = 2;
		int numFrames, numSamples;
		boolean div;
		int move = 0;

		public SimpleRecord(){}
		/**
		 * record must run before the thread starts, because run polls sampleWriter.
		 */
		void start( int time, int frame){
			move = 0;
			record(time, frame);
			th =new Thread(this);
			th.start();
		}

		void record( int time, int frame){
			numFrames = frame;
			numSamples = frame*NUM_CHANNELS;
			sampleWriter = new SampleWriter_16F2();
			// The sample holds 100 frames more than are written out.
			sample = new SynthSample(frame + 100, NUM_CHANNELS);
			output[0].connect( 0, sampleWriter.input, 0);
			output[1].connect( 0, sampleWriter.input, 1);
			sampleWriter.start(time);
			sampleWriter.samplePort.queue( sample);
			sample.clear();
		}

		boolean checkOut(){
			move = sampleWriter.samplePort.getNumFramesMoved();
			// Fires once more than numFrames frames have moved; until then checkOut returns false
			// and run keeps polling.
			if( move > numFrames ){
				String fname = (String)gui.fileBox.getSelectedItem();
				// Output names use the selected sample's name without a lower-case .wav ending.
				if( fname.endsWith(".wav")){
					fname = fname.substring(0,fname.length() - 4);
				}
				short[] data = new short[numSamples];
				File dir = new File("./export/");
				if(!dir.exists()) dir.mkdir();
				// All frames are read into data before any file is written, so writeOutWave
				// clearing sample does not affect the later step files.
				sample.read( 0, data, 0, numFrames);
				if( div){
					int numDiv = gui.oxp.getNumStep();
					int index = 0;
					String path = "./export/" + fname + "/";
					File dir2 = new File(path);
					if(!dir2.exists()) dir2.mkdir();
					// The suffix character starts one above char 64 and steps up until no file
					// with that suffix exists in any of four extension spellings, so earlier takes
					// are kept.
					char c = 64;
					boolean exist = true;
					while( exist == true ){
						c++;
						exist = new File( path + fname + "_" + c +"_1.wav" ).exists() | new File( path + fname + "_" + c +"_1.wave" ).exists() | new File( path + fname + "_" + c +"_1.WAV" ).exists() | new File( path + fname + "_" + c +"_1.WAVE" ).exists();
					}
					// Each step becomes fname_c_1.wav, fname_c_2.wav and so on in partition order,
					// cut from consecutive runs of data.
					for( int i=0; i<numDiv; i++){
						// Interleaved stereo, so each step takes frames*2 shorts. The steps are cut
						// from the first of the two bars recorded (numFrames/2 frames a bar).
						int size = (int)(numFrames/2 * gui.oxp.getStepLength(i))*2;
						short[] sdata = new short[size];
						for( int k=0; k<size; k++){
							sdata[k] = data[index + k];
						}
						File f = new File(path + fname + "_" + c + "_" + (i+1) + ".wav");
						writeOutWave( sdata, f);
						index += size;
					}
					return true;
				}
				short[] sdata = new short[numSamples];
				for( int i=0; i<numSamples; i++){
					sdata[i] = data[i];
				}
				char c = 64;
				boolean exist = true;
				while( exist == true ){
					c++;
					exist = new File( "./export/" + fname + "_" + c +".wav" ).exists() | new File( "./export/" + fname + "_" + c +".wave" ).exists() | new File( "./export/" + fname + "_" + c +".WAV" ).exists() | new File( "./export/" + fname + "_" + c +".WAVE" ).exists();
				}
				File f = new File("./export/" + fname + "_" + c + ".wav");
				writeOutWave( sdata, f);
				return true;
			}
			return false;
		}

		/**
		 * Writes 16-bit interleaved stereo at 44100 Hz; an I/O error prints its stack trace and is
		 * not rethrown.
		 */
		private void writeOutWave(short[] sdata, File f){
			try{
				RandomAccessFile outputStream = new RandomAccessFile( f, "rw" );
				WAVFileWriter writer = new WAVFileWriter( outputStream );
				writer.write( sdata, NUM_CHANNELS, 44100);
				outputStream.close();
				sample = null;
			}catch (FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}
		}

		/**
		 * Polls every 50 ms. When the file is written, looping stops, the writer is deleted and the
		 * loop button is reset from this thread.
		 */
		public void run(){
			boolean run = true;
			do{
				try{
					Thread.sleep(50);
					// checkOut returning true ends the loop once the file is written; an interrupt
					// is caught and polling goes on.
					run = !checkOut();
					if(!run){
						looping = false;
						gui.setButtonColor( gui.loopButton, looping);
						stopEnvelope();
						sampleWriter.delete();
						break;
					}
				}catch(InterruptedException e){}
			}while(run);
		}
	}

	/**
	 * One preset slot: Shift-click stores the envelope part, Alt-click the effector part,
	 * Ctrl-click everything, and a plain click loads. state 0 to 3 picks the colour for empty,
	 * envelope, effector and all.
	 */
	class StorageButton extends JComponent implements MouseListener{
		private static final long serialVersionUID = 1L;
		int width, height;
		int state = 0;
		Hashtable hash;
		Color[] stateColor = {new Color(255,200,230,80), new Color(120,230,80,80), new Color(80,120,230,80), new Color(255,60,30,80)};

		public StorageButton(int w, int h){
			hash = new Hashtable();
			width = w;
			height = h;
			setPreferredSize(new Dimension(w,h));
			setBackground( stateColor[0]);
			addMouseListener(this);
		}
		public void paint( Graphics g){
			setBackground( stateColor[state]);
			g.clearRect(0,0,width,height);
			g.setColor(stateColor[state]);
			g.fillRect(0,0,width,height);
			// The outline uses the same colour with 70 more alpha, e.g. 80 + 70 = 150.
			g.setColor(new Color(stateColor[state].getRed(),stateColor[state].getGreen(),stateColor[state].getBlue(),stateColor[state].getAlpha()+70));
			g.drawRect(2,2,width-5,height-5);
		}

		public void mouseClicked( MouseEvent e){
			if( e.isShiftDown() ){
				state = 1;
				// Each store clears the slot first, so it holds one part only and load() finds
				// that one.
				if(!hash.isEmpty())	hash.clear();
				hash.put("envelope", E_SHAPE.this.getEnvelopeStorage());
			}else if( e.isAltDown() ){
				state = 2;
				if(!hash.isEmpty())	hash.clear();
				hash.put("effector", E_SHAPE.this.getEffectorStorage());
			}else if( e.isControlDown() ){
				state = 3;
				if(!hash.isEmpty())	hash.clear();
				hash.put("all", E_SHAPE.this.getStorage());
			}else{
				load();
			}
			repaint();
		}
		/**
		 * Checks all, then envelope, then effector; an empty slot restores nothing and keeps its
		 * state.
		 */
		public void load(){
			if( hash.get("all") != null ){	
				state = 3;
				E_SHAPE.this.restore( (Hashtable)hash.get("all"));
			}else if( hash.get("envelope") != null ){	
				state = 1;
				E_SHAPE.this.restoreEnvelopeStorage( (Hashtable)hash.get("envelope"));
			}else if( hash.get("effector") != null ){	
				state = 2;
				E_SHAPE.this.restoreEffectorStorage( (Hashtable)hash.get("effector"));
			}
		}
		public Hashtable getHash(){
			return hash;
		}
		public void setHash(Hashtable hash){
			this.hash = hash;
		}
		public void mousePressed( MouseEvent e){}
		public void mouseReleased( MouseEvent e){}
		public void mouseEntered( MouseEvent e){}
		public void mouseExited( MouseEvent e){}

	// end of StorageButton
	}

	/**
	 * Draws the current sample as a waveform with the table weights as vertical bars over it;
	 * clicks and drags set weights in 0 to 1 straight into the array it was given.
	 */
	class WaveTableEditor extends JComponent implements MouseListener, MouseMotionListener{
		private static final long serialVersionUID = 1L;
		double[] tableData;
		short[] waveData;
		int width, height;
		int step,inPoint,outPoint;
		float step_w ;
		boolean valueNavi = true;
		Color waveColor = Color.LIGHT_GRAY;
		int px;
		double py;
		int ptx, pty;

		public WaveTableEditor(){	this(100,50,16);}
		public WaveTableEditor(int w, int h, int step){	this(w,h,new double[step]);}
		public WaveTableEditor(double[] data){	this(100,50,data);}

		/**
		 * step is the number of entries and step_w the pixel width of each, 450/100 = 4.5 in the
		 * GUI.
		 */
		public WaveTableEditor(int w, int h, double[] data){
			tableData = data;
			width = w;
			height = h;
			inPoint = 0;
			outPoint =127;
			step = data.length;
			step_w = (float)width/step;
			setBackground(Color.black);
			addMouseListener( this );
			addMouseMotionListener(this);
			setPreferredSize(new Dimension(w,h));
		}

		public void paint(Graphics g){
			g.clearRect(0, 0, width, height);
			int in = (int)(inPoint * width * 0.00781);
			int out = (int)(outPoint * width * 0.00781);
			if(waveData != null){
				int waveLength = waveData.length;
				// Downsamples to one line per pixel column; with fewer samples than pixels,
				// interval is 0 and every column shows sample 0.
				int interval = waveLength / width;
				for( int i=0; i<width; i++){
				if(i < in | out < i){
					g.setColor( waveColor );
				}else{
					g.setColor( waveColor );
				}
				// 1.52e-05 is about 1/65536, so a full-scale sample of 32767 reaches about half
				// the height: 39 px in an 80 px editor.
				int value = (int)(waveData[interval*i] * height * 1.52e-05);
				g.drawLine(i, height/2 + value, i, height/2 );
				}
			}
			for( int i=0; i<step; i++){
				if( tableData[i] != 0){
					g.setColor( new Color(20,30,120));
					// Bars start at one step width even for tiny weights: with step_w 4.5 and
					// height 80, weight 0.5 gives 4.5 + 0.5 × 75.5 = 42 px. The label keeps at
					// most four characters, e.g. 0.53 for 0.5375.
					int hh = (int)(step_w + tableData[i] * (height - step_w ));
					g.drawLine((int)(step_w * i), height-hh, (int)(step_w * i), height-1);
					if(valueNavi){
						g.setColor( new Color(120,10,30));
						String s = Double.toString(tableData[i]);
						if(s.length() > 4 ) s = s.substring(0,4);
						g.drawString( s, (int)(step_w * i), height-hh);
					}
				}
			}
		}

		/**
		 * Stores the range in ascending order whichever way it is given.
		 */
		public void setRange(int in, int out){
			if( in < out){
				inPoint = in;
				outPoint = out;
			}else{
				inPoint = out;
				outPoint = in;
			}
		}

		public void setWaveData(short[] wave){
			waveData = wave;
			repaint();
		}

		public void setValue(float v){
			for( int i=0; i<tableData.length; i++)
				tableData[i] = v;
		}

		public void setValue(int id, float v){
			tableData[id] = v;
		}

		/**
		 * Indices past the end wrap, so with 100 entries, 105 reads entry 5.
		 */
		public double getTableValue(int id){
			if(tableData.length <= id) return tableData[(id%tableData.length)];
			return tableData[id];
		}

		public double[] getTableData(){
			return tableData;
		}

		public void setTableData(double[] d){
			tableData = d;
			repaint();
		}

		/**
		 * Copies the first weight into the last entry.
		 */
		public void addGuardPoint(){
			tableData[tableData.length-1] = tableData[0];
		}

		public void setNavi(boolean b){
			valueNavi = b;
		}

		public void setTableWidth(int w){
			width = w;
			step_w = (float)width/step;
			setPreferredSize(new Dimension(width,height));
			repaint();
		}

		public int getTableWidth(){
			return width;
		}

		/**
		 * Resizes the table to step entries, keeping the overlapping weights and zero-filling the
		 * rest; the editor then holds the new array rather than the one it was built with.
		 */
		public void setNumStep(int step){
			this.step = step;
			step_w = (float)width/step;
			double[] tempData = new double[step];
			if(step < tableData.length){
				for( int i=0; i<step; i++){
					tempData[i] = tableData[i];
				}
			}else{
				for( int i=0; i<tableData.length; i++){
					tempData[i] = tableData[i];
				}
			}
			tableData = tempData;
			repaint();
		}

		/**
		 * A press sets the entry under the cursor from its height: y 20 in an 80 px editor gives
		 * (80 − 20)/80 = 0.75, above the top gives 1 and below the bottom 0. It also sets the
		 * anchors for Shift-lines (px, py) and drags (ptx, pty in pixels).
		 */
		public void mousePressed( MouseEvent event){
			int id = (int)( event.getX() / step_w);
			if( id <= 0 ) id = 0;
			else if( step <= id ) id = step - 1;
			px = id;
			if( event.getY() < 0){
				tableData[id] = 1.0;
			}else if( height < event.getY()){
				tableData[id] = 0.0;
			}else{
				tableData[id] = (double)( height - event.getY()) / height;
			}
			py = tableData[id];
			repaint();
			ptx = id;
			pty = height - event.getY();
		}

		/**
		 * With Shift held, draws a straight line of weights from the pressed entry to the released
		 * one: 0.2 at entry 10 to 0.6 at 14 steps by 0.1, giving 0.3, 0.4, 0.5, 0.6. When both are
		 * the same entry only that entry is set. Without Shift the drag anchor is reset.
		 */
		public void mouseReleased( MouseEvent e){
			if( e.isShiftDown() ){
				int tx = (int)( e.getX() / step_w);
				if( tx <= 0 ) tx = 0;
				else if( step <= tx ) tx = step - 1;
				double ty =0;
				if( e.getY() < 0){
					ty = 1.0;
				}else if( height < e.getY()){
					ty = 0.0;
				}else{
					ty = (double)( height - e.getY()) / (double)height;
				}
				if( tx < px ){
					int temp = tx; double tempb = ty;
					tx = px; ty = py;
					px = temp; py = tempb;
				}
				int length = tx - px;
				double add = (ty - py)/(double)length;

				tableData[px] = py;
				double addsum =0;
				for( int i=px+1; i<=tx; i++){
					addsum += add;
					tableData[i] = py + addsum;
				}
				repaint();
			}else{
				ptx = 0; pty = 0;
			}
		}

		/**
		 * Example: anchor at entry 10 and 40 px, dragged to entry 12 and 60 px in an 80 px editor:
		 * add is 10 px per entry, so entries 10 and 11 get 0.5 and 0.625, clamped to 0 to 1, and
		 * entry 12 becomes the next anchor.
		 */
		public void mouseDragged( MouseEvent event){
			if( !event.isShiftDown() ){
				int tx = (int)( event.getX() / step_w);
				if( tx <= 0) tx = 0;
				else if( step <= tx) tx = step - 1;
				int ty = height - event.getY();
				boolean moveAnchor = true;
				// The drag fills from the last point toward the cursor. moveAnchor records whether the
				// anchor should move to the cursor afterwards.
				if( tx < ptx){
					int tempx = tx; int tempy = ty;
					tx = ptx; ty = pty;
					ptx = tempx; pty = tempy;
					moveAnchor = false;
				}
				int length = tx - ptx;
				double add = (ty-pty)/(double)length;
	
				for( int i=0; i<length; i++){
					double value = (pty+(add*i))/height;
					if(value < 0){
						value = 0;
					}else if( 1 < value){
						value = 1;
					}
					tableData[ptx+i] = value;
				}
				if(moveAnchor){
					ptx = tx; pty = ty;
				}
				repaint();
			}
		}
		public void mouseClicked( MouseEvent event){}
		public void mouseEntered( MouseEvent event){}
		public void mouseExited( MouseEvent event){}
		public void mouseMoved( MouseEvent event){}

		public void showFrame(){
			final JFrame f = new JFrame();
			f.getContentPane().add(this);
			f.setSize(new Dimension(width,height + 20));
			f.setVisible(true);
		}

	// end of WaveTableEditor
	}

	/**
	 * Accepts folders and files whose extension is wav, aif or aiff in any case; names with no
	 * extension are rejected.
	 */
	class SoundFileFilter extends FileFilter{
		public boolean accept(File f){
			if (f.isDirectory()){
				return true;
			}
			
			String extension = getExtension(f);
			if (extension != null){
			if(! (extension.equals("wav") || extension.equals("aif") || extension.equals("aiff")) ){
					return false;
			}
			
			return true;
			}
			
			return false;
		}
			
		public String getDescription(){
			return "Just Sound File .wav .aiff";
		}
			
		/**
		 * The extension is the text after the last dot, lower-cased; a dot at the start or end
		 * gives none, so .wav and Cloud. have no extension.
		 */
		String getExtension(File f){
			String ext = null;
			String s = f.getName();
			int i = s.lastIndexOf('.');
			
			if (i > 0 &&  i < s.length() - 1) {
				ext = s.substring(i+1).toLowerCase();
			}
			return ext;
		}
	}

	/**
	 * Maps its input x into the range of its two levels: output = x × (max − min) + min. Example:
	 * levels 0.2 and 0.8 with x 0.5 give 0.5 × 0.6 + 0.2 = 0.5; swapping the levels gives the same
	 * result, since only max and min are used.
	 */
	class MidiInputCircuit extends SynthNote {
		LinearLag inputA,inputB;
		MaximumUnit maxUnit;
		MinimumUnit minUnit;
		MultiplyUnit mlt, mltMinus; 
		AddUnit add, addMinus;
		SynthInput input;
		SynthOutput output;
		double CONTROL_TIME = 0;

		public MidiInputCircuit(){

			add( inputA = new LinearLag() );
			add( inputB = new LinearLag() );
			add( maxUnit = new MaximumUnit() );
			add( minUnit = new MinimumUnit() );
			add( mlt = new MultiplyUnit());
			add( mltMinus = new MultiplyUnit());
			add( add = new AddUnit() );
			add( addMinus = new AddUnit() );

			addPort( input = mlt.inputA );
			addPort( output = add.output);

			inputA.output.connect( 0, maxUnit.inputA, 0);
			inputB.output.connect( 0, maxUnit.inputB, 0);
			inputA.output.connect( 0, minUnit.inputA, 0);
			inputB.output.connect( 0, minUnit.inputB, 0);
			minUnit.output.connect( 0, mltMinus.inputA, 0);
			minUnit.output.connect( 0, add.inputB, 0);
			mltMinus.output.connect( 0, addMinus.inputB, 0);
			// mltMinus negates min, so addMinus yields max − min, which scales the input before
			// min is added back.
			mltMinus.inputB.set( -1.0);
			maxUnit.output.connect( 0, addMinus.inputA, 0);
			addMinus.output.connect( 0, mlt.inputB, 0);
			mlt.output.connect( 0, add.inputA, 0);

			// The internal levels start at 1 and 0 with no glide; the outer constructor also
			// connects mL and mR to the max and min units.
			inputA.time.set( CONTROL_TIME );
			inputB.time.set( CONTROL_TIME );
			inputA.input.set( 1.0 );
			inputB.input.set( 0.0 );
		}
	// end of MidiInputCircuit
	}

	/**
	 * Linear pan: left = in0 × (1 − p) and right = in1 × p, where p is set on mlt.inputB and
	 * mltR.inputA. Example: p 0.25 gives left × 0.75 and right × 0.25; p 0.5 gives both × 0.5.
	 */
	class PanCircuit extends SynthNote{
		SynthInput input[];
		SynthOutput output[];
		MultiplyUnit mlt, mltL,  mltR;
		AddUnit add;
		int NUM_CHANNEL = 2;
		public PanCircuit(){
			super();
			input = new SynthInput[NUM_CHANNEL];
			output = new SynthOutput[NUM_CHANNEL];

			add( mlt = new MultiplyUnit() );
			add( mltL = new MultiplyUnit() );
			add( mltR = new MultiplyUnit() );
			add( add = new AddUnit() );

			mlt.inputA.set(-1.0);
			add.inputA.set(1.0);
			mlt.output.connect( add.inputB );
			add.output.connect( mltL.inputA );

			output[ 0] = mltL.output;
			output[ 1] = mltR.output;
			initPan(0.5);
		}

		void initPan( double d){
			mlt.inputB.set( d );
			mltR.inputA.set( d );
		}

		public void connectInput(SynthOutput[] out){
			out[0].connect(mltL.inputB);
			out[1].connect(mltR.inputB);
		}

		/**
		 * Drives p from a signal instead of the fixed value; disconnectPan removes that signal and
		 * restores 0.5.
		 */
		public void connectPan(SynthOutput out){
			out.connect(mlt.inputB);
			out.connect(mltR.inputA);
		}

		public void disconnectPan( ){
			mlt.inputB.disconnect();
			mltR.inputA.disconnect();
			initPan( 0.5);
		}

		public SynthOutput[] getOutput() { return output; }
	// end of PanCircuit
	}
}
