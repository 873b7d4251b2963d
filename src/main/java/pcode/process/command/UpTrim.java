/*
 * Each run call moves the view back and tilts it about the X axis by an amount that grows faster
 * each frame, with the up-trim effect on. Past the limit it resets, turns the effect off, issues
 * the Spatter command and finishes.
 */
package pcode.process.command;

import pcode.Code;
import pcode.Control;
import pcode.Keyword;

public class UpTrim extends Command{ 

	public static String aliases[] = {"up-trim 360","up-trim"};

	boolean upTrim = false;
	float upTrimCounter, upTrimSpeed;
	int upTrimTime = 800;

	public UpTrim(Code c, String args[], int xy[]){
		super(c, args, RUNNING, xy);
	}

	protected void run(){
		code.translate(0, 0, -upTrimCounter/4);
		code.rotateX(upTrimCounter*0.0083263f);

		code.uptrimFX(true);
		upTrimSpeed += 0.2f;
		upTrimCounter += upTrimSpeed;
		// Speed grows by 0.2 per frame, so after n frames the counter is 0.1·n·(n+1); frame 89
		// reaches 801 and ends the motion.
		if(upTrimCounter>upTrimTime){
			code.uptrimFX(false);
			upTrim = false;
			upTrimCounter = 0;
			upTrimSpeed = 0f;

			Control.command(Keyword.get("Spatter").cs());

			this.state = FINISHED;
		}
	}
}
