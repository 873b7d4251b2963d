/*
 * Builds a four-tab settings window whose controls take their starting values from the live
 * settings once, when the window is built, and write back through listeners when used. The check
 * boxes share one listener that tells them apart by event source. Text fields parse their text
 * only when fired, so fields that belong together (tempo, font sizes) are parsed and applied as
 * one group. Sound-tab rows map to samplers by index, and the WAV buttons send a chosen file
 * either to that sampler or to a keyword's sample path.
 */
package pcode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * 設定ウィンドウ
 * 
 * Each control writes straight into the running settings (Configration, Sequencer, Screen,
 * SoundEffect); nothing is saved. Text fields apply on Enter or with their Set button.
 */
public class GUI extends JFrame {
	private static final long serialVersionUID = 1L;

	Code code;

	// Option
	JCheckBox drawLineBox, lockOnBox, spaceAssistBox, syncColorLevelBox, aboutCenterBox,
			dumpKeyCodeBox, autoDemoplayBox, alphaScreenBox;
	JTextField lockOnTimeField;

	// Screen
	JTextField bpmField, beatsField, notesField;
	JButton tempoButton;
	JTextField framerateField;
	JButton framerateButton;
	JComboBox screenSizeBox;
	JCheckBox fullScreenBox;
	JTextField largeFontField, middleFontField, smallFontField;
	JButton fontButton;

	// Sound: one row per Configration.SENames entry, the typing sound last
	JTextField[] seLevelFields;
	JButton[] seFileButtons;

	// Sample
	JTextField sampleKeyField;
	JButton sampleFileButton;

	/**
	 * Each create method both builds its tab and assigns the fields its own listeners read, so no
	 * listener depends on another tab being built first.
	 */
	public GUI(Code code) {
		super("Setting");
		this.code = code;

		JTabbedPane tab = new JTabbedPane();
		tab.addTab("Option", createOptionPanel());
		tab.addTab("Screen", createScreenPanel());
		tab.addTab("Sound", createSoundPanel());
		tab.addTab("Sample", createSamplePanel());
		this.getContentPane().add(tab);
	}

