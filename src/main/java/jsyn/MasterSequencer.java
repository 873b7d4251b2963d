/*
 * Runs a background thread that calls beat on every registered unit once per beat, with beats
 * spaced in engine ticks at 480 per minute. The constructor starts the JSyn engine and the thread,
 * which is why MainFrame creates this before the mixer.
 */
package jsyn;

import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthException;

import java.util.Vector;

import jsyn.unit.SoundUnit;
import jsyn.unit.sequencer.SequencerInterface;

public class MasterSequencer implements java.lang.Runnable{
	Thread thread;
	Vector sequencerUnit;
	boolean running;
	private int duration;
    float bpm=480;
	public MasterSequencer(){
		thread=new Thread(this);
		sequencerUnit=new Vector();
		running=true;
		Synth.startEngine(0);
		// Ticks per beat are tickRate*60/480; for example, 125 ticks at 1000 ticks per second.
		duration = (int) (Synth.getTickRate() * (60.0 / bpm) );
		thread.start(); // run it!
	}
	 public void run(){
		 System.out.println( "run() - begin currentThread = "+Thread.currentThread() );
		 int now, beatIndex = 0;
		 try{
			 int advance = (int) (Synth.getTickRate() * 0.2); // portion of a second
			 now = Synth.getTickCount();
			 
			 // Each beat is stamped 0.2 s ahead so units can schedule on time. now advances by
			 // whole durations from the start tick, so late wake-ups add no drift.
			 while( running ) {
				 beat(now+advance, duration, beatIndex);
				 now = now + duration;
				 beatIndex++;
				 Synth.sleepUntilTick(now);
			 }
		 } catch(SynthException e) {
			 System.out.println( "run caught "+e );
		 }
		 System.out.println( "run() - end currentThread = "+Thread.currentThread() );
	 }
	 public void beat(int now, int duration, int beatIndex) throws SynthException {	   
		 for(int i=0;i<sequencerUnit.size();i++){
			 // Each added unit must implement SequencerInterface; otherwise the cast throws
			 // ClassCastException, which the SynthException handler does not catch, and the thread
			 // ends.
			 SequencerInterface su=(SequencerInterface)sequencerUnit.elementAt(i);
			 su.beat(now, duration, beatIndex);
		 }
	 }
	 public void addSoundUnit(SoundUnit su){
		 sequencerUnit.addElement(su);
	 }
}
