/*
 * Plays the sound effect named by the first argument in one run call and then finishes; "sweep"
 * and "enjoy" also set Code.sweepbg.
 */
package pcode.process.command;

import pcode.Code;
import pcode.SoundEffect;

public class SoundPlay extends Command{ 

	public static String aliases[] = {
				"sweep", "facebg", "code", "enjoy"
			};

	public SoundPlay(Code c, String args[], int xy[]){
		super(c, args, RUNNING, null);
	}

	protected void run(){
		SoundEffect.play(args[0]);

		if("sweep".equals(args[0]) || "enjoy".equals(args[0])){
			Code.sweepbg = true;
		}
		
		this.state = FINISHED;
	}
}