	private JPanel createOptionPanel() {
		// One listener serves all eight boxes and compares the event source with each field by
		// identity; the last box writes to the Code instance, not to Configration.
		ItemListener l = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object s = e.getSource();
				// SELECTED gives true; DESELECTED sets the option back to false.
				boolean b = (e.getStateChange() == ItemEvent.SELECTED);
				if (s == drawLineBox) Configration.drawLineOption = b;
				else if (s == lockOnBox) Configration.lockOnOption = b;
				else if (s == spaceAssistBox) Configration.spaceAssistOption = b;
				else if (s == syncColorLevelBox) Configration.syncColorLevelOption = b;
				else if (s == aboutCenterBox) Configration.aboutCenterOption = b;
				else if (s == dumpKeyCodeBox) Configration.dumpKeyCodeOption = b;
				else if (s == autoDemoplayBox) Configration.autoDemoplayOption = b;
				else if (s == alphaScreenBox) code.alphaScreen = b;
			}
		};

		// Zero rows lets the grid grow to as many two-column rows as the boxes and the lock-on row
		// need.
		JPanel p = new JPanel(new GridLayout(0, 2));
		p.add(drawLineBox = createCheckBox("draw line", Configration.drawLineOption, l));
		p.add(lockOnBox = createCheckBox("lock on", Configration.lockOnOption, l));
		p.add(spaceAssistBox = createCheckBox("space assist", Configration.spaceAssistOption, l));
		p.add(syncColorLevelBox = createCheckBox("sync color level", Configration.syncColorLevelOption, l));
		p.add(aboutCenterBox = createCheckBox("about center", Configration.aboutCenterOption, l));
		p.add(dumpKeyCodeBox = createCheckBox("dump key code", Configration.dumpKeyCodeOption, l));
		p.add(autoDemoplayBox = createCheckBox("auto demoplay", Configration.autoDemoplayOption, l));
		p.add(alphaScreenBox = createCheckBox("alpha screen", code.alphaScreen, l));

		// Applied only on Enter; text that is not an integer makes parseInt throw, and lockOnTime
		// keeps its old value.
		lockOnTimeField = new JTextField(Integer.toString(Configration.lockOnTime), 5);
		lockOnTimeField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Configration.lockOnTime = Integer.parseInt(lockOnTimeField.getText().trim());
			}
		});
		p.add(createRow("lock on time", lockOnTimeField, null));

		// At NORTH of a BorderLayout the grid keeps its preferred height instead of stretching its
		// rows over the whole tab.
		JPanel op = new JPanel(new BorderLayout());
		op.add(p, BorderLayout.NORTH);
		return op;
	}

	private JPanel createScreenPanel() {
		// tempo
		bpmField = new JTextField(Float.toString(Sequencer.bpm()), 5);
		// Beats and notes per beat are shown truncated to integers, the same form the tempo
		// listener parses back.
		beatsField = new JTextField(Integer.toString((int) Sequencer.beats()), 3);
		notesField = new JTextField(Integer.toString((int) Sequencer.notes()), 3);
		tempoButton = new JButton("Set");
		// All three fields are parsed before updateSequencer runs, so one bad entry stops the
		// whole change and nothing is half-applied; Enter in any of the fields and the Set button
		// run the same code.
		ActionListener tempo = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				float bpm = Float.parseFloat(bpmField.getText().trim());
				int beats = Integer.parseInt(beatsField.getText().trim());
				int notes = Integer.parseInt(notesField.getText().trim());
				Sequencer.updateSequencer(bpm, beats, notes);
			}
		};
		bpmField.addActionListener(tempo);
		beatsField.addActionListener(tempo);
		notesField.addActionListener(tempo);
		tempoButton.addActionListener(tempo);
		JPanel tp = createRow("bpm", bpmField, null);
		tp.add(new JLabel("beats"));
		tp.add(beatsField);
		tp.add(new JLabel("notes/beat"));
		tp.add(notesField);
		tp.add(tempoButton);

		// frame rate
		framerateField = new JTextField(Integer.toString((int) code.getFramerate()), 4);
		framerateButton = new JButton("Set");
		ActionListener framerate = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int f = Integer.parseInt(framerateField.getText().trim());
				code.setFramerate(f);
			}
		};
		framerateField.addActionListener(framerate);
		framerateButton.addActionListener(framerate);

		// screen size
		String[] sizes = new String[Screen.SCREEN_SIZE.length];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = Screen.SCREEN_SIZE[i][0] + "x" + Screen.SCREEN_SIZE[i][1];
		}
		screenSizeBox = new JComboBox(sizes);
		// Preselects the entry that matches the current screen; with no match the box stays on
		// index 0, and because the action listener is added only afterwards, this selection does
		// not resize anything.
		for (int i = 0; i < sizes.length; i++) {
			if (Screen.SCREEN_SIZE[i][0] == Screen.getWidth()
					&& Screen.SCREEN_SIZE[i][1] == Screen.getHeight()) screenSizeBox.setSelectedIndex(i);
		}
		screenSizeBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The size index is stored first, and resizeScreen then applies it.
				Screen.setScreenSize(screenSizeBox.getSelectedIndex());
				Screen.resizeScreen();
			}
		});
		fullScreenBox = new JCheckBox("full screen", Screen.FULL_SCREEN);
		fullScreenBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// fullScreen is called only when the box disagrees with Screen.FULL_SCREEN, so an
				// event that arrives when the two already match does nothing.
				if (fullScreenBox.isSelected() != Screen.FULL_SCREEN) Screen.fullScreen();
			}
		});
		JPanel sp = createRow("screen", screenSizeBox, null);
		sp.add(fullScreenBox);

		// font size
		largeFontField = new JTextField(3);
		middleFontField = new JTextField(3);
		smallFontField = new JTextField(3);
		fontButton = new JButton("Set");
		ActionListener font = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int large = Integer.parseInt(largeFontField.getText().trim());
				int middle = Integer.parseInt(middleFontField.getText().trim());
				int small = Integer.parseInt(smallFontField.getText().trim());
				// As with tempo, all three sizes are parsed before any is set, and refreshParam
				// runs once after the full set.
				Screen.setLargeFontSize(large);
				Screen.setMiddleFontSize(middle);
				Screen.setSmallFontSize(small);
				Screen.refreshParam();
			}
		};
		largeFontField.addActionListener(font);
		middleFontField.addActionListener(font);
		smallFontField.addActionListener(font);
		fontButton.addActionListener(font);
		JPanel fp = createRow("font large", largeFontField, null);
		fp.add(new JLabel("middle"));
		fp.add(middleFontField);
		fp.add(new JLabel("small"));
		fp.add(smallFontField);
		fp.add(fontButton);
		// shows the sizes in use, which a screen resize resets
		Screen.addScreenListener(new ScreenChangeListener() {
			public void screenSizeChanged(int x, int y) {}
			public void textAreaChanged(int x, int y, int width) {}
			public void fontSizeChanged(int large, int middle, int small) {
				largeFontField.setText(Integer.toString(large));
				middleFontField.setText(Integer.toString(middle));
				smallFontField.setText(Integer.toString(small));
			}
			public void fontMarginChanged(int large, int middle, int small) {}
		});

		// One column, one row per group of settings.
		JPanel p = new JPanel(new GridLayout(0, 1));
		p.add(tp);
		p.add(createRow("frame rate", framerateField, framerateButton));
		p.add(sp);
		p.add(fp);
		JPanel op = new JPanel(new BorderLayout());
		op.add(p, BorderLayout.NORTH);
		return op;
	}

	private JPanel createSoundPanel() {
		int n = Configration.SENames.length + 1;
		seLevelFields = new JTextField[n];
		seFileButtons = new JButton[n];

		JPanel p = new JPanel(new GridLayout(0, 3));
		p.add(new JLabel("sound"));
		p.add(new JLabel("level"));
		p.add(new JLabel("sample"));
		for (int i = 0; i < n; i++) {
			// The loop index is copied into a final local so each row's listeners keep their own
			// row number.
			final int id = i;
			// Level fields start empty and set the sampler's amplitude from a parsed double on
			// Enter.
			seLevelFields[i] = new JTextField(4);
			seLevelFields[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getSampler(id).setAmp(Double.parseDouble(seLevelFields[id].getText().trim()));
				}
			});
			seFileButtons[i] = new JButton("WAV...");
			seFileButtons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					File f = chooseWav();
					if (f != null) loadSample(id, f);
				}
			});
			// Rows 0 to n-2 take the effect names and the last row is the typing sound, the same
			// split getSampler makes.
			p.add(new JLabel(i < n - 1 ? Configration.SENames[i] : "type"));
			p.add(seLevelFields[i]);
			p.add(seFileButtons[i]);
		}
		return p;
	}

	private JPanel createSamplePanel() {
		sampleKeyField = new JTextField(10);
		sampleFileButton = new JButton("WAV...");
		sampleFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = chooseWav();
				// The keyword is read when the file is picked, not when it was typed.
				if (f != null) setObjectSample(f);
			}
		});
		JPanel op = new JPanel(new BorderLayout());
		op.add(createRow("keyword", sampleKeyField, sampleFileButton), BorderLayout.NORTH);
		return op;
	}

	/**
	 * Row i of the Sound tab: the sound effect Configration.SENames[i], or the typing sound after
	 * the last name.
	 */
	SamplerEditable getSampler(int i) {
		// An index below the name count selects the named effect; any other index, meaning the
		// extra last row, selects the typing sampler.
		if (i < Configration.SENames.length) return SoundEffect.getSESampler(Configration.SENames[i]);
		return SoundEffect.getTypeSampler();
	}

	void loadSample(int i, File f) {
		getSampler(i).reloadSample(f);
	}

	/**
	 * Used by Code.createCObject the next time an object of that keyword is created.
	 */
	void setObjectSample(File f) {
		Configration.setSamplePathOfObject(sampleKeyField.getText().trim(), f);
	}

	private File chooseWav() {
		// The chooser opens in the sample folder under the working directory and lists only .wav
		// files.
		JFileChooser fc = new JFileChooser("./sample");
		fc.setFileFilter(new FileNameExtensionFilter("WAV", "wav"));
		// Cancel or a dialog error returns null, which every caller treats as no choice.
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) return fc.getSelectedFile();
		return null;
	}

	private JCheckBox createCheckBox(String name, boolean selected, ItemListener l) {
		JCheckBox c = new JCheckBox(name, selected);
		c.addItemListener(l);
		return c;
	}

	/**
	 * Lays out the label, the control and an optional button from left to right; callers append
	 * more labels and fields to the returned panel.
	 */
	private JPanel createRow(String name, Component c, JButton b) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(new JLabel(name));
		p.add(c);
		if (b != null) p.add(b);
		return p;
	}
}
