package jsyn.gui.unit;

import com.softsynth.jsyn.EnvelopePoints;
import com.softsynth.jsyn.view11x.EditListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Envelope editor. Each point of the list is {duration since the previous point, value}; the
 * list is read on every paint and edited in place. x spans maxWorldX seconds and y 0..maxWorldY.
 */
public class OxEnvelopeEditor extends JComponent
implements MouseListener, MouseMotionListener {

	/**
	 * Serialized form is not meant to be kept; the editor holds a live EnvelopePoints and listener
	 * list.
	 */
	private static final long serialVersionUID = 1L;

	// pixel distance for picking a point
	static final int HIT = 8;

	/**
	 * Owned by the caller and edited in place: every edit clears and refills this same object, so
	 * listeners get the instance passed to setPoints.
	 */
	EnvelopePoints points;
	Vector listeners = new Vector();
	int maxPoints = Integer.MAX_VALUE;
	double maxWorldX = 1.0;
	double maxWorldY = 1.0;
	float[] partitionLengths;
	int[] sequenceNumbers;

	/**
	 * -1 means no drag; set only by mousePressed, cleared by release, click and every new press.
	 */
	int dragIndex = -1;

	public OxEnvelopeEditor() {
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void addEditListener(EditListener listener) {
		this.listeners.addElement(listener);
	}
	public void setPoints(EnvelopePoints points) {
		this.points = points;
		repaint();
	}
	public void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}
	public void setMaxWorldX(double maxWorldX) {
		this.maxWorldX = maxWorldX;
	}
	public void setMaxWorldY(double maxWorldY) {
		this.maxWorldY = maxWorldY;
	}
	public void setPartitionLengths(float[] lengths) {
		this.partitionLengths = lengths;
	}
	public void rebuildSequenceNumbers(int num) {
		this.sequenceNumbers = new int[num];
	}
	public void setSequenceNumbers(int step, int note) {
		if(this.sequenceNumbers != null && step >= 0 && step < this.sequenceNumbers.length) {
			this.sequenceNumbers[step] = note;
		}
	}

	public void paint(Graphics g) {
		final int w = getWidth();
		final int h = getHeight();
		if(getBackground() != null) {
			g.setColor(getBackground());
			g.fillRect(0, 0, w, h);
		}
		// step boundaries, each with its note number
		if(this.partitionLengths != null) {
			float cc = 0F;
			for(int i=0; i<this.partitionLengths.length; i++) {
				// cc sums the lengths as fractions of the width: with w 450 and four lengths of
				// 0.25, lines fall at x 0, 112, 225 and 337.
				final int x = (int)(cc*w);
				g.setColor(Color.GRAY);
				g.drawLine(x, 0, x, h);
				if(this.sequenceNumbers != null && i < this.sequenceNumbers.length) {
					g.setColor(Color.DARK_GRAY);
					g.drawString(Integer.toString(this.sequenceNumbers[i]), x+2, 11);
				}
				cc += this.partitionLengths[i];
			}
		}
		if(this.points == null) return;
		double time = 0;
		int px = 0;
		int py = 0;
		for(int k=0; k<this.points.size(); k++) {
			final double[] p = this.points.getPoint(k);
			// Durations add up, so point k sits at the sum of durations 0..k.
			time += p[0];
			final int x = toX(time);
			final int y = toY(p[1]);
			g.setColor(Color.BLUE);
			if(k > 0) g.drawLine(px, py, x, y);
			g.setColor(k == this.dragIndex ? Color.RED : Color.BLACK);
			g.fillRect(x-2, y-2, 5, 5);
			px = x;
			py = y;
		}
	}

	private int toX(double time) {
		return (int)Math.round(time/this.maxWorldX*getWidth());
	}
	private int toY(double value) {
		// Using height-1 puts maxWorldY on row 0 and 0 on the bottom row; the floor of 1 avoids
		// dividing by zero on a 0 or 1 pixel tall editor.
		final int h = Math.max(1, getHeight()-1);
		return h - (int)Math.round(value/this.maxWorldY*h);
	}
	private double toWorldX(int x) {
		// Drags left of the component give time 0, not negative; there is no upper clamp to
		// maxWorldX.
		return Math.max(0.0, x*this.maxWorldX/Math.max(1, getWidth()));
	}
	private double toWorldY(int y) {
		final int h = Math.max(1, getHeight()-1);
		// Clamped to 0..maxWorldY so a drag above or below the editor stops at the edge value.
		return Math.max(0.0, Math.min(this.maxWorldY, (h-y)*this.maxWorldY/h));
	}

	// index of the point nearest to (x,y) within HIT pixels, or -1
	private int findPoint(int x, int y) {
		int found = -1;
		// Starts at HIT squared, and with <= a later point at the same distance wins the tie.
		double best = HIT*HIT;
		double time = 0;
		for(int k=0; k<this.points.size(); k++) {
			final double[] p = this.points.getPoint(k);
			time += p[0];
			final double dx = toX(time)-x;
			final double dy = toY(p[1])-y;
			if(dx*dx+dy*dy <= best) {
				best = dx*dx+dy*dy;
				found = k;
			}
		}
		return found;
	}

	// The list is edited as a copy of {duration, value} pairs, then cleared and refilled.
	private double[][] readPoints() {
		// Each pair goes into a fresh array, so the edits below touch only this copy until
		// writePoints.
		final double[][] d = new double[this.points.size()][];
		for(int k=0; k<d.length; k++) {
			final double[] p = this.points.getPoint(k);
			d[k] = new double[] {p[0], p[1]};
		}
		return d;
	}
	private void writePoints(double[][] d) {
		// Cleared and refilled rather than replaced, so the object held by the caller and the
		// listeners stays the same.
		this.points.clear();
		for(int k=0; k<d.length; k++) {
			this.points.add(d[k][0], d[k][1]);
		}
	}

	/**
	 * Inserts a point at time t. The next point's duration shrinks by the same amount, so the
	 * later points keep their times. Returns the new index.
	 */
	private int insertPoint(double t, double v) {
		final double[][] d = readPoints();
		final double[][] nd = new double[d.length+1][];
		double time = 0;
		int i = 0;
		// With <= a time equal to a point's time goes after it. Durations {0.5, 0.5} and t 0.75
		// stop at i 1: the new point gets 0.25 and the next point's duration drops to 0.25.
		while(i < d.length && time+d[i][0] <= t) {
			time += d[i][0];
			nd[i] = d[i];
			i++;
		}
		nd[i] = new double[] {t-time, v};
		for(int k=i; k<d.length; k++) {
			nd[k+1] = d[k];
		}
		// Past the last point there is nothing to shorten; the new point just extends the envelope
		// by t-time.
		if(i < d.length) nd[i+1][0] -= t-time;
		writePoints(nd);
		return i;
	}
	// The removed duration goes to the next point, so the later points keep their times.
	private void removePoint(int index) {
		final double[][] d = readPoints();
		final double[][] nd = new double[d.length-1][];
		// Needs a valid index into a non-empty list; the last point's duration is dropped with it.
		if(index+1 < d.length) d[index+1][0] += d[index][0];
		for(int k=0, j=0; k<d.length; k++) {
			if(k != index) nd[j++] = d[k];
		}
		writePoints(nd);
	}
	// A point moves only between its neighbours.
	private void movePoint(int index, double t, double v) {
		final double[][] d = readPoints();
		double prev = 0;
		for(int k=0; k<index; k++) {
			prev += d[k][0];
		}
		// The last point has no right neighbour and is clamped only on the left.
		double next = Double.MAX_VALUE;
		if(index+1 < d.length) next = prev+d[index][0]+d[index+1][0];
		// Example: prev 0.5, durations 0.2 then 0.3 give next 1.0, so t is kept within 0.5..1.0
		// and the point cannot pass either neighbour.
		t = Math.max(prev, Math.min(next, t));
		d[index][0] = t-prev;
		d[index][1] = v;
		// Keeps the following point's absolute time unchanged.
		if(index+1 < d.length) d[index+1][0] = next-t;
		writePoints(d);
	}

	private void fireEdited() {
		for(int i=0; i<this.listeners.size(); i++) {
			((EditListener)this.listeners.elementAt(i)).objectEdited(this, this.points);
		}
	}

	// A click adds a point, Shift-click removes the nearest one.
	public void mouseClicked(MouseEvent e) {
		if(!isEnabled() || this.points == null) return;
		final int k = findPoint(e.getX(), e.getY());
		if(e.isShiftDown()) {
			if(k < 0) return;
			removePoint(k);
		}else{
			// A click on an existing point never adds one, and maxPoints caps the count.
			if(k >= 0 || this.points.size() >= this.maxPoints) return;
			insertPoint(toWorldX(e.getX()), toWorldY(e.getY()));
		}
		this.dragIndex = -1;
		repaint();
		fireEdited();
	}
	public void mousePressed(MouseEvent e) {
		this.dragIndex = -1;
		// A Shift press never starts a drag, so a Shift-click removal cannot also move a point.
		if(!isEnabled() || this.points == null || e.isShiftDown()) return;
		this.dragIndex = findPoint(e.getX(), e.getY());
	}
	public void mouseReleased(MouseEvent e) {
		this.dragIndex = -1;
		repaint();
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {
		// Bounds are rechecked because the list may have shrunk or been replaced since the press.
		if(this.dragIndex < 0 || this.dragIndex >= this.points.size()) return;
		// Listeners are told on every drag event, not only on release.
		movePoint(this.dragIndex, toWorldX(e.getX()), toWorldY(e.getY()));
		repaint();
		fireEdited();
	}
	public void mouseMoved(MouseEvent e) {}
}
