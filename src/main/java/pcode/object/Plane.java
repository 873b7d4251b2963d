/*
 * Plays a sample on a changing beat schedule and draws fifteen outlined rectangles, each half the
 * screen size, flying along the depth axis at their own speeds. draw moves the rectangles and text
 * places the keyword at the first one's depth, both only while active. step sets the filter on
 * every call and fires note on beats that divide by nextNoteLength; note picks a random pitch
 * spread over four scales' worth of steps, then calls On.
 */
package pcode.object;

import com.softsynth.jsyn.Synth;

import java.io.File;

import pcode.Code;

//this Object formed as plane, and make air.
public class Plane extends CObject {
	private static final long serialVersionUID = 1L;
	public static String[] aliases = {"face","wall","sheet","plane","plate","board"};
	public static String defaultSample = "./sample/fmbass4000msC3.wav";
	/*drawing*/
	int numRect = 15;
	/**
	 * Depth offsets of the rectangles, all starting at 0 and advanced by draw each frame.
	 */
	int[] rectPosition;
	int[] rectSpeed;
	
	public Plane(String keyword) {
		this(keyword, defaultSample);
	}
	
	public Plane(String keyword, String samplePath) {
		this(keyword, new File(samplePath));
	}
	
	public Plane(String keyword, File samplePath) {
		super(keyword, samplePath);
		randomColor();
		rectPosition = new int[numRect];
		rectSpeed = new int[numRect];
		
		for (int i = 0; i < numRect; i++)
			rectSpeed[i] = Code.rand.nextInt(10) + 10; //random speed between 10 and 19
	}
	
	@Override
	protected void update() {
		if (active)
			updateParameters();
	}
	
	@Override
	protected void text(Code code) {
		if (active) {
			code.pushMatrix();
				code.translate(ix, iy, iz);
				code.largeSubFont();
				if (drawOn)
					code.drawColor(ir, ig, ib, ia - drawCounter * 5);
				else
					code.drawColor(ir, ig, ib, ia / 4);
		
				code.translate(0, 0, rectPosition[0]); //pick up first drawPlane to get Z position.
				code.text(keyword, 4f, 10f);
			code.popMatrix();
		}
	}
	
	@Override
	protected void draw(Code code) {
		if (active) {
			code.noFill();
			code.stroke(ir, ig, ib, ia);
			code.rectMode(code.CENTER);
			
			for (int i = 0; i < numRect; i++) {
				rectPosition[i] += rectSpeed[i];
				// At speed 19 from 0, a rectangle passes 150 on its eighth frame.
				if (rectPosition[i] > 150) //once past the front, send it back to the far side.
					rectPosition[i] = -code.height - 100;
					
				code.pushMatrix();
					code.translate(0, 0, rectPosition[i]); //draw far side plane.
					code.rect(0, 0, code.width/2, code.height/2);
				code.popMatrix();
			}
		}
	}

	/* about draw */
	public void On() {
		drawOn = true;
		drawCounter = 0;
		r = _r * 0.8f;
		g = _g * 0.8f;
		b = _b * 0.8f;
		a = _a * 3.0f;
	}
	
	public void Off() {
		drawOn = false;
		r = _r;
		g = _g;
		b = _b;
		a = _a;
	}

	/**
	 * Gap in beats between notes, re-rolled after each note to 8, 12, 16 or 20.
	 */
	private int nextNoteLength = 16;
	
	@Override
	public void step(int now, int duration, int beatIndex) {
		//4dim cube f = xx, Q = yy
		double cx = x * 80;
		// Cutoff follows x as in Line; Q rises from 20 with y squared.
		cutoff.input.set(150 + cx * cx);
		lowPassFilter.Q.set(20 + y * y);
		if ((beatIndex % nextNoteLength == 0) | firstCreatedSound){
			// note reads nextNoteLength before it is re-rolled, so a note lasts as many steps as
			// the gap that triggered it.
			note(now, duration);
			nextNoteLength = (2 + Code.rand.nextInt(4))*4;
		}
	}

	void note(int now, int duration) {
		int scaleType = defaultScale;
		int numScaleNote = scaleNote[scaleType].length;
		// For an n-note scale the truncated product lies in 0 to 4n - 1, so noteNumber runs from
		// -2n + 1 to 2n.
		int noteNumber = (numScaleNote * 2) - (int) (Math.random() * numScaleNote * 4);
		int octave = noteNumber / numScaleNote;
		int note = 0;

		if (noteNumber < 0)
			note = octave * 12 + scaleNote[scaleType][numScaleNote - 1 + (noteNumber % numScaleNote)];
		else
			note = octave * 12 + scaleNote[scaleType][noteNumber % numScaleNote];
		sampler.setAmplitude(now, 0.4);
		int dur = duration * nextNoteLength;
		double t = dur / Synth.getTickRate();
		sampler.triggerNote(now, note, t, true);
		pan.input.set(x * 2 - 1);
		On();
	}
	
	public static String getHelp(){
		String helpDescription = "+ Alias : ";
		for (int i = 0; i < aliases.length; i++) helpDescription += aliases[i] + ", ";
		helpDescription += "\n+ Action :   This object show moving rectangle.\n"
				+ "   If there is no 'Plane' object, Code act in 2 Dimention(X, Y).\n"
				+ "   So, it's trigger of 3D act that create Plane object by your typing.\n";
		return helpDescription;
	}

}
