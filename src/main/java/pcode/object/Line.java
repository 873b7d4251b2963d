/*
 * Draws an elastic line between two Point objects, pulls them together like a spring, and plays a
 * sampled note whose pitch falls as the line stretches. Each update runs the spring step and
 * caches the Points' screen coordinates, which text and enqueueLag read, while draw reads the
 * Points directly. step calls note, which uses the length applyForces last stored and then calls
 * On to start a flash that draw counts down and ends with Off. Nothing is drawn or pulled until
 * setPoints gets two non-null Points.
 */
package pcode.object;

import com.softsynth.jsyn.Synth;

import java.io.File;
import java.io.Serializable;

import pcode.Code;
import pcode.Configration;

//this Object formed as line, at least 2 Point object, trigger.
public class Line extends CObject implements Serializable{
	private static final long serialVersionUID = 1L;
	public static String[] aliases = {"line","road","wire","string","rope","gut","chord","horizon","ray","beam"};
	public static String defaultSample = "./sample/Quincy4000msC4.wav";
	
	/*about Point*/
	private Point p1; //Point obj able to control flying about world
	private Point p2;
	
	/*about draw*/
	private int pix1;
	private int pix2;
	private int piy1;
	private int piy2;
	private int piz1;
	private int piz2;
	
	/*about constraint*/
	private final double defaultLength = .2f;
	/**
	 * Latest distance between the Points, written by applyForces and turned into pitch by note.
	 */
	private double length = defaultLength;
	private float kv = .005f; // spring constant
	
	/*about status*/
	private boolean hasPoints;
	
	public Line(String keyword) {
		this(keyword, defaultSample);
	}
	
	public Line(String keyword, String samplePath) {
		super(keyword, new File(samplePath));
	}
	
	public Line(String keyword, File samplePath) {
		super(keyword, samplePath);
	}
	
	public void setPoints(Point p1, Point p2) { //through this method, connect objects with wire.
		this.p1 = p1;
		this.p2 = p2;
		if (p1 != null && p2 != null)
			this.hasPoints = true;
		else //watch if 2 objects exist.
			this.hasPoints = false;
	}
	
	@Override
	protected void update() { //this object is determined by Points, so when they updated, change code of this.
		// Either the global line option or a running flash keeps the line live.
		if (active && hasPoints && 
				(Configration.drawLineOption | drawOn)) {
			updateParameters();
			applyForces(p1, p2);

			pix1 = p1.ix; //setting to draw.
			pix2 = p2.ix;
			piy1 = p1.iy;
			piy2 = p2.iy;
			piz1 = p1.iz;
			piz2 = p2.iz;
		}
	}
	
	@Override
	public void text(Code code) {
		if (active && hasPoints && (Configration.drawLineOption | drawOn)) {
			code.largeSubFont();
			if (drawOn) //like flash
				code.drawColor(ir, ig, ib, ia - drawCounter * 5);
			else
				code.drawColor(ir, ig, ib, ia / 4);
			
			// The label uses the coordinates cached by update, not the Points' current ones.
			ix = (pix1 + pix2) / 2;
			iy = (piy1 + piy2) / 2;
			iz = (piz1 + piz2) / 2;

			code.pushMatrix();
				code.translate(ix, iy, iz);
				code.text(keyword, 4f, 10f);
			code.popMatrix();
		}
	}

	@Override
	protected void draw(Code c) {
		if (active && hasPoints && (Configration.drawLineOption | drawOn)) {
			c.noFill();
			c.stroke(ir, ig, ib, ia);
			if (drawOn) {
				// Integer division keeps the weight at 4 for counter values 0 to 9 and 3 for 10 to
				// 15.
				c.strokeWeight(4 - (drawCounter/10));
				c.line(p1.ix, p1.iy, p1.iz, p2.ix, p2.iy, p2.iz); //draw line.
				drawCounter++;
				// Off runs when the counter reaches 16, but that frame still draws its shadow
				// lines below.
				if (drawCounter > 15)
					Off();
				
			    /* speed of shadow line ↓ */
				float[] speed = {0.1f, 0.18f, 0.25f,0.33f};
				c.strokeWeight(1f);
				for (int i = 0; i < speed.length; i++) { //draw shadow of line
					// Each shadow pair sits speed times counter away on all three axes: at counter
					// 10 the last pair is 3.3 pixels out, with alpha (ia - 20) / 4.
					c.stroke(ir, ig, ib, (ia - drawCounter * 2) / (i + 1));
					c.line(p1.ix - (speed[i] * drawCounter), p1.iy - (speed[i] * drawCounter), p1.iz - (speed[i] * drawCounter), 
							p2.ix - (speed[i] * drawCounter), p2.iy - (speed[i] * drawCounter), p2.iz - (speed[i] * drawCounter));
					c.line(p1.ix + (speed[i] * drawCounter), p1.iy + (speed[i] * drawCounter), p1.iz + (speed[i] * drawCounter), 
							p2.ix + (speed[i] * drawCounter), p2.iy + (speed[i] * drawCounter), p2.iz + (speed[i] * drawCounter));
				}
			} else {
				c.strokeWeight(1f);
				c.line(p1.ix, p1.iy, p1.iz, p2.ix, p2.iy, p2.iz); //default line draw
			}
		}
	}
	
	@Override
	protected void enqueueLag() {
		// Slot order fixes the indices drawLag reads: 0 to 3 are 2D end points, 4 to 7 colour, 8
		// and 9 depths.
		int lagDatas[] = {pix1, piy1, pix2, piy2, ir, ig, ib, ia, piz1, piz2};
		lagData.enqueue(lagDatas);
	}
	
