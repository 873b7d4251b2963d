/*
 * Plays the "stop" sound and halts every Point among the targets, or among all objects when no
 * targets are set, then finishes inside init.
 */
package pcode.process.command;

import java.util.Enumeration;

import pcode.Code;
import pcode.Configration;
import pcode.Control;
import pcode.SoundEffect;
import pcode.object.CObject;
import pcode.object.Point;
import pcode.process.LockOnCObject;

public class Stop extends Command{

	public static String aliases[] = {"stop", "Stop"};

	public Stop(Code c, String args[], int xy[]){
		super(c, args, xy);
	}

	protected void init (){
		SoundEffect.play("stop");
		stopPosition ();
		this.state = FINISHED;
	}

	private void stopPosition (){
		CObject obj;
		Enumeration t;
		if(this.targets == null) t = Code.elements();
		else            t = this.targets.elements();
		while(t.hasMoreElements()){
			obj = (CObject)t.nextElement();
			if(obj instanceof Point){
				((Point)obj).stop();
				if(this.xy != null)
				Control.addProcess(new LockOnCObject(code, obj, this.xy, Configration.lockOnTime));

			}
		}
	}
}
