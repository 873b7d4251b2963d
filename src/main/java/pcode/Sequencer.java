/*
 * Runs a background clock on the JSyn tick counter that calls beat on every registered Quantized
 * instrument once per step, where a step is one subdivision of a beat. The thread starts in the
 * constructor, and each new Sequencer replaces the shared instrument list.
 */
package pcode;

import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthException;

import java.util.Enumeration;
import java.util.Vector;

public class Sequencer implements Runnable{
	Thread thread 	;
	boolean running;
	
	private static int duration;
    private static float bpm = 100;
    private static int beats = 4;
    private static int notesPerBeat = 4; // 16th notes
    
    private static Vector instruments;
    
	public Sequencer() {
		instruments = new Vector();
		thread = new Thread(this);
		running = true;
		thread.start();
	}
	
    public void run() {
        System.out.println("run() - begin currentThread = " +
                           Thread.currentThread());
        // Ticks per step: at a tick rate of 44100, 60/100 s per beat gives 26460 ticks, and
        // dividing by 4 gives 6615.
        duration = (int) (Synth.getTickRate() * (60.0 / bpm)) / notesPerBeat;

        try {
            int i = 0;
            // Instruments are given a time 0.05 s ahead of the step, so they can schedule events
            // before they are due.
            int advance = (int) (Synth.getTickRate() * 0.05);
            int now = Synth.getTickCount();
            while(running) {
                // duration here is the static field, so a change from updateSequencer takes effect
                // on the next step.
                beat(now+advance, duration, i);
                now += duration;
                i++;
                Synth.sleepUntilTick( now );
            }
        }catch(com.softsynth.jsyn.SynthException e) {
            System.out.println("run caught " + e);
        }
        
        System.out.println("run() - end currentThread = " +
            Thread.currentThread());
    }

    public void beat(int now,
                     int duration,
                     int beatIndex) throws SynthException {
        
    	Enumeration e = instruments.elements();
        while(e.hasMoreElements()){
        	((Quantized)e.nextElement()).beat(now,duration,beatIndex);
        }
    
    }
    
    //シーケンサーの登録/削除
    public static void add(Quantized q) {instruments.add(q);}
    public static void remove(Quantized q) {instruments.remove(q);}
    
    /**
     * シーケンサの値をアップデートします
     * @param bpmVal
     * @param beatsVal
     * @param notesVal
     */
    public static void updateSequencer(float bpmVal, int beatsVal, int notesVal ){
    	bpm = bpmVal;
    	beats = beatsVal;
    	notesPerBeat = notesVal;
		duration = (int) (Synth.getTickRate() * (60.0 / bpm)) / notesPerBeat;
    }
    public static float bpm(){return bpm;}
    public static float beats(){return beats;}
    public static float notes(){return notesPerBeat;}
}
