/*
 * Draws a horizontal strip split into steps and lets the mouse edit them; each step holds a length
 * as a fraction of the drawn width, an on/off flag and a level clamped to 0..1. Each mouse handler
 * finds its step the same way, adding step lengths left to right until the running sum times the
 * width passes the pointer's x. A press records the step and the y position that a later drag
 * reads. getStorage and restore share one key scheme, and the getters read the same step list that
 * painting uses.
 */
package jsyn.gui.unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class OxPartition extends JComponent
implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Pixel size used for drawing and hit-testing, set only by the constructor; the component's
	 * actual bounds are not consulted.
	 */
	int width;
	int height;
	int partition;
	
	/**
	 * Ordered list of OxPartitionData; lengths start as equal shares summing to 1, and splitting
	 * or merging keeps their total unchanged.
	 */
	Vector step;

	
	/**
	 * Index of the step under the last press; mouseDragged may swap it with dragTail so that it
	 * holds the lower index.
	 */
	int dragHead;
	int dragTail;
	
	/**
	 * Y of the last press or drag event, so each drag adds only the movement since the previous
	 * event.
	 */
	int verticalPosition;
	
	public OxPartition() {
	}
	
	public OxPartition(final int width,final int height, final int partition) {
		this.width = width;
		this.height = height;
		this.partition = partition;
		addMouseListener(this);
		addMouseMotionListener(this);
		this.step = new Vector(this.partition);
		
		// With partition 4, each step gets length 0.25, is on, and has value 1.0.
		for(int i=0; i<this.partition; i++) {
			this.step.addElement(new OxPartitionData(1F/this.partition, true));
		}
	}
	public void paint(Graphics g) {
		float cc = 0F;
		for(int i=0;i<this.step.size();i++) {
			final float l = ((OxPartitionData)this.step.elementAt(i)).length;
			final boolean b = ((OxPartitionData)this.step.elementAt(i)).button;
			if(b) {
				// Maps value 0..1 to gray 50..200, so value 0.5 gives 125; steps that are off are
				// drawn white.
				final int c = (int) (((OxPartitionData)this.step.elementAt(i)).value*150.f)+50;
				g.setColor(new Color(c,c,c));
			}
			else {
				g.setColor(Color.WHITE);	
			}
			
			// Each step starts at the summed length of earlier steps times the width and is drawn
			// 2 px narrower to leave a gap; with width 200 and length 0.25 it starts 50 px further
			// right and is 48 px wide.
			g.fillRect((int)(cc*this.width),2,
					(int)(this.width*l)-2 ,this.height-2);
			cc+=l;
		}
	
	}
	// Ctrl-click splits the clicked step in two, a plain click toggles it.
	public void mouseClicked(final MouseEvent e) {
		float cc =0F;
		for(int i=0;i<this.step.size();i++) {
			cc+=((OxPartitionData)this.step.elementAt(i)).length;
			// With width 200 and four 0.25 steps, x 120 fails the edges at 50 and 100 and stops at
			// 150, picking step 2; a click right of the last edge matches no step.
			if(e.getX()<cc*this.width) {
				if(e.isControlDown()) {
					devideStep(i);
				}else{
					((OxPartitionData)this.step.elementAt(i)).changeButton();
				}
				break;

			}
		}
		repaint();
	}
	
	void devideStep(final int i) {
		float length = 0F;
		// Both halves get half the old length and the new one starts on with value 1.0, so the
		// total length stays the same.
		length = ((OxPartitionData)this.step.elementAt(i)).length;
		((OxPartitionData)this.step.elementAt(i)).setLength(length/2F);
		this.step.insertElementAt(new OxPartitionData(length/2F,true), i+1);
		
		System.out.println("devide step no: "+i);
	}
	public void mousePressed(final MouseEvent e) {
		this.verticalPosition=e.getY();
		float cc=0F;
		for(int i=0;i<this.step.size();i++) {
		
			cc+=((OxPartitionData)this.step.elementAt(i)).length;
			if(e.getX()<cc*this.width) {
				this.dragHead = i;
				break;
			}
	}
}
	
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseDragged(MouseEvent e){
		
		// Upward motion gives a positive difference and each pixel adds 0.001, so moving 10 px up
		// raises the level by 0.01 before clamping.
		final int vertical = this.verticalPosition - e.getY();
		
		final float value = ((OxPartitionData)this.step.elementAt(this.dragHead)).value;
		((OxPartitionData)this.step.elementAt(this.dragHead)).setValue(value + vertical*0.001F);
		this.verticalPosition = e.getY();

		repaint();
		
		float cc = 0F;
		// past the right edge the drag ends on the last step
		this.dragTail = this.step.size()-1;
		for(int i=0; i<this.step.size(); i++) {
		
			cc+=((OxPartitionData)this.step.elementAt(i)).length;
			if(e.getX() < cc*this.width) {
				this.dragTail=i;
				break;
			}
		}
		// While the pointer stays over the pressed step, only its level changes.
		if(this.dragHead == this.dragTail) {
			
			return;
			
		}else if(this.dragHead > this.dragTail) {
			// Ordering the pair lets the merge remove one contiguous run starting at dragHead, and
			// dragHead keeps the lower index for later drag events.
			int temp = 0;
			temp = this.dragHead;
			this.dragHead = this.dragTail;
			this.dragTail = temp;			
		}
				
		// merge the steps from dragHead to dragTail into one
		float merged = 0;
		boolean b;
		b = ((OxPartitionData)this.step.elementAt(this.dragHead)).button;
		for(int i=this.dragHead; i<this.dragTail+1 ;i++) {
			// Removing at dragHead each time shifts the next step into place: for head 1, tail 3
			// and lengths 0.25 the loop runs three times, merged becomes 0.75, and the new step at
			// 1 keeps the first step's on/off flag with value 1.0.
			merged += ((OxPartitionData)this.step.elementAt(this.dragHead)).length;
			this.step.removeElementAt(this.dragHead);
		}
		
		this.step.insertElementAt(new OxPartitionData(merged,b),this.dragHead);
		
		repaint();
	}
	public void mouseMoved(MouseEvent e) {}
	
	
	
	public void resetPartition(final int num) {
		// A num of zero or less leaves no steps.
		this.step.clear();
		this.partition = num;

		for(int i=0 ;i<this.partition;i++) {
			this.step.addElement(new OxPartitionData((1F)/this.partition,true));
		}
		repaint();
	}
	
	public boolean isOn(final int i) {
		return ((OxPartitionData)this.step.elementAt(i)).button;
	}
	public int getNumStep() {
		return this.step.size();
	}
	
	public float getStepLength(final int i){
		
		return ((OxPartitionData)this.step.elementAt(i)).length;
	}
	
	public float getValue(final int stepNo) {
		return ((OxPartitionData)this.step.elementAt(stepNo)).value;
	}
	
		
	
	/**
	 * Stores "stepSize" plus per-step keys such as "step0length", "step0value" and "step0button",
	 * the same names restore reads.
	 */
	public Hashtable getStorage() {
		final Hashtable hash=new Hashtable();
		final int size = this.step.size();
		hash.put("stepSize",new Integer(size));
		
		for(int i=0;i<size;i++) {
			hash.put("step"+i+"length",new Float(((OxPartitionData)this.step.elementAt(i)).length));
		
		hash.put("step"+i+"value",new Float(((OxPartitionData)this.step.elementAt(i)).value));
		
			hash.put("step"+i+"button",new Boolean(((OxPartitionData)this.step.elementAt(i)).button));
		
		}
		return hash;
	}
	public void restore(Hashtable hash) {
		int size=0;
		// Without "stepSize" the current steps stay as they are; with it, every step key from 0 to
		// stepSize-1 must be present, or the cast or unboxing throws.
		if(hash.get("stepSize") != null) {
			this.step.clear();
			size=((Integer)hash.get("stepSize")).intValue();
		}
		for (int i=0 ;i<size ;i++) {
			final float l=((Float)hash.get("step"+i+"length")).floatValue();
			final float val=((Float)hash.get("step"+i+"value")).floatValue();
			final boolean b=((Boolean)hash.get("step"+i+"button")).booleanValue();
		
		this.step.addElement(new OxPartitionData(l,val,b));
		}
		repaint();
	}
	
	
	public float[] getPartitionLengths() {
		final int size = this.step.size();
		
		final float[] data = new float[size];
		
		for(int i=0; i<size;i++) {
			data[i]=((OxPartitionData)this.step.elementAt(i)).length;
		}
		return data;
	}

	/**
	 * Data for one step; the two-argument constructor sets the level to 1.0, and the
	 * three-argument one clamps it through setValue.
	 */
	public class OxPartitionData {
		float length;
		float value;
		boolean button;

		public OxPartitionData( float l, boolean b) {
			this.length = l;
			this.button = b;
			
			this.value = 1.0F;
			
		}
		
		public OxPartitionData( float l,float value,  boolean b) {
			this.length = l;
			this.button = b;
			this.setValue(value);
		}
		public void changeButton() {
			
			button = !button;
			
			
		}

		public void setLength(float l) {
			this.length = l;
		}
		// clamps the value to 0..1
		public void setValue(float v) {
			if(v>1.0F) {
				this.value=1.F;
			}else if (v<0.0F) {
				this.value=0.0F;
			}
			else{
				this.value=v;
			}
		}

		
	}
}
