/*
 * Builds the application window: a desktop pane of internal frames for the MIDI system, the master
 * mixer, a recorder and two E_SHAPE units, plus a menu bar that adds more units or puts those
 * frames back. The constructor starts the shared pieces in a set order: look-and-feel defaults,
 * menu, utility objects, then the sequencer, which starts the JSyn engine, and only then the
 * mixer. Each synth unit is wired to the mixer for audio and to the sequencer for beats. main
 * sizes the window to the screen and stops the engine and the process on close.
 */
package jsyn;

import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.Synth;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import jsyn.gui.unit.UtilClass;
import jsyn.midi.MidiIOSystem;
import jsyn.unit.UnitTerminal;
import jsyn.unit.synth.E_SHAPE;
import jsyn.unit.util.RecorderFrame;

public class MainFrame extends JFrame{
	private static final long serialVersionUID = 1L;
	


	MasterSequencer ms;
	MasterMixer mm;
	RecorderFrame rf;
	MidiIOSystem mio;
	JDesktopPane desktop;

    void defaultUIList(){
    	//prints the UI defaults of the current L&F
    	UIDefaults defaults=UIManager.getDefaults();
    	for(Enumeration keys=defaults.keys();keys.hasMoreElements();){
    		Object key=keys.nextElement();
    		Object obj=defaults.get(key);
    		System.out.println("key : "+key+"   obj : "+obj);
    	}
    }
    /**
     * Sets a 10-point plain Dialog font and the theme text color for labels, buttons, combo boxes,
     * text fields and spinners. Swing reads these defaults when a component installs its UI, so
     * this has to run before any such component is built, which is why it is the constructor's
     * first step.
     */
    void setUI(){
    	  Color COLOR_TEXT=new Color(14,59,74);//Theme color
    	
    	UIManager.put("Label.font",new Font("Dialog",Font.PLAIN,10));
    	UIManager.put("Label.foreground",COLOR_TEXT);
    	UIManager.put("Button.font",new Font("Dialog",Font.PLAIN,10));
    	UIManager.put("Button.foreground",COLOR_TEXT);
    	UIManager.put("ComboBox.font",new Font("Dialog",Font.PLAIN,10));
    	UIManager.put("ComboBox.foreground",COLOR_TEXT);
    	UIManager.put("TextField.font",new Font("Dialog",Font.PLAIN,10));
    	UIManager.put("TextField.foreground",COLOR_TEXT);
    	UIManager.put("Spinner.font",new Font("Dialog",Font.PLAIN,10));
    	UIManager.put("Spinner.foreground",COLOR_TEXT);
    	
    }
    public MainFrame(){
    	super("JSyn System - main frame-");
    	setUI();
        setJMenuBar(createMenu());
        
        //start utility objects
        new UtilClass();
        new UnitTerminal();
        // The sequencer comes before the mixer because its constructor calls Synth.startEngine, so
        // the engine is already running when the mixer creates its JSyn units.
        mio=new MidiIOSystem();

        //Sequencer
    	ms=new MasterSequencer();
    	//Mixer
    	mm=new MasterMixer();
    	
        desktop=new JDesktopPane();
        setContentPane(desktop);
            		
        E_SHAPE es;
        
        // Two units are built at startup, each with its loop index. Each is added to the mixer and
        // then to the sequencer, and is placed at x 350 with rows 240 pixels apart: unit 0 at y 0
        // and unit 1 at y 240.
        int NUM_ES=2;
        for(int i=0;i<NUM_ES;i++){
        	es=new E_SHAPE(i);
        	mm.addSynth(es);
        	ms.addSoundUnit(es);
        	JInternalFrame jif=es.getGUIInternalFrame();
        	desktop.add(jif);
        	initIFlocation(jif,350,i*240);
        	jif=null;
        	es.printLinearInputNames();
        }
        //**MIDI ***i/o system
        JInternalFrame jif=mio.getGUIInternalFrame();
        // The MIDI frame goes at (0, 150) and the mixer frame at (0, 500); the recorder frame gets
        // no set position.
        desktop.add(jif);
        initIFlocation(jif,0,150);
        
        //***MIXER ***master mixer***
        
        jif=mm.getGUIInternalFrame();
        desktop.add(jif);
        initIFlocation(jif,0,500);
        
        //*** Recorder 
        rf=new RecorderFrame(mm.mixer);
        // The recorder takes the mixer's SynthMixer and is kept in rf, so the record menu item
        // re-adds this one instead of making another.
        desktop.add(rf.getGUIInternalFrame());
        
        desktop.setBackground(Color.LIGHT_GRAY);
        UnitTerminal.printLinearInputNames();
    }
   
    /**
     * Locks the frame's size and moves its corner to (x, y), passing its current width and height
     * back unchanged.
     */
    private void initIFlocation(JInternalFrame jif,int x,int y){
    	jif.setResizable(false);
    	jif.reshape(x,y,(int)jif.getSize().getWidth(),(int)jif.getSize().getHeight());
    }