	@Override
	protected void drawLag(Code c) {
		c.noFill();
		// Frame i is the one stored i enqueues ago, so the trail walks back from the newest
		// snapshot.
		for (int i = 0; i < lagDepth; i++) {
			
			if (drawOn) { //draw as alone, not decorated line.
				c.stroke(lagData.dequeue(i, 4), lagData.dequeue(i, 5), lagData.dequeue(i, 6), lagData.dequeue(i, 7));
				c.line(lagData.dequeue(i, 0), lagData.dequeue(i, 1), lagData.dequeue(i, 8),
						lagData.dequeue(i, 2), lagData.dequeue(i, 3), lagData.dequeue(i, 9));
			}
			
			c.stroke(lagData.dequeue(i, 4), lagData.dequeue(i, 5), lagData.dequeue(i, 6), lagData.dequeue(i, 7)/2);
			c.line(lagData.dequeue(i, 0) -1, lagData.dequeue(i, 1) -1, lagData.dequeue(i, 8) -1,
					lagData.dequeue(i, 2) -1, lagData.dequeue(i, 3) -1, lagData.dequeue(i, 9) -1);
			c.line(lagData.dequeue(i, 0) +1, lagData.dequeue(i, 1) +1, lagData.dequeue(i, 8) +1,
					lagData.dequeue(i, 2) +1, lagData.dequeue(i, 3) +1, lagData.dequeue(i, 9) +1);
			
			// The outer pair uses the object's current colour at a third of its alpha, not the
			// recorded colour.
			c.stroke(r, g, b, a/3.0f);
			c.line(lagData.dequeue(i, 0) -2, lagData.dequeue(i, 1) -2, lagData.dequeue(i, 8) -2,
					lagData.dequeue(i, 2) -2, lagData.dequeue(i, 3) -2, lagData.dequeue(i, 9) -2);
			c.line(lagData.dequeue(i, 0) +2, lagData.dequeue(i, 1) +2, lagData.dequeue(i, 8) +2,
					lagData.dequeue(i, 2) +2, lagData.dequeue(i, 3) +2, lagData.dequeue(i, 9) +2);
		}
	}
	
	/* about draw of line */
	public void On() {
		// Flash tints to 80 percent and triples alpha; Off restores the saved base values.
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
	
	/* about line constraint */
	public void applyForces(Point p1, Point p2) { //this force is like spring force.
		length = distance(p1, p2);
        
        // Skips the division by length when the Points coincide.
        if (length > 0) {
        	// Force grows with stretch past the rest length and is split along the p2-to-p1
        	// direction, p1 getting the negative share, so a stretched line pulls the Points
        	// together. Points 0.4 apart on x give f = 0.001, so p1.xv drops and p2.xv rises by
        	// 0.001.
        	double f = (length - defaultLength) * kv;
        	double fH = f / length * (p1.x - p2.x);
        	double fV = f / length * (p1.y - p2.y);
        	double fD = f / length * (p1.z - p2.z);

            p1.xv -= fH;
            p1.yv -= fV;
            p1.zv -= fD;
            p2.xv += fH;
            p2.yv += fV;
            p2.zv += fD;
        }
    }
	
    public double distance(Point p1, Point p2) {
		float dx = p1.x - p2.x;
		float dy = p1.y - p2.y;
		float dz = p1.z - p2.z;
		// Squaring the 2D distance back gives the plain 3D distance.
		return Math.sqrt(dz * dz + pow2(Math.sqrt(dx * dx + dy * dy)));
	}
	
	public double pow2(double f) {
		return f * f;
	}
	
	@Override
	public void step(int now, int duration, int beatIndex) {
		// Cutoff grows with x squared: x = 0.5 gives 40 * 40 + 150 = 1750.
		double cx = x * 80;
		cutoff.input.set(150 + cx * cx);
		lowPassFilter.Q.set((10) * z);
		// seqPos advances on every call through a 16-slot pattern.
		if ((seq[seqPos++ % 16]) | firstCreatedSound)
			note(now, duration);
	}

	void note(int now, int duration) {
		double alterLength = length / defaultLength; //the more stretched, the lower the note
		int scaleType = defaultScale;
		int numScaleNote = scaleNote[scaleType].length;
		// With a 7-note scale at rest length, (0.3 - 1) * 14 = -9.8 truncates to -9, giving octave
		// -2 and index 5; double the length gives -23, octave -4, index 5.
		int noteNumber = (int) ((0.3 - alterLength) * 2 * numScaleNote);
		
		int octave = noteNumber < 0 ? (noteNumber + 1) / numScaleNote - 1 : noteNumber / numScaleNote;
		int note = 0;

		// Java's / and % round toward zero, so a negative noteNumber is counted from -1: one
		// octave lower, and the scale indexed down from its top.
		if (noteNumber < 0)
			note = octave * 12 + scaleNote[scaleType][numScaleNote - 1 + ((noteNumber + 1) % numScaleNote)];
		else
			note = octave * 12 + scaleNote[scaleType][noteNumber % numScaleNote];
		sampler.setAmplitude(now, 0.8 * z);
		// Step duration times a random whole factor from 1 to 4, divided by the tick rate for
		// triggerNote.
		int dur = duration * (int)(1 + (Math.random() * 4));
		double t = dur / Synth.getTickRate();
		sampler.triggerNote(now, note, t);
		pan.input.set(x * 2 - 1);
		On();
	}
	
	public static String getHelp(){
		String helpDescription = "+ Alias : ";
		for (int i = 0; i < aliases.length; i++) helpDescription += aliases[i] + ", ";
		helpDescription += "\n+ Action :    This object show as elastic line.\n   If there is less than 2 'Point' object, this object is unvisible.\n"
				+ "   but, if there is, this Object force to Point, and objects act dynamic.\n";
		return helpDescription;
	}

}
