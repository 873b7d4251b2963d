package jsyn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import jsyn.unit.synth.E_SHAPE;

import pcode.Probe;

import org.junit.BeforeClass;

/**
 * Builds the desktop once a JVM, on the Swing thread, as MainFrame.main does; es(i) is the E_SHAPE
 * the sequencer holds at index i.
 */
public abstract class DesktopCase extends Probe {
	protected static MainFrame main;

	@BeforeClass
	public static void startDesktop() throws Exception {
		// All test classes in one JVM share this frame; it is built only once.
		if (main != null)
			return;
		// invokeAndWait builds the frame on the Swing thread and returns only once it is visible.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				main = new MainFrame();
				main.pack();
				// Fixed bounds keep the pixel positions used by the tests the same on every run.
				main.setBounds(0, 0, 1280, 720);
				main.setVisible(true);
			}
		});
	}

	public static E_SHAPE es(int i) {
		return (E_SHAPE) main.ms.sequencerUnit.elementAt(i);
	}

	public static void waitFor(String what, Check c) throws Exception {
		Probe.waitFor(what, c);
		// The empty task runs only after everything queued before it, so Swing work posted while
		// the condition was met has finished.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** The n-th component of that type inside c, depth first, or null. */
	public static <T> T find(Component c, Class<T> type, int n) {
		List<T> l = all(c, type, new ArrayList<T>());
		// n counts from 0.
		return l.size() > n ? l.get(n) : null;
	}

	static <T> List<T> all(Component c, Class<T> type, List<T> l) {
		if (type.isInstance(c))
			l.add(type.cast(c));
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				all(k, type, l);
		return l;
	}
}
