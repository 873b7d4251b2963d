/*
 * Randomizes the color and/or the position of the targeted objects, or of all objects when no
 * targets are set, reports the action and finishes inside init. When the command has a screen
 * position, each changed object gets a LockOnCObject process, with start delays staggered by 10
 * per object in enumeration order.
 */
package pcode.process.command;

import java.util.Enumeration;

import pcode.Code;
import pcode.Configration;
import pcode.Control;
import pcode.object.CObject;
import pcode.object.Plane;
import pcode.object.Point;
import pcode.process.ControlDisplay;
import pcode.process.LockOnCObject;

public class Spatter extends Command{ 

	public static String aliases[] = {"random", "Random", "spatter", "Spatter", "hisansiroakagisigeru"};

	public Spatter(Code c, String args[], int xy[]){
		super(c, args,xy);
	}

	protected void init (){
		// With no second word, the alias decides: "random" or "Random" does color and position,
		// while any other alias moves positions only. A second word selects "all", "position" or
		// "color", and any other word falls back to both.
		if(args.length < 2){
			if(!args[0].equals("random") && !args[0].equals("Random")){
				
				randomPosition(true);
				ControlDisplay.putWord("command : random position of points !");

			}else{

				randomColor(false);
				randomPosition(true);
				ControlDisplay.putWord("command : random color and position !");
				
			}
		}else if(args[1].equals("all")){

			randomColor(false);
			randomPosition(true);
			ControlDisplay.putWord("command : random color and position !");

		}else if(args[1].equals("position")){

			randomPosition(true);
			ControlDisplay.putWord("command : random position of points !");

		}else if(args[1].equals("color")){

			randomColor(true);
			ControlDisplay.putWord("command : random color of points, lines and planes !");
			
		}else{

			randomColor(false);
			randomPosition(true);
			ControlDisplay.putWord("command : random color and position !");
			
		}
		this.state = FINISHED;
	}

	/**
	 * lockOn is true only for the color-only mode, so in combined modes the lock-on processes come
	 * from randomPosition alone.
	 */
	private void randomColor(boolean lockOn){
		CObject obj;
		Enumeration t;
		if(this.targets == null) t = Code.elements();
		else            t = this.targets.elements();

		int time = 0;
		while(t.hasMoreElements()){
			obj = (CObject)t.nextElement();
			obj.randomColor();
			if(this.xy != null && lockOn)
				Control.addProcess(new LockOnCObject(code, obj, this.xy, Configration.lockOnTime), time);
			time += 10;
		}
	}

	private void randomPosition(boolean lockOn){
		CObject obj;
		Enumeration t;
		if(this.targets == null) t = Code.elements();
		else            t = this.targets.elements();
		int time = 0;
		while(t.hasMoreElements()){
			obj = (CObject)t.nextElement();
			if( obj instanceof Point ||
				obj instanceof Plane){
				obj.randomPosition();
				if(this.xy != null && lockOn)
					Control.addProcess(new LockOnCObject(code, obj, this.xy, Configration.lockOnTime), time);
			}
			// The delay grows for every enumerated object, including the ones skipped because they
			// are neither Point nor Plane, so gaps appear in the schedule.
			time += 10;
		}
	}
}