    /**
     * The listeners read mm, ms, mio, rf and desktop only when clicked, so the menu can be built
     * before the constructor assigns those fields.
     */
    JMenuBar createMenu(){//menu - function Box
        JMenuBar menuBar=new JMenuBar();
        
        //file
        JMenu menuFile=new JMenu("File");
            menuBar.add(menuFile);
            //file open
            JMenuItem open=new JMenuItem("open");
	            menuFile.add(open);
	            open.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent e){
	                	//File open
	                }
	            });
	        //file save	
            JMenuItem save=new JMenuItem("save");
	            menuFile.add(save);
	            save.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent e){
	                	test();
	                }
	            });        	
        //i/o
		JMenu menuIO=new JMenu("IO");
			menuBar.add(menuIO);
			//midi	
			JMenuItem midi=new JMenuItem("midi");
				menuIO.add(midi);
				midi.addActionListener(new ActionListener(){
		             // A closed JInternalFrame is disposed and removed from the desktop by
		             // default, so this adds the MIDI system's frame back.
		             public void actionPerformed(ActionEvent e){
		             	//midi		             	
		             	desktop.add(mio.getGUIInternalFrame());
		             }
		        });
			//audio
			JMenuItem record=new JMenuItem("record");
				menuIO.add(record);
				record.addActionListener(new ActionListener(){
		             public void actionPerformed(ActionEvent e){
		             	//audio			        
		            	 if(rf==null){
		            		 rf=new RecorderFrame(mm.mixer);
		            		 desktop.add(rf.getGUIInternalFrame());
		            	 }else{
		            		 desktop.add(rf.getGUIInternalFrame());
		            	 }
		            	 
		             }
		        });
        //Unit    
        JMenu menuUnit=new JMenu("Unit");
            menuBar.add(menuUnit);
            //Synth 	
            JMenu menuSynth=new JMenu("Synth");
                menuUnit.add(menuSynth);
                //Electric shape
                JMenuItem eshape=new JMenuItem("E_SHAPE");
	                menuSynth.add(eshape);
		            eshape.addActionListener(new ActionListener(){
	                    // Wires a new unit the same way as the startup ones, but does not position
	                    // its frame. numSynth counts used inputs against 8 channels, so with
	                    // stereo units the item stays on at 6 used (6+2<=8) and turns off at 8.
	                    public void actionPerformed(ActionEvent e){
	                    	//Elec Shape
	                    	E_SHAPE es=new E_SHAPE();
	                    	mm.addSynth(es);
	                    	ms.addSoundUnit(es);
	                    	desktop.add(es.getGUIInternalFrame());
	                    	// Each E_SHAPE takes 2 of the mixer's 8 channels; with no pair left the item
	                    	// is disabled.
	                    	((JMenuItem)e.getSource()).setEnabled(mm.numSynth+2<=mm.channelGain.length);
	                    }
	                });                
                JMenuItem fm=new JMenuItem("FM");
	                menuSynth.add(fm);
		            fm.addActionListener(new ActionListener(){
	                    public void actionPerformed(ActionEvent e){
	                    	//initiate fm
	                    }
	                });
		     //modulator      	
		     JMenu menuMod=new JMenu("Mod");
	             menuUnit.add(menuMod);
                JMenuItem modulator=new JMenuItem("modulator");
	                menuMod.add(modulator);
		            modulator.addActionListener(new ActionListener(){
	                    public void actionPerformed(ActionEvent e){
	                    	//initiate modulator
	                    }
	                });
        //window
        JMenu menuWindow=new JMenu("Window");
            menuBar.add(menuWindow);
            //mixer	
            JMenuItem mixer=new JMenuItem("Mixer");
	            menuWindow.add(mixer);
		        mixer.addActionListener(new ActionListener(){
	                    public void actionPerformed(ActionEvent e){
	                    	desktop.add(mm.getGUIInternalFrame());
	                    }
	            });
	            //sequencer	
                JMenuItem sequencer=new JMenuItem("Sequencer");
	                menuWindow.add(sequencer);
		            sequencer.addActionListener(new ActionListener(){
	                    public void actionPerformed(ActionEvent e){
	                    	//initiate Sequencer		
	                    }
	                });
                   
        //help
        JMenu menuHelp=new JMenu("Help");
            menuBar.add(menuHelp);
            //about
            JMenuItem about=new JMenuItem("about");
                menuHelp.add(about);
                about.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                    	//about	
                    }
                });
        return(menuBar);
    }
    /**
     * The save item runs this: four sine oscillators at amplitude 0.2 and 480*i Hz, that is 0,
     * 480, 960 and 1440, go into mixer inputs 0 to 3 at pan 0. Pan 0 puts each one wholly on
     * output 0, the left line-out channel, at whatever channel gain that input already had.
     */
    private void test(){
    	com.softsynth.jsyn.SineOscillator[] sine = new com.softsynth.jsyn.SineOscillator[4];
        for( int i=0; i<sine.length; i++ ) {
            sine[i] = new com.softsynth.jsyn.SineOscillator();
            sine[i].amplitude.set(0.2);
            sine[i].frequency.set(480*i);
            sine[i].start();
            mm.setChannelPan(i,0);
            mm.connectInput(i, sine[i].output, 0);
        }    	
    }
    /**
     * The closing handler stops the synth and its engine before System.exit. The exit is needed
     * because a JFrame only hides by default, and the sequencer's thread keeps looping while
     * running stays true.
     */
    public static void main(String args[]){
    	MainFrame main=new MainFrame();

    	
    	main.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
            	System.out.println("System down");
            	com.softsynth.jsyn.Synth.stop();
            	com.softsynth.jsyn.Synth.stopEngine();
            	System.exit(0);
            }
    	});
        main.pack();
        
        GraphicsDevice gr=GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        DisplayMode dm=gr.getDisplayMode();
        // pack's size is replaced here: the window spans the full screen width and 70 percent of
        // its height, so a 1920x1080 display gives 1920x756.
        main.setBounds(0,0,dm.getWidth(), (int)(dm.getHeight()*0.7));
        main.setVisible(true);
        
    }
   
}
